/*
 * Wraps android.webkit.WebView behind ISmWebView and bridges page JavaScript to a
 * SimpleOnWebViewJavascriptInterfaceCallback. Call setupWebview before loadUrl, so that
 * JavaScript, DOM storage, the link rule and the bridge are in place when the page starts. Page
 * JavaScript reaches interface methods on a WebView background thread, so JsBridge posts each call
 * to the view's thread before the callback sees it.
 */
package com.dravivio.module.base.apis.web

import android.annotation.SuppressLint
import android.content.Context
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient

object WebViewManager {
    /** The name under which pages reach [JsBridge]. */
    const val JS_NAME = "SmJs"

    /**
     * Each call makes a fresh WebView; nothing is cached or shared between screens.
     */
    fun createWebViewHolder(context: Context): ISmWebView = WebViewHolder(WebView(context))
}

/**
 * [ISmWebView] over android.webkit.WebView.
 */
private class WebViewHolder(private val webView: WebView) : ISmWebView {

    @SuppressLint("SetJavaScriptEnabled")
    override fun setupWebview(callback: SimpleOnWebViewJavascriptInterfaceCallback) {
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.webViewClient = object : WebViewClient() {
            @Deprecated("Deprecated in Java")
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean =
                callback.shouldOverrideUrlLoading(view, url)
        }
        // Pages reach the bridge as the global object named by JS_NAME, for example
        // SmJs.toLogin('cb'). Only the @JavascriptInterface methods are exposed.
        webView.addJavascriptInterface(JsBridge(webView, callback), WebViewManager.JS_NAME)
    }

    override fun setWebChromeClient(client: OnWebViewChromeClient) {
        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) = client.onProgressChanged(view, newProgress)

            override fun onReceivedTitle(view: WebView, title: String) = client.onReceivedTitle(view, title)
        }
    }

    override fun attachParentView(parent: ViewGroup) {
        parent.addView(webView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    override fun loadUrl(url: String, headers: Map<String, String>) = webView.loadUrl(url, headers)

    override fun evaluateJavascript(script: String) = webView.evaluateJavascript(script, null)
}

/**
 * The page's JS calls, handed to the callback on the main thread.
 */
class JsBridge(private val webView: WebView, private val callback: SimpleOnWebViewJavascriptInterfaceCallback) {

    @JavascriptInterface
    fun toLogin(callbackName: String?) {
        // Posting moves the call onto the main thread, where the callback may touch views.
        webView.post { callback.toLogin(callbackName) }
    }

    @JavascriptInterface
    fun onWxPayResult(value: String?) {
        webView.post { callback.onWxPayResult(value) }
    }
}
