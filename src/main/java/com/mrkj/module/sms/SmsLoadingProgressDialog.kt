/*
 * Wraps a plain ProgressBar in a Dialog. Its Builder only sets whether the dialog can be
 * cancelled, and the default is not cancelable.
 */
package com.mrkj.module.sms

import android.app.Dialog
import android.content.Context
import android.widget.ProgressBar

/**
 * A progress dialog shown while a payment is under way.
 */
class SmsLoadingProgressDialog(context: Context) : Dialog(context) {
    init {
        setContentView(ProgressBar(context))
    }

    class Builder(private val context: Context) {
        private var cancelable = false

        fun setCancelable(cancelable: Boolean) = apply { this.cancelable = cancelable }

        /**
         * create does not show the dialog; the caller must call show.
         */
        fun create() = SmsLoadingProgressDialog(context).also { it.setCancelable(cancelable) }
    }
}
