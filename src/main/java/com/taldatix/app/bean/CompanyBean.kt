/*
 * Holds a company with its logo and positions; positionCount is a separate field from the
 * positions list.
 */
package com.taldatix.app.bean

data class CompanyBean(
        var id: Int,
        var title: String,
        var company: String,
        var logoUrl: String,
        var positions: ArrayList<PositionBean>,
        var positionCount: Int
)
