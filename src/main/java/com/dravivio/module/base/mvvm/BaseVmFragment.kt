package com.dravivio.module.base.mvvm

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

/**
 * Inflates [getLayoutId], binds it to VB (the first type argument), then calls [onSmViewCreated].
 */
abstract class BaseVmFragment<VB : Any, VM : BaseViewModel> : Fragment() {
    private var mBinding: VB? = null

    fun getMBinding(): VB = mBinding!!

    abstract fun getLayoutId(): Int

    abstract fun onSmViewCreated(view: View)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(getLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mBinding = bind(this, view)
        onSmViewCreated(view)
    }

    /** The taller of the status bar and the display cutout's top inset, in px. */
    fun getCutOutAndStatusMaxHeight(): Int {
        val id = resources.getIdentifier("status_bar_height", "dimen", "android")
        val status = if (id > 0) resources.getDimensionPixelSize(id) else 0
        val cutout = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            activity?.window?.decorView?.rootWindowInsets?.displayCutout?.safeInsetTop ?: 0
        } else {
            0
        }
        return maxOf(status, cutout)
    }
}
