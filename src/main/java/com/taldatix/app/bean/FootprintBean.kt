/*
 * Adds a Long time to XZBean that stays 0 until assigned.
 */
package com.taldatix.app.bean

class FootprintBean: XZBean() {
    // 足迹时间
    var time: Long = 0
}
