/*
 * Shows a web page in a child BrowserFragment placed in the container layout, and builds a new
 * child whenever the user record changes. The page address depends on the app's package name. The
 * stored phone number is added as a query parameter when one exists. When the page asks for a
 * login, the fragment keeps the JS callback name and opens PhoneLoginActivity with request code
 * 1011. A successful result either calls that callback in the WebView with the user's data or, if
 * no callback is waiting, rebuilds the page.
 */
package com.dravivio.pet.view

import android.app.Activity.RESULT_OK
import android.content.Intent
import android.text.TextUtils
import android.view.View
import androidx.collection.ArrayMap
import androidx.lifecycle.Observer
import com.dravivio.module.abu.UserDataManager
import com.dravivio.module.base.apis.web.ISmWebView
import com.dravivio.module.base.entity.UserSystem
import com.dravivio.module.base.mvvm.BaseViewModel
import com.dravivio.module.base.mvvm.BaseVmFragment
import com.dravivio.module.base.util.GsonSingleton
import com.dravivio.pet.R
import com.dravivio.pet.databinding.FragmentFramelayoutContainerBinding
import com.dravivio.pet.view.login.PhoneLoginActivity

class MainSenceFragment : BaseVmFragment<FragmentFramelayoutContainerBinding, BaseViewModel>() {

    //WebView
    var webview: ISmWebView? = null

    // js callback name to run after login
    private var loginCallbackJsName: String? = null

    var mUser: UserSystem? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_framelayout_container
    }

    override fun onSmViewCreated(view: View) {
        mUser = UserDataManager.getInstance().userSystem
        // Each value this LiveData emits replaces the browser child, so a login or logout reloads
        // the page with the new phone number.
        UserDataManager.getInstance().userSystemLiveData.observe(
            this,
            Observer { system ->
                mUser = system
                initFragment()
            })
        initFragment()
    }


    private fun initFragment() {

        // One specific package name gets its own start page, and every other package gets the
        // default page.
        val index = if(context?.packageName == "com.tomome.jdh.ticket"){
            "https://web-host.example/jdh/"
        }else{
            "https://web-host.example/hjd/index.html"
        }

        // The phone number is read from the manager here, not from mUser. A null or empty value
        // gives the bare address, and a value of 123 gives the address plus "?phone=123".
        val phone = UserDataManager.getInstance().userSystem?.phonenum
        val fragment = if (!TextUtils.isEmpty(phone)) {
            BrowserFragment.getInstance("${index}?phone=${phone}")
        } else {
            BrowserFragment.getInstance(index)
        }
        fragment.setJsListener(object : BrowserFragment.OnJsListener {

            override fun onWebView(webView: ISmWebView?) {
                webview = webView
            }

            override fun toLogin(callback: String?) {
                // A null or empty callback leaves any earlier callback name in place.
                if (!TextUtils.isEmpty(callback)) {
                    loginCallbackJsName = callback
                }

                val intent = Intent(context, PhoneLoginActivity::class.java)
                startActivityForResult(intent, 1011)
            }

        })

        // Replace removes any earlier browser child, so only one page exists at a time. The
        // state-loss commit lets this run even after the state has been saved.
        childFragmentManager.beginTransaction()
            .replace(R.id.container_layout, fragment)
            .show(fragment).commitAllowingStateLoss()

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // This local value shadows the field and is read fresh from the manager after the login
        // screen closes.
        val mUser = UserDataManager.getInstance().userSystem
        // login success
        if (requestCode == 1011 && resultCode == RESULT_OK) {
            // need callback Js
            if (!TextUtils.isEmpty(loginCallbackJsName) && null != mUser) {
                this.mUser = mUser
                val params: MutableMap<String, String> = ArrayMap()
                params["uid"] = "" + mUser.uid
                params["phone"] = "" + mUser.phonenum
                params["status"] = "" + mUser.orderstatus
                // For example, uid 7 gives {"uid":"7",...}. Each quote is then escaped to \" so
                // the JSON can sit inside the double-quoted JS argument built below. A null value
                // becomes the text "null".
                val json = GsonSingleton.getInstance().toJson(params)
                    .replace("\"", "\\\"")
                if (webview != null) {
                    webview!!.evaluateJavascript(
                        String.format(
                            "javaScript:%s(\"%s\")",
                            loginCallbackJsName, json
                        )
                    )
                }
                // Clearing the name means a later login without a callback falls through to a page
                // rebuild.
                loginCallbackJsName = ""
            } else {
                // This runs when no callback is waiting or no user is stored yet, and it rebuilds
                // the page.
                initFragment()
            }
        }
    }

}
