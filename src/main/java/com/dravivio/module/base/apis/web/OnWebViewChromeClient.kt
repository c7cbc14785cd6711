package com.dravivio.module.base.apis.web

/**
 * The progress and title of the page in an [ISmWebView].
 */
open class OnWebViewChromeClient {
    open fun onProgressChanged(view: Any?, newProgress: Int) {
    }

    open fun onReceivedTitle(view: Any?, title: String) {
    }
}
