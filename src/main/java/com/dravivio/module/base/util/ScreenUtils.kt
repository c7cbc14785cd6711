/*
 * Converts dp to rounded px; without a context, density 1 applies.
 */
package com.dravivio.module.base.util

import android.content.Context

object ScreenUtils {
    fun dp2px(context: Context?, dp: Float): Int =
        (dp * (context?.resources?.displayMetrics?.density ?: 1f) + 0.5f).toInt()
}
