package com.dravivio.pet

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.fragment.app.Fragment
import appserver.AppServerStub
import com.dravivio.module.abu.UserDataManager
import com.dravivio.module.base.entity.UserSystem
import com.dravivio.module.base.net.SmHttpClient
import com.dravivio.pet.view.MainHuiActivity
import com.dravivio.pet.view.SplashActivity
import com.dravivio.pet.view.login.PhoneLoginActivity
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import java.util.Properties

/** Runs a test as the com.tomome.jdh.ticket variant (its manifest and resource apk). */
class JdhRunner(type: Class<*>) : RobolectricTestRunner(type) {
    override fun getBuildSystemApiProperties() = Properties().apply {
        JdhRunner::class.java.getResourceAsStream("/com/android/tools/test_config_jdh.properties")!!.use { load(it) }
    }
}

/** Starts the app from its launcher intent against the server stand-in, and follows its screens. */
abstract class AppTest {
    val app: SmApp get() = RuntimeEnvironment.getApplication() as SmApp

    @Before
    fun server() {
        SmHttpClient.baseUrl = AppServerStub.url
    }

    /** Launcher intent → splash → the main screen it opened; the splash has closed. */
    fun start(): MainHuiActivity {
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val splash = Robolectric.buildActivity(SplashActivity::class.java, launch).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        assertTrue(splash.isFinishing)
        return next()
    }

    /** Builds the screen most recently started; [controller] drives it. */
    @Suppress("UNCHECKED_CAST")
    fun <T : Activity> next(): T {
        val intent: Intent = shadowOf(app).nextStartedActivity
        controller = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent).setup()
        return controller.get() as T
    }

    fun startedScreen(): String = shadowOf(app).nextStartedActivity.component!!.className

    lateinit var controller: ActivityController<out Activity>

    /** Signs in through the login screen. */
    fun signIn(phone: String): UserSystem {
        val login = Robolectric.buildActivity(PhoneLoginActivity::class.java).setup().get()
        login.mBinding.phoneEt.setText(phone)
        login.mBinding.loginBtn.performClick()
        waitFor { login.isFinishing }
        return UserDataManager.getInstance().userSystem!!
    }

    /** Shows the me tab and taps its row [id]. */
    fun tapMe(main: MainHuiActivity, id: Int) {
        main.mBinding.tab3.performClick()
        idle()
        main.currentFragment!!.view!!.findViewById<View>(id).performClick()
        idle()
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Idles the main thread until [done], while background calls finish. */
    fun waitFor(done: () -> Boolean) {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (done()) return
            Thread.sleep(10)
        }
        fail("timed out")
    }

    /** The web views under [view]; a page's shadow tells what it loaded. */
    fun webViews(view: View?): List<WebView> = when (view) {
        is WebView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { webViews(view.getChildAt(it)) }
        else -> emptyList()
    }

    fun page(fragment: Fragment): String = shadowOf(webViews(fragment.view).single()).lastLoadedUrl

    /** What the start command prints: the screen, its texts and the page of its tab. */
    fun describe(main: MainHuiActivity) = "${main.packageName}: ${main.javaClass.name} " +
        "${texts(main.window.decorView)} ${main.currentFragment!!.javaClass.simpleName} ${page(main.currentFragment!!)}"

    fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

    /** The texts a screen shows, in order. */
    fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotEmpty() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
