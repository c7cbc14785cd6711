package com.dravivio.module.base.mvvm

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.dravivio.pet.R
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * Inflates [getLayoutId], binds it to VB, creates VM, both from the type arguments, then calls
 * [onSmViewCreated]. A layout with the toolbar gets its title through [mISmToolbar]; its left
 * button closes the screen.
 */
abstract class BaseVmActivity<VB : Any, VM : BaseViewModel> : AppCompatActivity() {
    lateinit var mBinding: VB
    var mViewModel: VM? = null
    val mISmToolbar: ISmToolbar = object : ISmToolbar {
        override fun setToolBarTitle(title: String) {
            findViewById<TextView>(R.id.tv_topbar_title)?.text = title
        }
    }

    abstract fun getLayoutId(): Int

    abstract fun onSmViewCreated(savedInstanceState: Bundle?)

    @Suppress("UNCHECKED_CAST")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val root = layoutInflater.inflate(getLayoutId(), null)
        setContentView(root)
        mBinding = bind(this, root)
        mViewModel = ViewModelProvider(this).get(typeArguments(javaClass)[1] as Class<VM>)
        findViewById<View>(R.id.toolbar_left_ib)?.setOnClickListener { finish() }
        onSmViewCreated(savedInstanceState)
    }

    /** A transparent status bar, with dark icons when [darkText]. */
    @Suppress("DEPRECATION")
    fun setStatusBar(transparent: Boolean, darkText: Boolean) {
        if (transparent) window.statusBarColor = Color.TRANSPARENT
        if (darkText) window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }
}

interface ISmToolbar {
    fun setToolBarTitle(title: String)
}

/** The type arguments of the nearest generic class above [type]. */
internal fun typeArguments(type: Class<*>): Array<Type> {
    var t: Type = type
    while (t !is ParameterizedType) t = (t as Class<*>).genericSuperclass
    return t.actualTypeArguments
}

/** The binding (first type argument of [owner]'s class) of [root]. */
@Suppress("UNCHECKED_CAST")
internal fun <VB> bind(owner: Any, root: View): VB =
    (typeArguments(owner.javaClass)[0] as Class<*>).getConstructor(View::class.java).newInstance(root) as VB
