package com.ixroto.base.third

import android.app.Activity
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory

object WxManager {
    /**
     * Sends a WeChat pay request for an order the server has prepared; orderNo goes along as the
     * request's extData.
     */
    fun wxPay(
        activity: Activity,
        appId: String,
        partnerId: String,
        prepayId: String,
        nonceStr: String,
        timeStamp: String,
        packageValue: String,
        signStr: String,
        orderNo: String
    ) {
        val req = PayReq()
        req.appId = appId
        req.partnerId = partnerId
        req.prepayId = prepayId
        req.nonceStr = nonceStr
        req.timeStamp = timeStamp
        req.packageValue = packageValue
        req.sign = signStr
        req.extData = orderNo
        val api = WXAPIFactory.createWXAPI(activity, appId)
        api.registerApp(appId)
        api.sendReq(req)
    }
}
