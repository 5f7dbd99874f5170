/*
 * Groups one province name with the list of its city names.
 */
package com.taldatix.app.bean

data class IntentionCityItemBean(
        var province: String,
        var city: List<String>)
