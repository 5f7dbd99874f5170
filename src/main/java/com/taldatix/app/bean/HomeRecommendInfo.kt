/*
 * Extends ReqCallBean for a list of XZBean, adding nullable topAdCount, from and cache.
 */
package com.taldatix.app.bean

import com.taldatix.app.network.ReqCallBean

class HomeRecommendInfo : ReqCallBean<List<XZBean>>() {
    var topAdCount: Int? = null
    var from: String? = null
    var cache: String? = null
}
