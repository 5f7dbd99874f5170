/*
 * Data class pairing an id with a Long time, so equality compares both.
 */
package com.taldatix.app.bean

data class FootprintHistoryBean(
        var id: Int,
        // 足迹时间
        var time: Long
)
