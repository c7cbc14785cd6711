package com.dravivio.module.base.widget

import android.content.Context
import androidx.appcompat.app.AlertDialog

/**
 * The app's confirmation dialog: the caller's title, message and positive button, beside 取消.
 */
object SmDefaultDialog {
    class Builder(context: Context) : AlertDialog.Builder(context) {
        init {
            setNegativeButton("取消", null)
        }
    }
}
