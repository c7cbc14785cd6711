/*
 * Starts the app through the launcher intent and splash, prints the main screen's description, and
 * checks the screen's exact class and that the VIP fragment is current; JdhStartTest reruns this
 * under JdhRunner expecting MainHuiActivity.
 */
package com.dravivio.pet

import com.dravivio.pet.view.MainActivity
import com.dravivio.pet.view.MainHuiActivity
import com.dravivio.pet.view.MainVIPFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The start, which the README's start commands run: launcher → splash → main screen, printed. */
@RunWith(RobolectricTestRunner::class)
open class StartTest : AppTest() {
    /**
     * Compared with the exact runtime class, so a subclass would fail.
     */
    open val mainScreen: Class<*> = MainActivity::class.java

    @Test
    fun startOpensMainScreenOnVipTab() {
        val main = start()
        println(describe(main))
        assertEquals(mainScreen, main.javaClass)
        assertTrue(main.currentFragment is MainVIPFragment)
    }
}

@RunWith(JdhRunner::class)
class JdhStartTest : StartTest() {
    override val mainScreen: Class<*> = MainHuiActivity::class.java
}
