package com.dravivio.pet.view

/**
 * Closes the splash after the main screen has been opened.
 */
internal class DelayedSplashRunnable(private val runnable: SplashOnCreatedRunnable) : Runnable {

    override fun run() {
        runnable.splash.finish()
    }
}
