package com.dravivio.pet.view.vm

import androidx.lifecycle.MutableLiveData
import com.dravivio.module.base.entity.ReturnJson
import com.dravivio.module.base.mvvm.BaseViewModel
import com.dravivio.module.base.net.ResponseData
import com.dravivio.module.base.net.SmHttpClient

/**
 * The purchase screen's server calls: an order's status, and an Alipay order to pay.
 */
class RechargePayVM : BaseViewModel() {
    val mOrderResult = MutableLiveData<ReturnJson>()
    val mAliPayResult = MutableLiveData<ResponseData<ReturnJson>>()

    /** Posts the order's status; a failed call counts as unpaid. */
    fun checkOrderStatus(orderNum: String) {
        SmHttpClient.getOrderStatus(orderNum) { mOrderResult.value = it?.data ?: ReturnJson() }
    }

    /** Posts the server's Alipay order; a failed call posts one with no content. */
    fun aliPay(uid: Int, price: Int, typeid: Int) {
        SmHttpClient.getAliPayOrder(uid, price, typeid) { mAliPayResult.value = it ?: ResponseData() }
    }
}
