/*
 * Holds only an optional numeric id, null until set.
 */
package com.taldatix.app.bean

/**
 * 小程序添加足迹事件的数据
 */
class AddFootprintBean {
    var id: Int? = null
}
