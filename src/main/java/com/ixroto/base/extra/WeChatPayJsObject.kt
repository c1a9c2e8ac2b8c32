/*
 * Exposes methods to JavaScript running in a WebView. wxPayNative hands the page's WeChat payment
 * fields, along with the activity, to WxManager.wxPay.
 */
package com.ixroto.base.extra

import android.app.Activity
import android.webkit.JavascriptInterface

import com.ixroto.base.third.WxManager

class WeChatPayJsObject(private val act: Activity) {
    @JavascriptInterface
    fun wxPayNative(
        appId: String,
        partnerId: String,
        prepayId: String,
        nonceStr: String,
        timeStamp: String,
        packageValue: String,
        signStr: String,
        orderNo: String
    ) {
        // The strings come from JavaScript and are passed on in the same order, without checks.
        WxManager.wxPay(
            act,
            appId,
            partnerId,
            prepayId,
            nonceStr,
            timeStamp,
            packageValue,
            signStr,
            orderNo
        )
    }

    @JavascriptInterface
    fun suitStatusHandle() {

    }

    @JavascriptInterface
    fun getSuitOk() {

    }

    @JavascriptInterface
    fun payOrderNo(orderNo: String) {

    }


}
