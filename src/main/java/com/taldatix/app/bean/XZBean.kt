/*
 * Open, mutable record with company, brand, university, city and position fields plus saved and
 * expired flags. Other classes may subclass it and add their own fields.
 */
package com.taldatix.app.bean

open class XZBean {
    var active_time: String? = null
    var applyType: Int? = null
    var brandName: String? = null
    var cities: List<String>? = null
    var company: String? = null
    /**
     * id defaults to 0 rather than null, so an unset id cannot be told apart from an id of 0.
     */
    var id: Int = 0
    var infocity: List<String>? = null
    var infokeyDisplay: List<String>? = null
    var isExpired: Boolean = false
    var isSaved: Boolean = false
    var is_official: Int = 0
    var kind: String? = null
    var kzScale: String? = null
    var kzTradeName: String? = null
    var kzYears: String? = null
    var logoUrl: String? = null
    var num: Int? = null
    var positionNames: List<String>? = null
    var qcc_company: QQCCompanyBean? = null
    var qcc_company_id: Int? = null
    var title: String? = null
    var univ_id: Int? = null
    var universityName: String? = null
    var universityShortName: String? = null
    /**
     * These three are nullable yet default to 0, so they hold null only if it is assigned
     * explicitly.
     */
    var totalClicks: Int? = 0
    var company_id: Int? = 0
    var brand_id: Int? = 0
}
