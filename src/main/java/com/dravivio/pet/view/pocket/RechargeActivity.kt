/*
 * Shows a membership purchase screen with a grid of price plans from ItemAdapter and three
 * payment-method rows, each backed by a checkbox, and starts the chosen payment when submit is
 * tapped. Picking a plan calls changePayType, which shows or hides payment rows and may click one
 * of them. Every row click or checkbox change sets selectPayIndex, and changeSelectedButton then
 * syncs all three checkboxes. payByWx loads a URL in a local web view whose callback stores
 * orderNum, and onResume then asks the view model to check that order; aliPay goes through the
 * view model, and AliPayResultObserver handles the result. The isJingDianHui flag, fixed from the
 * package name, cuts the plans to one and the shown methods to two.
 */
package com.dravivio.pet.view.pocket

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.CompoundButton

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager

import com.dravivio.module.abu.UserDataManager
import com.dravivio.module.base.apis.router.ActivityRouter
import com.dravivio.module.base.apis.web.ISmWebView
import com.dravivio.module.base.apis.web.OnWebViewChromeClient
import com.dravivio.module.base.apis.web.SimpleOnWebViewJavascriptInterfaceCallback
import com.dravivio.module.base.apis.web.WebViewDelegate
import com.dravivio.module.base.apis.web.WebViewManager
import com.dravivio.module.base.entity.ReturnJson
import com.dravivio.module.base.mvvm.BaseVmActivity
import com.dravivio.module.base.net.ResponseData
import com.dravivio.module.base.pay.AlipayHandler
import com.dravivio.module.base.pay.SimpleAlipayCallback
import com.dravivio.module.base.util.MD5
import com.dravivio.module.base.util.SmToast
import com.dravivio.pet.R
import com.dravivio.pet.SmApp
import com.dravivio.pet.databinding.ActivityRechargeBinding
import com.dravivio.pet.entity.RechargeJson
import com.dravivio.pet.view.vm.RechargePayVM
import com.fhs.rvlib.MultilItemAdapter
import com.fhs.rvlib.RecyclerViewAdapterFactory
import com.fhs.rvlib.RvComboAdapter
import com.mrkj.module.sms.SmsLoadingProgressDialog

import java.util.HashMap

/**
 * Serves as the click and checked-change listener for its own views, so onClick and
 * onCheckedChanged tell the sources apart by comparing the view against the binding fields.
 */
