/*
 * Drives the membership purchase screen opened from the me tab's layout0 row, under the default
 * build config and under JdhRunner's. PurchaseScreenTest signs in, starts the app, taps the row
 * and builds the started RechargeActivity, keeping the signed-in user for URL and order checks.
 * Payment steps run through the pay page's JsBridge, PayTask.nextResultStatus and
 * SmHttpClient.baseUrl, with AppServerStub answering the server calls.
 */
package com.dravivio.pet

import android.view.View
import appserver.AppServerStub
import com.alipay.sdk.app.PayTask
import com.dravivio.module.abu.UserDataManager
import com.dravivio.module.base.apis.web.JsBridge
import com.dravivio.module.base.apis.web.WebViewActivity
import com.dravivio.module.base.apis.web.WebViewManager
import com.dravivio.module.base.entity.UserSystem
import com.dravivio.module.base.net.SmHttpClient
import com.dravivio.pet.view.pocket.RechargeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Me tab → 开通会员 for a new user. */
abstract class PurchaseScreenTest : AppTest() {
    lateinit var user: UserSystem

    /**
     * Sign-in comes first so the app started next already has a user; next() then leaves the
     * purchase screen's controller in controller.
     */
    fun openPurchase(phone: String): RechargeActivity {
        user = signIn(phone)
        tapMe(start(), R.id.layout0)
        return next()
    }

    /**
     * Only each view's own visibility counts: INVISIBLE and GONE both give false, and parents are
     * not looked at.
     */
    fun shown(vararg views: View) = views.map { it.visibility == View.VISIBLE }
}

@RunWith(RobolectricTestRunner::class)
class PurchaseTest : PurchaseScreenTest() {
    private fun startedUrl() = next<WebViewActivity>().intent.getStringExtra("url")

    @Test
    fun pricesPickPayMethodsAndPhoneBillOpensPage() {
        val pay = openPurchase("13800000031")
        val b = pay.mBinding
        assertEquals(listOf("月卡会员", "19.9", "/月", "年卡会员", "219", "/年"), texts(b.priceRv))
        assertEquals(listOf(false, true, true), shown(b.payPhoneLayout, b.payWxLayout, b.payAlipayLayout))
        // Unchecking the chosen method is undone and checking another one clears it, so one pay
        // method stays chosen.
        b.checkbox2.isChecked = false
        assertTrue(b.checkbox2.isChecked)
        b.checkbox3.isChecked = true
        assertEquals(listOf(false, true), listOf(b.checkbox2.isChecked, b.checkbox3.isChecked))
        b.payWxLayout.performClick()
        assertEquals(listOf(true, false), listOf(b.checkbox2.isChecked, b.checkbox3.isChecked))
        // Picking the first (monthly) card restrokes it once the main thread has run, leaves only
        // phone-bill payment shown and checks checkbox1.
        b.priceRv.getChildAt(0).performClick()
        waitFor { shadowOf(b.priceRv.getChildAt(0).background).createdFromResId == R.drawable.button_round_stroke_ff8732 }
        assertEquals(R.drawable.button_round_stroke_dd, shadowOf(b.priceRv.getChildAt(1).background).createdFromResId)
        assertEquals(listOf(true, false, false), shown(b.payPhoneLayout, b.payWxLayout, b.payAlipayLayout))
        assertTrue(b.checkbox1.isChecked)
        b.submitBtn.performClick()
        assertEquals("https://billing.example/pay/order?phone=13800000031&appid=YOUR_APP_ID&sid=200605&fromApp=1", startedUrl())
        b.rechargeAd.performClick()
        assertTrue(startedUrl()!!.startsWith("http://wap.sn.10086.cn/"))
    }

    @Test
    fun weChatPayLoadsPayPageThenChecksOrderOnResume() {
        val pay = openPurchase("13800000032")
        val ctl = controller
        pay.mBinding.submitBtn.performClick()
        val web = shadowOf(webViews(pay.mBinding.wbLayout).single())
        // The default choice, year card by WeChat, puts price 21900 and typeid 1 in the pay URL;
        // the Referer header leaves out the version and channel appended to the loaded URL.
        val url = "http://pay.example/startwxpay?uid=${user.uid}&price=21900&typeid=1"
        assertEquals("$url&version=1.0.0&channel=official", web.lastLoadedUrl)
        assertEquals(url, web.lastAdditionalHttpHeaders["Referer"])
        val bridge = web.getJavascriptInterface(WebViewManager.JS_NAME) as JsBridge
        bridge.onWxPayResult("W32")
        idle()
        // W32 is unknown to AppServerStub, so the check on resume gets code 0: the dialog shows,
        // then closes, and the screen stays open.
        ctl.pause().resume()
        assertTrue(pay.loadingDialog.value.isShowing)
        waitFor { !pay.loadingDialog.value.isShowing }
        assertFalse(pay.isFinishing)
        // markPaid creates W32 for this user at the default 21900 and sets the user's orderstatus
        // to 1, so the next check gets code 1 and the screen finishes.
        AppServerStub.markPaid("W32", user.uid)
        bridge.onWxPayResult("W32")
        idle()
        ctl.pause().resume()
        waitFor { pay.isFinishing }
        assertEquals("开通成功", toast())
        waitFor { UserDataManager.getInstance().userSystem!!.orderstatus == 1 }
    }

    @Test
    fun aliPayFailsOnNoOrderOrCancelAndChecksStatusOnSuccess() {
        val pay = openPurchase("13800000033")
        pay.mBinding.payAlipayLayout.performClick()
        // Under gone/ no server path matches and the data comes back null, so no order is made.
        SmHttpClient.baseUrl = AppServerStub.url + "gone/"
        pay.mBinding.submitBtn.performClick()
        waitFor { toast() == "支付失败" }
        SmHttpClient.baseUrl = AppServerStub.url
        val toasts = ShadowToast.shownToastCount()
        // An order is made now, but PayTask's default 6001 also ends in 支付失败, with the loading
        // dialog left up.
        pay.mBinding.submitBtn.performClick()
        waitFor { ShadowToast.shownToastCount() == toasts + 1 }
        assertEquals("支付失败", toast())
        assertTrue(pay.loadingDialog.value.isShowing)
        // 9000 holds for one pay call only; the status check then finds the order unpaid, so the
        // dialog closes with no new toast.
        PayTask.nextResultStatus = "9000"
        pay.mBinding.submitBtn.performClick()
        waitFor { !pay.loadingDialog.value.isShowing }
        assertEquals(toasts + 1, ShadowToast.shownToastCount())
        assertFalse(pay.isFinishing)
    }
}

@RunWith(JdhRunner::class)
class JdhPurchaseTest : PurchaseScreenTest() {
    @Test
    fun yearCardOnlyWithWeChatOrAlipay() {
        val b = openPurchase("13800000034").mBinding
        assertEquals(listOf("年卡会员", "219", "/年"), texts(b.priceRv))
        // This variant also hides rechargeAd besides phone bill, and preselects checkbox2.
        assertEquals(listOf(false, true, true, false), shown(b.payPhoneLayout, b.payWxLayout, b.payAlipayLayout, b.rechargeAd))
        assertTrue(b.checkbox2.isChecked)
    }
}
