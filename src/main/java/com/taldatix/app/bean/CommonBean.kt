/*
 * Bundles a status string with hot city, position tab, trade tab and college data.
 */
package com.taldatix.app.bean

data class CommonBean(
        var status: String,
        var cityhot: List<HotCityBean>,
        var position: List<PositionTabBean>,
        var trade: TradeTabBean,
        var college: CollegeData
)
