package com.dravivio.module.base.net

/**
 * The server's envelope around each answer.
 */
data class ResponseData<T>(val data: T? = null)
