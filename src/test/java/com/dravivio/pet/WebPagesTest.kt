/*
 * Checks the app's web-backed pages: the VIP and scenic tabs, the about screen and the web screen
 * opened from the me tab's layout2 row. Tests put the user straight into UserDataManager instead
 * of signing in, then read the loaded URL, the evaluated JavaScript and the started intents from
 * the web view shadows. loginFromPage plays a page's login request: it calls toLogin on the
 * JsBridge of the fragment's only web view, checks that the login screen was started for a result
 * and hands RESULT_OK back.
 */
package com.dravivio.pet

import android.app.Activity.RESULT_OK
import android.content.Intent
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.dravivio.module.abu.UserDataManager
import com.dravivio.module.base.apis.web.JsBridge
import com.dravivio.module.base.apis.web.WebViewActivity
import com.dravivio.module.base.apis.web.WebViewDelegate
import com.dravivio.module.base.apis.web.WebViewManager
import com.dravivio.module.base.entity.UserSystem
import com.dravivio.pet.view.AboutUsActivity
import com.dravivio.pet.view.MainHuiActivity
import com.dravivio.pet.view.login.PhoneLoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WebPagesTest : AppTest() {
    /**
     * single() throws unless the fragment holds exactly one web view.
     */
    private fun bridge(fragment: Fragment) =
        shadowOf(webViews(fragment.view).single()).getJavascriptInterface(WebViewManager.JS_NAME) as JsBridge

    /** The page asks to log in: the login screen is started and its RESULT_OK handed back. */
    private fun loginFromPage(main: MainHuiActivity, fragment: Fragment, callback: String?) {
        bridge(fragment).toLogin(callback)
        // Idling runs any main-thread work toLogin posted before the started screen is read.
        idle()
        val login = shadowOf(main).nextStartedActivityForResult.intent
        assertEquals(PhoneLoginActivity::class.java.name, login.component!!.className)
        // The result carries null data; idling afterwards lets the page react before the asserts.
        shadowOf(main).receiveResult(login, RESULT_OK, null)
        idle()
    }

    private fun title(activity: android.app.Activity) =
        activity.findViewById<TextView>(R.id.tv_topbar_title).text.toString()

    @Test
    fun vipPageFollowsUserAndRefreshSignal() {
        val vip = start().currentFragment!!
        // Without a user the page URL has no query.
        assertEquals("https://media-host.example/migu/200519/shanxi/926000000/", page(vip))
        UserDataManager.getInstance().userSystem = UserSystem(7, "13800000007", 0)
        // orderstatus 0 shows as status=2 and 1 as status=1; waitFor covers the reload after the
        // user changes.
        waitFor { page(vip).endsWith("/926000000/?phone=13800000007&status=2") }
        UserDataManager.getInstance().userSystem = UserSystem(7, "13800000007", 1)
        waitFor { page(vip).endsWith("&status=1") }
        val web = webViews(vip.view).single()
        // Only the main_tip_vip refresh value replaces the web view; any other value keeps the
        // same instance.
        app.mainViewTabRefresh.value = "other"
        idle()
        assertSame(web, webViews(vip.view).single())
        app.mainViewTabRefresh.value = "main_tip_vip"
        idle()
        assertNotSame(web, webViews(vip.view).single())
    }

    @Test
    fun vipPageLoginCallsPageCallback() {
        UserDataManager.getInstance().userSystem = UserSystem(9, "13800000009", 0)
        val main = start()
        val vip = main.currentFragment!!
        loginFromPage(main, vip, "cb")
        val js = shadowOf(webViews(vip.view).single()).lastEvaluatedJavascript
        // The callback gets one string argument, escaped JSON whose phone, uid and status are all
        // strings; status here is "0", unlike status=2 in the URL.
        assertTrue(js, js.startsWith("javaScript:cb(\"{\\\"") && js.contains("\\\"phone\\\":\\\"13800000009\\\""))
        assertTrue(js.contains("\\\"uid\\\":\\\"9\\\"") && js.contains("\\\"status\\\":\\\"0\\\""))
    }

    @Test
    fun scenicPageCallsBackOrReloadsAfterLogin() {
        UserDataManager.getInstance().userSystem = UserSystem(8, "13800000008", 0)
        val main = start()
        main.mBinding.tab2.performClick()
        idle()
        val scenic = main.currentFragment!!
        // The scenic page URL carries only the phone.
        assertEquals("https://web-host.example/hjd/index.html?phone=13800000008", page(scenic))
        loginFromPage(main, scenic, "cb")
        val web = webViews(scenic.view).single()
        // With a callback the page is called back; with a null one the web view is replaced, which
        // reloads the page.
        assertTrue(shadowOf(web).lastEvaluatedJavascript.startsWith("javaScript:cb("))
        loginFromPage(main, scenic, null)
        assertNotSame(web, webViews(scenic.view).single())
    }

    @Test
    fun aboutShowsVersionChannelAndOpensAgreements() {
        tapMe(start(), R.id.layout4)
        val about = next<AboutUsActivity>()
        assertEquals("版本 1.0.0", about.findViewById<TextView>(R.id.tv_version_name).text.toString())
        about.findViewById<TextView>(R.id.about_copy_right).performClick()
        assertEquals("official", toast())
        val rows = about.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.about_list)
        // Rows 0 and 1 each open a web screen whose title and URL come from the paired text and
        // string resource.
        for ((row, expected) in listOf("使用协议" to R.string.user_url, "隐私声明" to R.string.privacy_url).withIndex()) {
            rows.getChildAt(row).performClick()
            val web = next<WebViewActivity>()
            assertEquals(expected.first, title(web))
            assertEquals(app.getString(expected.second), shadowOf(webViews(web.window.decorView).single()).lastLoadedUrl)
        }
        about.findViewById<android.view.View>(R.id.toolbar_left_ib).performClick()
        assertTrue(about.isFinishing)
    }

    @Test
    fun webPageScreenUsesPageTitleAndOpensOtherSchemesOutside() {
        tapMe(start(), R.id.layout2)
        val screen = next<WebViewActivity>()
        val web = webViews(screen.window.decorView).single()
        // The phone parameter reads null here.
        assertEquals("https://promo.example/page/back.html?phone=null", shadowOf(web).lastLoadedUrl)
        // The title stays empty until the chrome client receives the page's title.
        assertEquals("", title(screen))
        shadowOf(web).webChromeClient.onReceivedTitle(web, "活动")
        assertEquals("活动", title(screen))
        // An https link stays in the web view, while the weixin scheme is overridden and started
        // as an ACTION_VIEW intent carrying that URL.
        assertFalse(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "https://a.example/"))
        assertTrue(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "weixin://pay"))
        val outside = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, outside.action)
        assertEquals("weixin://pay", outside.dataString)
        // getUrlWithParams appends version and channel as query parameters.
        assertEquals("http://a.example/?version=1.0.0&channel=official", WebViewDelegate.getUrlWithParams(app, "http://a.example/"))
        screen.findViewById<android.view.View>(R.id.toolbar_left_ib).performClick()
        assertTrue(screen.isFinishing)
    }
}
