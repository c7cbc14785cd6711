package com.dravivio.module.base.apis.web

import android.view.ViewGroup

/**
 * The program's web view, as pages and screens use it; made by [WebViewManager.createWebViewHolder].
 */
interface ISmWebView {
    /** Enables JS, keeps links per [callback] and binds the page's JS calls to it. */
    fun setupWebview(callback: SimpleOnWebViewJavascriptInterfaceCallback)

    fun setWebChromeClient(client: OnWebViewChromeClient)

    fun attachParentView(parent: ViewGroup)

    fun loadUrl(url: String, headers: Map<String, String> = emptyMap())

    fun evaluateJavascript(script: String)
}
