/*
 * Pairs a title with its list of IdNameBean items in one mutable data class.
 */
package com.taldatix.app.bean

data class HotCityBean(var title: String,
                       var items: List<IdNameBean>)
