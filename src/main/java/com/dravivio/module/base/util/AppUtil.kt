/*
 * Reads the installed package's version name, which may be null.
 */
package com.dravivio.module.base.util

import android.content.Context

object AppUtil {
    fun getAppVersionName(context: Context): String? =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName
}
