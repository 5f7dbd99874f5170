/*
 * Holds a version-check reply: the inherited status, message and state, plus app, version, publish
 * time, update flags and feature text. need_update and force_update are Int flags that stay 0
 * unless set.
 */
package com.taldatix.app.bean

import com.taldatix.app.network.BaseReqCallBean

class CheckVersionBean: BaseReqCallBean(){

    /**App 类型*/
    var app: String? = null
    /**版本号*/
    var version: String? = null
    /**发布时间*/
    var publish_time: String? = null
    /**是否需要更新的标志*/
    var need_update: Int = 0
    /**强制更新与否的标志*/
    var force_update: Int = 0
    /**特性*/
    var feature: String? = null
    var url: String? = null

    override fun toString(): String {
        // Written by hand because this is not a data class, so the inherited fields must be listed
        // explicitly.
        return "CheckVersionBean(status=$status, message=$message, state=$state, app=$app, version=$version, publish_time=$publish_time, need_update=$need_update, force_update=$force_update, feature=$feature, url=$url)"
    }


}
