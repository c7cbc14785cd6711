package com.dravivio.pet.view

/**
 * The default variant's main screen: [MainHuiActivity] with [MainMeFragment] as its third tab.
 */
class MainActivity : MainHuiActivity() {

    override fun getSubFragments(position: Int): Extra {
        if (position != 2) return super.getSubFragments(position)
        return Extra().apply { fragment = supportFragmentManager.findFragmentByTag("main_view_2") ?: MainMeFragment() }
    }
}
