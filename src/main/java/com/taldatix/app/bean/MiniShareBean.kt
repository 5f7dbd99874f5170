/*
 * Immutable holder of a path, small avatar string and a name.
 */
package com.taldatix.app.bean

data class MiniShareBean(val path: String, val smallAvatar: String, val name: String)
