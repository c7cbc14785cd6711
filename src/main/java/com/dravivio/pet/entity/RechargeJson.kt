package com.dravivio.pet.entity

/**
 * A membership price (price in fen), or an order of one: tip is then its paid state.
 */
data class RechargeJson(
    val price: Int? = null,
    val priceStr: String? = null,
    val title: String? = null,
    val tip: String? = null
)
