/*
 * One shared Gson with default settings, reused for every conversion.
 */
package com.dravivio.module.base.util

import com.google.gson.Gson

object GsonSingleton {
    private val gson = Gson()

    fun getInstance(): Gson = gson
}
