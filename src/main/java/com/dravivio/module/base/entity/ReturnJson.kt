package com.dravivio.module.base.entity

/**
 * A server answer: code 1 is success; content carries its text (an order to pay, say).
 */
data class ReturnJson(val code: Int = 0, val content: String? = null)
