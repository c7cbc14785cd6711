package com.dravivio.module.base.entity

/**
 * The signed-in user: orderstatus 1 is a member, cardtype the card bought (月卡, 年卡).
 */
data class UserSystem(
    var uid: Int = 0,
    var phonenum: String? = null,
    var orderstatus: Int = 0,
    var cardtype: String? = null
)
