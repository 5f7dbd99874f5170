/*
 * Holds a list of id-name pairs alongside a list of trade tab items, both reassignable.
 */
package com.taldatix.app.bean

data class TradeTabBean(
    var list: List<IdNameBean>,
    var trade: List<TradeTabItemBean>
)
