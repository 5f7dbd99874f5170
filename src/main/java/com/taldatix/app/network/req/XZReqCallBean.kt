/*
 * ReqCallBean variant carrying a top ad count, 0 until set.
 */
package com.taldatix.app.network.req

import com.taldatix.app.network.ReqCallBean

class XZReqCallBean<T> : ReqCallBean<T>() {
    /**
     * 置顶广告数量
     */
    var topAdCount: Int = 0
}
