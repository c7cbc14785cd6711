package com.dravivio.module.base.pay

import android.os.Handler
import android.os.Looper
import com.alipay.sdk.app.PayTask
import kotlin.concurrent.thread

object AlipayHandler {
    /**
     * Pays [orderInfo] through the Alipay client off the main thread, then reports on it:
     * 9000 success, 6001 cancelled, anything else an error.
     */
    fun onNewAliPayResult(orderInfo: String, callback: SimpleAlipayCallback) {
        thread {
            val result = PayTask().pay(orderInfo)
            val code = result["resultStatus"]?.toIntOrNull()
            val text = result["result"]
            Handler(Looper.getMainLooper()).post {
                when (code) {
                    9000 -> callback.onAliPaySuccess(code, text)
                    6001 -> callback.onAliPayCancel(code, text)
                    else -> callback.onAliPayError(code, text)
                }
            }
        }
    }
}
