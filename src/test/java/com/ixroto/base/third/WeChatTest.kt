/*
 * Runs the WeChat pay and mini-program paths with no WeChat app installed. Each check reads the
 * SDK's own log lines under its tag and asserts that no activity was started.
 */
package com.ixroto.base.third

import android.app.Activity
import com.ixroto.base.extra.WeChatPayJsObject
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/** No WeChat app is installed here: the app's code runs up to the SDK, which sends nothing. */
@RunWith(RobolectricTestRunner::class)
class WeChatTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /**
     * Matches a substring of any line logged under the SDK's tag, so a single matching line is
     * enough.
     */
    private fun sdkSaid(text: String) =
        ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").any { it.msg.contains(text) }

    @Test
    fun payFromAWebPageReachesTheSdkAndStaysUnpaid() {
        WeChatPayJsObject(activity).wxPayNative("wxapp", "partner", "prepay", "nonce", "1700000000", "Sign=WXPay", "sign", "order-1")
        // The web-page pay path gets as far as sending the request, which the SDK logs as failed.
        assertTrue(sdkSaid("sendReq failed"))
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun miniProgramOpensNothingWithoutWeChat() {
        PayManager.startWeChatApplet(activity, "pages/index", "gh_123")
        assertTrue(sdkSaid("isWXAppInstalled"))
        // The mini-program path stops at the install check and never reaches sendReq, not even a
        // failed one.
        assertTrue(!sdkSaid("sendReq"))
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
