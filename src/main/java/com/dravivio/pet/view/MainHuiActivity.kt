/*
 * Hosts three tab screens in one container and switches between them through showFragment, the
 * single entry point for tab clicks and for the "tab" extra of a new intent. showFragment first
 * restyles the three tab buttons, then takes the fragment from a soft-reference cache or asks
 * getSubFragments for one. getSubFragments reuses a fragment already registered under the tag
 * "main_view_<position>" or creates a new one. Every other fragment in the manager is hidden, and
 * currentFragment, currentIndex and the visibility hints are updated afterwards. Tab icons and
 * colors load lazily and stay cached in fields for later switches.
 */
package com.dravivio.pet.view

import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.dravivio.module.base.mvvm.BaseViewModel
import com.dravivio.module.base.mvvm.BaseVmActivity
import com.dravivio.module.base.util.ActivityManagerUtil
import com.dravivio.module.base.util.SmCompat
import com.dravivio.pet.R
import com.dravivio.pet.SmApp
import com.dravivio.pet.databinding.ActivityMainHui1Binding

import java.lang.ref.SoftReference
import java.util.LinkedHashMap

open class MainHuiActivity : BaseVmActivity<ActivityMainHui1Binding, BaseViewModel>(), View.OnClickListener {
    /**
     * fragment缓存
     */
    private val fragmentList: MutableMap<Int, SoftReference<Fragment>> =
        LinkedHashMap()

    private var normalMainDrawable0: Drawable? = null
    private var checkMainDrawable0: Drawable? = null

    private var normalMainDrawable1: Drawable? = null
    private var checkMainDrawable1: Drawable? = null

    private var normalMainDrawable2: Drawable? = null
    private var checkMainDrawable2: Drawable? = null

    /**
     * Zero means not yet resolved; a color that actually resolves to 0 would simply be looked up
     * again on each tab change.
     */
    private var normalColor = 0
    private var activeColor = 0

    /**
     * Holds the fragment shown last, so the next switch can clear its userVisibleHint before the
     * new one is set.
     */
    var currentFragment: Fragment? = null

