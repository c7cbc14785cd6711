package com.dravivio.module.base.pay

/**
 * The outcome of an Alipay payment, with Alipay's result code and text; override what is needed.
 */
open class SimpleAlipayCallback {
    open fun onAliPaySuccess(aliPayCode: Int?, payResult: String?) {
    }

    open fun onAliPayCancel(aliPayCode: Int?, payResult: String?) {
    }

    open fun onAliPayError(aliPayCode: Int?, payResult: String?) {
    }
}
