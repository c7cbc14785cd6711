package com.dravivio.module.base.apis.web

import android.content.Context
import com.dravivio.module.base.net.SmHttpClient
import com.dravivio.module.base.util.AppUtil

object WebViewDelegate {
    /** [url] with the app's version and channel added as query parameters. */
    fun getUrlWithParams(context: Context, url: String): String =
        url + (if (url.contains("?")) "&" else "?") +
            "version=${AppUtil.getAppVersionName(context)}&channel=${SmHttpClient.getChannel(context)}"
}
