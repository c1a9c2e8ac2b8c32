package com.ixroto.base.third

import android.app.Activity

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory

object PayManager {
    /**
     * 打开微信小程序
     * @param activity 上下文
     * @param url 地址
     * @param appletId 微信小程序的原始id
     */
    fun startWeChatApplet(activity: Activity, url: String, appletId: String) {
        //创建微信API
        val iwxapi = WXAPIFactory.createWXAPI(activity, "")
        // Without the WeChat app installed, nothing is sent and the caller gets no signal of that.
        if(iwxapi.isWXAppInstalled){
            val req = WXLaunchMiniProgram.Req()
            //原始id
            req.userName = appletId
            //小程序页面地址
            req.path = url
            //跳转类型，正式版--0
            req.miniprogramType = 0
            //请求
            iwxapi.sendReq(req)
        }
    }
}
