/*
 * Response of hot strings plus TradeItemBean list, extending BaseReqCallBean.
 */
package com.taldatix.app.bean

import com.taldatix.app.network.BaseReqCallBean

class TradeBean(
    val hots: List<String>,
    val list: List<TradeItemBean>
) : BaseReqCallBean() {
}
