/*
 * Hand-made view bindings. Each class takes an inflated root and looks up its views by id in its
 * constructor, so that BaseVmActivity and BaseVmFragment can build one reflectively through its
 * single View constructor. Lookups run once, when the binding is built. A layout lacking one of
 * the ids fails at construction, because findViewById's result is assigned to a non-null property.
 */
package com.dravivio.pet.databinding

import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dravivio.pet.R

// View bindings, written by hand (androidx viewbinding is not served): root and the bound views.

class AboutBinding(val root: View)

/**
 * These bindings expose only the root; the screens read no child views through them.
 */
class ActivitySplashBinding(val root: View)

class FragmentFramelayoutContainerBinding(val root: View)

/**
 * Tab labels tab1 to tab3; the tests click them and compare their text colours.
 */
class ActivityMainHui1Binding(val root: View) {
    val tab1: TextView = root.findViewById(R.id.tab1)
    val tab2: TextView = root.findViewById(R.id.tab2)
    val tab3: TextView = root.findViewById(R.id.tab3)
}

/**
 * The me tab's header and entries; the tests tap layout0, layout1, layout2, layout3, layout41 and
 * exit by these ids.
 */
class FragmentMeHuiBinding(val root: View) {
    val statusBar: View = root.findViewById(R.id.status_bar)
    val topBg: View = root.findViewById(R.id.top_bg)
    val nameTv: TextView = root.findViewById(R.id.name_tv)
    val savorIv: ImageView = root.findViewById(R.id.savor_iv)
    val layout0: View = root.findViewById(R.id.layout0)
    val layout1: View = root.findViewById(R.id.layout1)
    val layout2: View = root.findViewById(R.id.layout2)
    val layout3: View = root.findViewById(R.id.layout3)
    val layout4: View = root.findViewById(R.id.layout4)
    val layout41: View = root.findViewById(R.id.layout41)
    val exit: View = root.findViewById(R.id.exit)
}

/** fragment_me is an alias of fragment_me_hui. */
typealias FragmentMeBinding = FragmentMeHuiBinding

/**
 * The purchase screen's price list, pay-method rows with their checkboxes, the submit button, and
 * wbLayout as a ViewGroup.
 */
class ActivityRechargeBinding(val root: View) {
    val priceRv: RecyclerView = root.findViewById(R.id.price_rv)
    val rechargeAd: View = root.findViewById(R.id.recharge_ad)
    val payPhoneLayout: View = root.findViewById(R.id.pay_phone_layout)
    val payWxLayout: View = root.findViewById(R.id.pay_wx_layout)
    val payAlipayLayout: View = root.findViewById(R.id.pay_alipay_layout)
    val checkbox1: CheckBox = root.findViewById(R.id.checkbox1)
    val checkbox2: CheckBox = root.findViewById(R.id.checkbox2)
    val checkbox3: CheckBox = root.findViewById(R.id.checkbox3)
    val line2: View = root.findViewById(R.id.line2)
    val submitBtn: View = root.findViewById(R.id.submit_btn)
    val wbLayout: ViewGroup = root.findViewById(R.id.wb_layout)
}

class ActivityPhoneLoginBinding(val root: View) {
    val phoneEt: EditText = root.findViewById(R.id.phone_et)
    val loginBtn: View = root.findViewById(R.id.login_btn)
}

class ActivityMyOrderListBinding(val root: View) {
    val orderRv: RecyclerView = root.findViewById(R.id.order_rv)
}

/**
 * webLayout is typed ViewGroup so that ISmWebView.attachParentView can add the web view to it.
 */
class ActivityWebViewBinding(val root: View) {
    val webLayout: ViewGroup = root.findViewById(R.id.web_layout)
}
