/*
 * One trade tab item: its id, its name and the id of its trade type.
 */
package com.taldatix.app.bean

data class TradeTabItemBean(
    var id: Int,
    var name: String,
    var trade_type_id: Int
)