    var currentIndex: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivityManagerUtil.getScreenManager().pushActivity(this, true)
    }

    override fun onSmViewCreated(savedInstanceState: Bundle?) {
        setStatusBar(true, true)
        mBinding.tab1.setOnClickListener(this)
        mBinding.tab2.setOnClickListener(this)
        mBinding.tab3.setOnClickListener(this)
        // Tab 0 is shown on creation.
        showFragment(0)
    }

    override fun onClick(v: View) {
        // Reference comparison against the bound tab views; clicks from any other view are
        // ignored.
        if (v === mBinding.tab1) {
            showFragment(0)
        } else if (v === mBinding.tab2) {
            showFragment(1)
        } else if (v === mBinding.tab3) {
            showFragment(2)
        }
    }

    private fun preViewMeFragment() {
        showFragment(2)
    }

    /**
     * Result of getSubFragments. The base implementation always sets isByTag to false, so the add
     * decision in showFragment rests on isAdded alone unless a subclass override says otherwise.
     */
    class Extra {
        var fragment: Fragment? = null
        var isByTag = false
    }

    private fun showFragment(position: Int) {
        changeButtonImage(position)
        // A SoftReference can be cleared under memory pressure; the cache then misses, and
        // getSubFragments finds the same fragment by tag while it is still in the manager, so no
        // duplicate is created.
        var fragment: Fragment? = fragmentList[position]?.get()
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        if (fragment == null) {
            val result = getSubFragments(position)
            fragment = result.fragment
            fragmentList[position] = SoftReference(result.fragment!!)
            // A fragment found by tag is already added, and adding it again would make the
            // transaction throw an IllegalStateException, hence the isAdded check.
            if (!result.isByTag && !fragment!!.isAdded) {
                fragmentTransaction.add(R.id.container, result.fragment!!, "main_view_$position")
            }
        }
        // hide other
        fragmentTransaction.show(fragment!!)
        // This lists only fragments the manager already holds, which may include ones the soft
        // cache has dropped; all are hidden so only the target stays visible.
        val fragments = supportFragmentManager.fragments
        for (item in fragments) {
            if (item !== fragment) {
                fragmentTransaction.hide(item)
            }
        }
        // Allows the switch after the state has been saved, for example when it comes from
        // onNewIntent, at the cost that the change may be lost if the activity is later restored.
        fragmentTransaction.commitAllowingStateLoss()
        // On the first call currentFragment is null and nothing is cleared; reselecting the same
        // tab sets the hint false and then true on the same fragment.
        currentFragment?.userVisibleHint = false
        currentFragment = fragment
        currentFragment!!.userVisibleHint = true
        currentIndex = position
    }

    /**
     * Positions 0..2 get a new fragment unless one is restored under the tag. Any other position
     * returns the tag lookup, which may be null and would make showFragment throw.
     */
    protected open fun getSubFragments(position: Int): Extra {
        var fragment = supportFragmentManager.findFragmentByTag("main_view_$position")
        val extra = Extra()
        // A fragment restored under the tag is returned unchanged; only when none exists does the
        // position pick a new instance.
        if (fragment == null) when (position) {
            0 -> {
                fragment = MainVIPFragment()
            }

            1 -> {
                fragment = MainSenceFragment()
            }

            2 -> {
                fragment = MainMeHuiFragment()
            }
        }
        extra.fragment = fragment
        extra.isByTag = false
        return extra
    }


    /**
     * Resets all three tabs to the normal icon and color, then marks the selected one. For
     * position 1, tab1 and tab3 stay normal while tab2 gets the selected icon and activeColor; a
     * position outside 0..2 leaves all three normal.
     */
    private fun changeButtonImage(position: Int) {
        if (activeColor == 0) {
            activeColor = ContextCompat.getColor(this, R.color.text_736ee2)
        }
        if (normalColor == 0) {
            normalColor = SmCompat.getThemeColor(this, R.attr.smContentColor)
        }
        if (normalMainDrawable0 == null) {
            normalMainDrawable0 = ContextCompat.getDrawable(this, R.drawable.tabbar_ico_vip_unselected)
            // setCompoundDrawables draws nothing for a drawable without bounds, so each icon gets
            // its intrinsic size once, when it is first loaded.
            normalMainDrawable0!!.setBounds(0, 0, normalMainDrawable0!!.intrinsicWidth, normalMainDrawable0!!.intrinsicHeight)
        }
        mBinding.tab1.setCompoundDrawables(null, normalMainDrawable0, null, null)
        mBinding.tab1.setTextColor(normalColor)

        if (normalMainDrawable1 == null) {
            normalMainDrawable1 = ContextCompat.getDrawable(this, R.drawable.tabbar_ico_scenic)
            normalMainDrawable1!!.setBounds(0, 0, normalMainDrawable1!!.intrinsicWidth, normalMainDrawable1!!.intrinsicHeight)
        }
        mBinding.tab2.setCompoundDrawables(null, normalMainDrawable1, null, null)
        mBinding.tab2.setTextColor(normalColor)

        if (normalMainDrawable2 == null) {
            normalMainDrawable2 = ContextCompat.getDrawable(this, R.drawable.tabbar_ico_my)
            normalMainDrawable2!!.setBounds(0, 0, normalMainDrawable2!!.intrinsicWidth, normalMainDrawable2!!.intrinsicHeight)
        }
        mBinding.tab3.setCompoundDrawables(null, normalMainDrawable2, null, null)
        mBinding.tab3.setTextColor(normalColor)

        when (position) {
            0 -> {
                if (checkMainDrawable0 == null) {
                    checkMainDrawable0 =
                        ContextCompat.getDrawable(this, R.drawable.tabbar_ico_vip_select)
                    checkMainDrawable0!!.setBounds(
                        0,
                        0,
                        checkMainDrawable0!!.intrinsicWidth,
                        checkMainDrawable0!!.intrinsicHeight
                    )
                }
                mBinding.tab1.setCompoundDrawables(null, checkMainDrawable0, null, null)
                mBinding.tab1.setTextColor(activeColor)
            }
            1 -> {
                if (checkMainDrawable1 == null) {
                    checkMainDrawable1 =
                        ContextCompat.getDrawable(this, R.drawable.tabbar_ico_scenic_selected)
                    checkMainDrawable1!!.setBounds(
                        0,
                        0,
                        checkMainDrawable1!!.intrinsicWidth,
                        checkMainDrawable1!!.intrinsicHeight
                    )
                }
                mBinding.tab2.setCompoundDrawables(null, checkMainDrawable1, null, null)
                mBinding.tab2.setTextColor(activeColor)
            }
            2 -> {
                if (checkMainDrawable2 == null) {
                    checkMainDrawable2 =
                        ContextCompat.getDrawable(this, R.drawable.tabbar_ico_my_selected)
                    checkMainDrawable2!!.setBounds(
                        0,
                        0,
                        checkMainDrawable2!!.intrinsicWidth,
                        checkMainDrawable2!!.intrinsicHeight
                    )
                }
                mBinding.tab3.setCompoundDrawables(null, checkMainDrawable2, null, null)
                mBinding.tab3.setTextColor(activeColor)
            }
        }
    }

    /**
     * Switches to the tab given by the "tab" extra.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // A missing intent or extra becomes an empty string, which the next check rejects.
        val index = intent?.getStringExtra("tab") ?: ""
        // TextUtils.isDigitsOnly returns true for an empty string, so the isNotEmpty test is what
        // filters that case out. For example, "2" selects tab 2, "5" fails the range check and
        // "-1" fails the digit check.
        if (index.isNotEmpty() && TextUtils.isDigitsOnly(index)) {
            val tabI = index.toInt()
            if (tabI in 0..2) {
                // The user refresh happens only when the extra names a valid tab, before the
                // switch.
                SmApp.refreshUser()
                showFragment(tabI)
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_main_hui_1
    }
}
