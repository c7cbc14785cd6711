package com.dravivio.module.base.apis.web

import android.content.Intent
import android.net.Uri
import android.view.View

/**
 * Link handling and the page's JS calls; override what the page needs.
 */
open class SimpleOnWebViewJavascriptInterfaceCallback {

    /** http(s) stays in the web view; any other scheme (weixin://, tel:) opens outside. */
    open fun shouldOverrideUrlLoading(view: Any?, url: String): Boolean {
        if (url.startsWith("http://") || url.startsWith("https://")) return false
        (view as View).context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        return true
    }

    /** The page asks for a login, then for the JS function [callback] to be called. */
    open fun toLogin(callback: String?) {
    }

    /** The WeChat pay page reports its order number. */
    open fun onWxPayResult(value: String?) {
    }
}
