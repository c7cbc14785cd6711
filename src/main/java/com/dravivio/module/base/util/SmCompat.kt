package com.dravivio.module.base.util

import android.content.Context
import android.util.TypedValue

object SmCompat {
    /** The colour that the theme gives [attr]. */
    fun getThemeColor(context: Context, attr: Int): Int {
        val value = TypedValue()
        context.theme.resolveAttribute(attr, value, true)
        return value.data
    }
}
