/*
 * One flow entry: a position, a company and an update time, all nullable.
 */
package com.taldatix.app.bean

class WaitDoneFlowBean {
    var position: PositionBean? = null
    var info: CompanyBean? = null
    var update_time: String? = null
}
