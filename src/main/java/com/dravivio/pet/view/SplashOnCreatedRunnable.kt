/*
 * When run, this opens one of two main screens chosen by package name, uses a transparent
 * transition, and then posts DelayedSplashRunnable on the splash root view after 500 ms.
 */
package com.dravivio.pet.view

import android.content.Intent
import com.dravivio.pet.R

internal class SplashOnCreatedRunnable(val splash: SplashActivity) :
    Runnable {

    override fun run() {
        if(splash.packageName == "com.tomome.jdh.ticket"){
            splash.startActivity(Intent(splash, MainHuiActivity::class.java))
        }else{
            splash.startActivity(Intent(splash, MainActivity::class.java))

        }
        splash.overridePendingTransition(R.anim.transparency_enter_anim, R.anim.transparency_exit_anim)
        splash.mBinding.root.postDelayed(DelayedSplashRunnable(this), 500)

    }
}
