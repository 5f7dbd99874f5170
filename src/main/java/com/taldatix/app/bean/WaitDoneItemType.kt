/*
 * The four kinds a WaitDoneItem can be tagged with.
 */
package com.taldatix.app.bean

enum class WaitDoneItemType {
    JL_CONFIRM,
    JL_PERFECT,
    BIND_WECHAT,
    XZWS
}
