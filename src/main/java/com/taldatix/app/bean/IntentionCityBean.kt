/*
 * Pairs a list of hot city names with per-province city groupings.
 */
package com.taldatix.app.bean

data class IntentionCityBean(var hotCity: List<String>,
                        var data: List<IntentionCityItemBean>)
