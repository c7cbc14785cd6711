package com.dravivio.module.base.apis.router

import android.content.Context
import android.content.Intent
import com.dravivio.module.base.apis.web.WebViewActivity
import com.dravivio.pet.R

object ActivityRouter {
    /** Opens [url] in the web page screen under [title] (the page's own title when empty). */
    fun startWebViewActivity(context: Context, title: String, url: String) {
        context.startActivity(Intent(context, WebViewActivity::class.java).putExtra("title", title).putExtra("url", url))
    }

    fun getUserUrl(context: Context): String = context.getString(R.string.user_url)

    fun getPrivacyUrl(context: Context): String = context.getString(R.string.privacy_url)
}
