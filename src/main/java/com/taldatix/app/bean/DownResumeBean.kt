/*
 * Extends BaseReqCallBean with a path that stays empty until assigned.
 */
package com.taldatix.app.bean

import com.taldatix.app.network.BaseReqCallBean

class DownResumeBean : BaseReqCallBean() {
    var path:String = ""
}
