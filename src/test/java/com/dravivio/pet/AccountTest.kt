/*
 * Robolectric tests of the account flows against AppServerStub: phone login with refusal and
 * failure, the main tabs and the tab extra, the me tab's entries and logout, and the order list.
 * Server calls run on worker threads, so assertions on their effects wait with waitFor.
 * JdhAccountTest repeats me-tab checks under JdhRunner, where page entries need a login and any
 * member gets the year-card message.
 */
package com.dravivio.pet

import android.app.Activity.RESULT_OK
import android.content.DialogInterface.BUTTON_POSITIVE
import android.content.Intent
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import appserver.AppServerStub
import com.dravivio.module.abu.UserDataManager
import com.dravivio.module.base.apis.web.WebViewActivity
import com.dravivio.module.base.entity.UserSystem
import com.dravivio.module.base.net.SmHttpClient
import com.dravivio.pet.view.MainHuiActivity
import com.dravivio.pet.view.MainMeFragment
import com.dravivio.pet.view.MainSenceFragment
import com.dravivio.pet.view.MainVIPFragment
import com.dravivio.pet.view.MyOrderListActivity
import com.dravivio.pet.view.login.PhoneLoginActivity
import com.dravivio.pet.view.pocket.RechargeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class AccountTest : AppTest() {
    /**
     * Reads name_tv from the current fragment's view and fails if that fragment lacks it.
     */
    private fun name(main: MainHuiActivity) =
        main.currentFragment!!.view!!.findViewById<TextView>(R.id.name_tv).text.toString()

    /**
     * Presses the latest dialog's positive button, then idles so the click's effects run.
     */
    private fun confirmDialog() {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(BUTTON_POSITIVE).performClick()
        idle()
    }

    @Test
    fun loginRefusesBadNumberAndFailedCallThenSignsIn() {
        val main = start()
        tapMe(main, R.id.name_tv)
        assertEquals("请您登录", name(main))
        val login = next<PhoneLoginActivity>()
        for (phone in listOf("", "1380000002x")) {
            login.mBinding.phoneEt.setText(phone)
            login.mBinding.loginBtn.performClick()
            assertEquals("请输入正确的手机号", toast())
        }
        login.mBinding.phoneEt.setText("13800000021")
        // Points the client under gone/, so login returns no user and the failure toast shows.
        SmHttpClient.baseUrl = AppServerStub.url + "gone/"
        login.mBinding.loginBtn.performClick()
        waitFor { toast() == "登录失败，请稍后再试" }
        // A failed login must leave the screen open.
        assertFalse(login.isFinishing)
        SmHttpClient.baseUrl = AppServerStub.url
        login.mBinding.loginBtn.performClick()
        waitFor { login.isFinishing }
        assertEquals(RESULT_OK, shadowOf(login).resultCode)
        waitFor { name(main) == "13800000021" }
        // Re-creating the manager reads the user back from SharedPreferences, which proves the
        // user was stored and not only held in memory.
        UserDataManager.init(app)
        assertEquals("13800000021", UserDataManager.getInstance().userSystem!!.phonenum)
    }

    @Test
    fun tabsShowFragmentsAndTabExtraRefreshesUser() {
        val user = signIn("13800000022")
        val main = start()
        main.mBinding.tab2.performClick()
        idle()
        assertTrue(main.currentFragment is MainSenceFragment)
        assertEquals(app.getColor(R.color.text_736ee2), main.mBinding.tab2.currentTextColor)
        assertFalse(main.mBinding.tab1.currentTextColor == main.mBinding.tab2.currentTextColor)
        assertTrue(main.supportFragmentManager.fragments.single { it is MainVIPFragment }.isHidden)
        // Empty, non-numeric and out-of-range tab extras must leave the current tab unchanged.
        for (tab in listOf("", "x", "5")) {
            controller.newIntent(Intent().putExtra("tab", tab))
            assertTrue(main.currentFragment is MainSenceFragment)
        }
        // Marks the user's order paid on the stub, so the refresh after the tab extra returns
        // orderstatus 1.
        AppServerStub.markPaid("W22", user.uid)
        controller.newIntent(Intent().putExtra("tab", "2"))
        assertTrue(main.currentFragment is MainMeFragment)
        waitFor { UserDataManager.getInstance().userSystem!!.orderstatus == 1 }
        // After recreation, tapping tab3 must not add duplicate fragments; three remain.
        val again = controller.recreate().get() as MainHuiActivity
        again.mBinding.tab3.performClick()
        idle()
        assertEquals(3, again.supportFragmentManager.fragments.size)
    }

    @Test
    fun meTabMembershipEntriesServiceAndLogout() {
        // A year-card member is told so, while a month-card member is sent to the purchase screen.
        UserDataManager.getInstance().userSystem = UserSystem(23, "13800000023", 1, "年卡")
        val main = start()
        tapMe(main, R.id.layout0)
        assertEquals("您已开通年卡会员", toast())
        UserDataManager.getInstance().userSystem = UserSystem(23, "13800000023", 1, "月卡")
        tapMe(main, R.id.layout0)
        assertEquals(RechargeActivity::class.java.name, startedScreen())
        tapMe(main, R.id.layout1)
        assertEquals(MyOrderListActivity::class.java.name, startedScreen())
        tapMe(main, R.id.layout3)
        assertEquals("https://member.example/user-a/user.html?phone=13800000023",
            shadowOf(app).nextStartedActivity.getStringExtra("url"))
        tapMe(main, R.id.layout41)
        // The service entry asks for confirmation before the dial intent starts.
        confirmDialog()
        val dial = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL to "tel:000-00000000", dial.action to dial.dataString)
        tapMe(main, R.id.exit)
        // Logout also needs confirmation; afterwards the stored user is null and the header asks
        // for a login.
        confirmDialog()
        assertNull(UserDataManager.getInstance().userSystem)
        assertEquals("请您登录", name(main))
    }

    @Test
    fun myOrdersListsTheUsersOrders() {
        val user = signIn("13800000025")
        // Creates an unpaid order directly on the stub, so the list shows one row: title, price
        // string and unpaid tip.
        URL("${AppServerStub.url}alipay?uid=${user.uid}&price=1990&typeid=0").readText()
        tapMe(start(), R.id.layout1)
        val orders = next<MyOrderListActivity>()
        waitFor { texts(orders.mBinding.orderRv) == listOf("月卡会员", "19.9", "未支付") }
    }
}

@RunWith(JdhRunner::class)
class JdhAccountTest : AppTest() {
    @Test
    fun meTabAsksLoginForPagesAndTakesAnyMemberAsYearCard() {
        val main = start()
        tapMe(main, R.id.layout2)
        assertEquals(PhoneLoginActivity::class.java.name, startedScreen())
        UserDataManager.getInstance().userSystem = UserSystem(24, "13800000024", 1, "月卡")
        tapMe(main, R.id.layout0)
        // Under this runner, a month-card member still gets the year-card message.
        assertEquals("您已开通年卡会员", toast())
        tapMe(main, R.id.layout2)
        assertEquals("https://member.example/code/keycode.html?phone=13800000024",
            next<WebViewActivity>().intent.getStringExtra("url"))
    }
}
