/*
 * Pairs one trade name with the list of its sub-trade names.
 */
package com.taldatix.app.bean

data class TradeItemBean(val sub_trade: List<String>, val trade: String)
