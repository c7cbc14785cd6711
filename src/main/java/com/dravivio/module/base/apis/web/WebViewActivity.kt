/*
 * Shows one web page from the intent's title and url extras. The web view is set up with default
 * link handling and a chrome client that follows the page title, then attached under the layout's
 * web container and finally loaded.
 */
package com.dravivio.module.base.apis.web

import android.os.Bundle
import com.dravivio.module.base.mvvm.BaseViewModel
import com.dravivio.module.base.mvvm.BaseVmActivity
import com.dravivio.pet.R
import com.dravivio.pet.databinding.ActivityWebViewBinding

/**
 * The web page screen: the toolbar shows the given title, or the page's own when that is empty.
 */
class WebViewActivity : BaseVmActivity<ActivityWebViewBinding, BaseViewModel>() {

    override fun onSmViewCreated(savedInstanceState: Bundle?) {
        val givenTitle = intent.getStringExtra("title") ?: ""
        mISmToolbar.setToolBarTitle(givenTitle)
        WebViewManager.createWebViewHolder(this).apply {
            setupWebview(SimpleOnWebViewJavascriptInterfaceCallback())
            setWebChromeClient(object : OnWebViewChromeClient() {
                override fun onReceivedTitle(view: Any?, title: String) {
                    // givenTitle is read once, so a given title is never replaced by the page's
                    // own, even after later navigation.
                    if (givenTitle.isEmpty()) mISmToolbar.setToolBarTitle(title)
                }
            })
            attachParentView(mBinding.webLayout)
            loadUrl(intent.getStringExtra("url") ?: "")
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_web_view
}
