package com.dravivio.pet.view

import android.os.Bundle
import com.dravivio.module.base.mvvm.BaseViewModel
import com.dravivio.module.base.mvvm.BaseVmActivity
import com.dravivio.pet.R
import com.dravivio.pet.databinding.ActivitySplashBinding

/**
 * The launcher screen: once shown, opens the main screen of its variant.
 */
class SplashActivity : BaseVmActivity<ActivitySplashBinding, BaseViewModel>() {

    override fun onSmViewCreated(savedInstanceState: Bundle?) {
        mBinding.root.post(SplashOnCreatedRunnable(this))
    }

    override fun getLayoutId(): Int = R.layout.activity_splash
}
