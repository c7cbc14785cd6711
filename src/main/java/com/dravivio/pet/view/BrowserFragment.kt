/*
 * Each time its view is created, it builds a FrameLayout holding a new web view, loads the url
 * argument set by getInstance, and forwards only the page's toLogin requests to the listener;
 * links keep the default handling. onWebView is sent only during onCreateView, so a listener set
 * later never receives the web view. Later toLogin calls still reach it, because jsListener is
 * read at call time.
 */
package com.dravivio.pet.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import com.dravivio.module.base.apis.web.ISmWebView
import com.dravivio.module.base.apis.web.SimpleOnWebViewJavascriptInterfaceCallback
import com.dravivio.module.base.apis.web.WebViewManager

/**
 * Shows a page in the program's web view and hands the page's JS calls to [OnJsListener].
 */
class BrowserFragment : Fragment() {

    interface OnJsListener {
        fun onWebView(webView: ISmWebView?)

        fun toLogin(callback: String?)
    }

    private var jsListener: OnJsListener? = null

    fun setJsListener(listener: OnJsListener) {
        jsListener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val layout = FrameLayout(inflater.context)
        val webView = WebViewManager.createWebViewHolder(inflater.context)
        webView.setupWebview(object : SimpleOnWebViewJavascriptInterfaceCallback() {
            override fun toLogin(callback: String?) {
                jsListener?.toLogin(callback)
            }
        })
        webView.attachParentView(layout)
        // A missing url argument loads an empty string.
        webView.loadUrl(arguments?.getString("url") ?: "")
        jsListener?.onWebView(webView)
        return layout
    }

    companion object {
        fun getInstance(url: String): BrowserFragment =
            BrowserFragment().apply { arguments = Bundle().apply { putString("url", url) } }
    }
}