class RechargeActivity : BaseVmActivity<ActivityRechargeBinding, RechargePayVM>(),
    View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private val itemAdapter = ItemAdapter()
    /**
     * Created on first use by initEmptyWebView and reused for every later payByWx call.
     */
    var mLocalWebView: ISmWebView? = null
    /**
     * 0 selects the phone row, 1 the payWxLayout row and 2 the payAlipayLayout row, matching both
     * onClick and the submit dispatch.
     */
    var selectPayIndex = 1
    /**
     * An empty value means no order is pending. onWxPayResult sets it, and the mOrderResult
     * observer clears it, so onResume stops rechecking after any reply.
     */
    var orderNum = ""
    /**
     * Reading value builds the dialog on first access, so even the dismiss call in the first
     * onResume creates it.
     */
    val loadingDialog = lazy {
        SmsLoadingProgressDialog.Builder(this)
            .setCancelable(true)
            .create()
    }
    var isJingDianHui = false
    override fun onSmViewCreated(savedInstanceState: Bundle?) {
        mISmToolbar.setToolBarTitle("开通会员")
        // Compares the running package name with one fixed id.
        isJingDianHui = packageName == "com.tomome.jdh.ticket"
        // Sets the default plan: index 0 is the only plan in the one-plan list, and index 1 is the
        // second entry in the two-plan list.
        itemAdapter.selectPosition = if(isJingDianHui) 0 else 1
        // Lays out one column for the single-plan list and two columns otherwise.
        RecyclerViewAdapterFactory.Builder(this)
            .setLayoutManager(GridLayoutManager(this, if (isJingDianHui) 1 else 2))
            .closeAllAnim()
            .setOnCreateAdaptersListener { temp ->
                itemAdapter.setDataList(
                    (if (isJingDianHui) arrayOf(
                        RechargeJson(21900, "219", "年卡会员", "/年")
                    ) else arrayOf(
                        RechargeJson(1990, "19.9", "月卡会员", "/月"),
                        RechargeJson(21900, "219", "年卡会员", "/年")
                    )).toList())
                temp.add(itemAdapter)
            }
            .attachToRecyclerView(mBinding.priceRv)
            .build()
        initLiveData()
        // The listeners are attached before changeSelectedButton runs, so the first sync already
        // goes through onCheckedChanged.
        mBinding.checkbox1.setOnCheckedChangeListener(this)
        mBinding.checkbox2.setOnCheckedChangeListener(this)
        mBinding.checkbox3.setOnCheckedChangeListener(this)
        if (isJingDianHui){
            mBinding.rechargeAd.visibility = View.GONE
        }

        mBinding.apply {
            payPhoneLayout.setOnClickListener(this@RechargeActivity)
            payWxLayout.setOnClickListener(this@RechargeActivity)
            payAlipayLayout.setOnClickListener(this@RechargeActivity)
            submitBtn.setOnClickListener(this@RechargeActivity)
            rechargeAd.setOnClickListener(this@RechargeActivity)
        }
        changeSelectedButton()

        // Must come after the click listeners are set, because changePayType uses performClick.
        // Example: plan 1 in the two-plan list hides the phone row and shows both other rows;
        // selectPayIndex is 1, so nothing is clicked.
        changePayType(itemAdapter.selectPosition)
    }

    private fun initLiveData() {
        mViewModel?.apply {
            // Any reply dismisses the dialog and clears orderNum. Only code 1 refreshes the user,
            // shows a toast and closes the screen.
            mOrderResult?.observe(this@RechargeActivity, Observer {
                loadingDialog.value?.dismiss()
                orderNum = ""
                if (it.code == 1) {
                    SmApp.refreshUser()
                    SmToast.showToast(this@RechargeActivity, "开通成功")
                    finish()
                }
            })
            mAliPayResult?.observe(this@RechargeActivity, AliPayResultObserver(this@RechargeActivity))
        }
    }

    /**
     * Only one index matches, so exactly one box ends up checked. Each real change fires
     * onCheckedChanged.
     */
    private fun changeSelectedButton() {
        mBinding.checkbox1.isChecked = selectPayIndex == 0
        mBinding.checkbox2.isChecked = selectPayIndex == 1
        mBinding.checkbox3.isChecked = selectPayIndex == 2
    }

    /**
     * 初始化本地webView使用
     */
    private fun initEmptyWebView() {
        // Returning early keeps a single web view per activity.
        if (mLocalWebView != null) return

        mLocalWebView = WebViewManager.createWebViewHolder(this)
        mLocalWebView!!.apply {
            setupWebview(object : SimpleOnWebViewJavascriptInterfaceCallback() {

                override fun shouldOverrideUrlLoading(view: Any?, url: String): Boolean {
                    return super.shouldOverrideUrlLoading(view, url)
                }
                // Stores the order number the page reports, and the next onResume checks it.
                override fun onWxPayResult(value: String?) {
                    orderNum = value ?: ""
                }
            })
            setWebChromeClient(WebChromeClientImpl())
            attachParentView(mBinding.wbLayout)
        }
    }


    /**
     * selectPosition is the plan index. In the two-plan list, plan 0 allows only the phone row,
     * and that row is always clicked. Plan 1 allows the other two rows; if the phone method was
     * still selected, the payWxLayout row is clicked so that no hidden method stays chosen.
     */
    fun changePayType(selectPosition: Int) {
        if (isJingDianHui){
            mBinding.payWxLayout.visibility = View.VISIBLE
            mBinding.payAlipayLayout.visibility = View.VISIBLE
            mBinding.payPhoneLayout.visibility = View.GONE
            mBinding.payWxLayout.performClick()
        }else{
            mBinding.payPhoneLayout.visibility = if (selectPosition == 0) View.VISIBLE else View.GONE
            mBinding.line2.visibility = if (selectPosition == 0) View.GONE else View.VISIBLE
            mBinding.payWxLayout.visibility = if (selectPosition == 1) View.VISIBLE else View.GONE
            mBinding.payAlipayLayout.visibility = if (selectPosition == 1) View.VISIBLE else View.GONE
            if (selectPosition == 0) {
                mBinding.payPhoneLayout.performClick()
            } else {
                if (selectPayIndex == 0) {
                    mBinding.payWxLayout.performClick()
                }
            }
        }
    }

    override fun onClick(v: View) {
        when (v) {
            mBinding.payPhoneLayout -> {
                selectPayIndex = 0
                changeSelectedButton()
            }
            mBinding.payWxLayout -> {
                selectPayIndex = 1
                changeSelectedButton()
            }
            mBinding.payAlipayLayout -> {
                selectPayIndex = 2
                changeSelectedButton()
            }
            mBinding.rechargeAd -> {
                // Opens a fixed external page and leaves the payment selection unchanged.
                ActivityRouter.startWebViewActivity(v.context,"","http://wap.sn.10086.cn/h5/allTemplates/html/allTemplates.html?goodsId=2020061600012915")
            }
            mBinding.submitBtn -> {
                // Any index other than 0, 1 or 2 does nothing.
                when (selectPayIndex) {
                    0 -> {
                        phonePay()
                    }
                    1 -> {
                        payByWx()
                    }
                    2 -> {
                        aliPay()
                    }
                }
            }
        }
    }

    /**
     * Makes the checkboxes act as a radio group. Unchecking the current choice is undone, and
     * checking another box selects it. Example: with index 0, checking checkbox2 sets index 1, and
     * the sync unchecks checkbox1. Its callback then sees index 1, so it does not revert.
     */
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        when (buttonView) {
            mBinding.checkbox1 -> {
                if (!isChecked && selectPayIndex == 0){
                    mBinding.checkbox1.isChecked = true
                }else if (isChecked)
                {
                    selectPayIndex = 0
                    changeSelectedButton()
                }
            }
            mBinding.checkbox2 -> {
                if (!isChecked && selectPayIndex == 1){
                    mBinding.checkbox2.isChecked = true
                }else if (isChecked)
                {
                    selectPayIndex = 1
                    changeSelectedButton()
                }
            }

            mBinding.checkbox3 -> {
                if (!isChecked && selectPayIndex == 2){
                    mBinding.checkbox3.isChecked = true
                }else if (isChecked)
                {
                    selectPayIndex = 2
                    changeSelectedButton()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Any dialog left from an external payment page is dismissed on return. It is shown again
        // only while an order is still pending.
        loadingDialog.value?.dismiss()
        if (!TextUtils.isEmpty(orderNum)) {
            loadingDialog.value?.show()
            mViewModel?.checkOrderStatus(orderNum)
        }
    }


    /**
     * 微信支付
     */
    private fun payByWx() {
        loadingDialog.value?.show()
        // A null price on the selected plan aborts the payment and dismisses the dialog it just
        // showed.
        val price = itemAdapter.data[itemAdapter.selectPosition].price ?: run {
            loadingDialog.value?.dismiss()
            return
        }
        // The URL carries the user's uid, the price and the plan index as typeid.
        load("http://pay.example/startwxpay?uid=${UserDataManager.getInstance().userSystem?.uid}&price=${price}&typeid=${itemAdapter.selectPosition}")
    }

    /**
     * 话费支付
     */
    private fun phonePay() {
        // The dialog stays up while the web activity is open and is dismissed by onResume on
        // return. A missing phone number is sent as "-1".
        loadingDialog.value?.show()
        ActivityRouter.startWebViewActivity(this, "",
            "https://billing.example/pay/order?phone=${UserDataManager.getInstance()
                .userSystem?.phonenum ?: "-1"}&appid=YOUR_APP_ID&sid=200605&fromApp=1")
    }

    /**
     * 支付宝支付
     */
    private fun aliPay() {
        loadingDialog.value?.show()
        val price = itemAdapter.data[itemAdapter.selectPosition].price
        // Both a price and a uid are needed before the view model is called. The reply arrives
        // through mAliPayResult.
        if (price == null || UserDataManager.getInstance().userSystem?.uid == null) {
            loadingDialog.value?.dismiss()
            return
        }
        mViewModel?.apply {
            aliPay(UserDataManager.getInstance().userSystem?.uid ?: -1, price,itemAdapter.selectPosition)
        }
    }

    private fun load(url:String) {
        initEmptyWebView()
        // The URL is expanded with extra parameters by WebViewDelegate, and the unexpanded URL is
        // sent as the Referer header.
        val realThirdUrl = WebViewDelegate.getUrlWithParams(this, url)
        val map = HashMap<String, String>()
        map["Referer"] = url
        mLocalWebView!!.loadUrl(realThirdUrl, map)
    }


    override fun getLayoutId(): Int = R.layout.activity_recharge
    /**
     * Declared inner so a plan click can call changePayType and read the activity's state.
     */
    inner class ItemAdapter :
        MultilItemAdapter<RechargeJson>() {
        var selectPosition = 0
        override fun onBindViewHolder(myViewHolder: RvComboAdapter.ViewHolder, i: Int) {
            val item = data[i]
            myViewHolder.setText(R.id.title, item.title)
                .setText(R.id.money, item.priceStr)
                .setText(R.id.tip, item.tip)
            // The selected plan gets the highlighted outline drawable, and all other plans get the
            // plain one.
            if (selectPosition != i) {
                myViewHolder.itemView.setBackgroundResource(R.drawable.button_round_stroke_dd)
            } else {
                myViewHolder.itemView.setBackgroundResource(R.drawable.button_round_stroke_ff8732)
            }
            // Captures the bound position i. A click selects it, rebinds every item to redraw the
            // outlines, and updates the payment rows.
            myViewHolder.itemView.setOnClickListener(object : ItemClickListener(this) {
                override fun onClickSafe(view: View) {
                    selectPosition = i
                    notifyDataSetChanged()
                    changePayType(selectPosition)
                }
            })
        }

        /**
         * Every item shares one view type and one layout.
         */
        override fun getItemViewType(i: Int): Int {
            return 11
        }

        override fun getItemLayoutIds(i: Int): Int {
            return R.layout.item_recharge_vip
        }

    }

}


/**
 * Both callbacks are no-ops; it only fills the web view's chrome client slot.
 */
private class WebChromeClientImpl : OnWebViewChromeClient() {
    override fun onProgressChanged(view: Any?, newProgress: Int) {
    }

    override fun onReceivedTitle(view: Any?, title: String) {
    }
}

private class AliPayResultObserver(val activity: RechargeActivity) : Observer<ResponseData<ReturnJson>> {
    override fun onChanged(data: ResponseData<ReturnJson>) {
        val s = data.data?.content
        // Empty content shows a failure toast and never reaches AlipayHandler.
        if (s.isNullOrEmpty()) {
            SmToast.showToast(activity, "支付失败")
            return
        }
        // Error and cancel both show the same failure toast. Only success goes on to check the
        // order.
        AlipayHandler.onNewAliPayResult(s, object : SimpleAlipayCallback() {
            override fun onAliPayError(aliPayCode: Int?, payResult: String?) {
                SmToast.showToast(activity, "支付失败")
            }

            override fun onAliPayCancel(aliPayCode: Int?, payResult: String?) {
                SmToast.showToast(activity, "支付失败")
            }

            override fun onAliPaySuccess(aliPayCode: Int?, payResult: String?) {
                // Asks the view model to check the order using a hash of the current time and uid.
                // The reply arrives through mOrderResult, which closes the screen when the code is
                // 1.
                activity.mViewModel?.checkOrderStatus(MD5.getMD5(System.currentTimeMillis().toString() + UserDataManager.getInstance().userSystem?.uid))
            }
        })
    }

}
