// Stand-in for the Alipay client SDK (billing, needs Alipay's app and servers): nothing is paid.
package com.alipay.sdk.app

class PayTask {
    /** Answers resultStatus 6001 (cancelled), unless a test's own call set [nextResultStatus]. */
    fun pay(orderInfo: String): Map<String, String> {
        val status = nextResultStatus
        nextResultStatus = "6001"
        return mapOf("resultStatus" to status, "result" to orderInfo)
    }

    companion object {
        /** The answer to the next [pay] only; set by tests. */
        var nextResultStatus = "6001"
    }
}
