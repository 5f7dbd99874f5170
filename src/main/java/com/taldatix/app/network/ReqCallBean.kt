package com.taldatix.app.network

/**
 * 带 data 的接口返回
 */
open class ReqCallBean<T> : BaseReqCallBean() {
    var data: T? = null
}
