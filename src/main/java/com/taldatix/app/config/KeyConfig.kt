/*
 * Groups three string key constants so that every caller shares the same literals.
 */
package com.taldatix.app.config

/**
 * 存key的小地方
 */
object KeyConfig {
    const val LIVE = "live"
    const val XJH = "xjh"
    const val XYZP = "xyzp"
}
