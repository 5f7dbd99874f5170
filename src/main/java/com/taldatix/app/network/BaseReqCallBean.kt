package com.taldatix.app.network

/**
 * 接口返回的公共部分：status 为 "success" 时成功，state 由 BaseRepository 按 status 设置
 */
open class BaseReqCallBean {
    var status: String? = null
    var code: Int? = null
    var message: String? = null
    var state: ReqState = ReqState.Error

    val isOk: Boolean
        get() = status == "success"
}
