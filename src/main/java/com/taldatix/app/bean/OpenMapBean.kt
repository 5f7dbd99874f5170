/*
 * Immutable holder of a latitude, longitude and address string.
 */
package com.taldatix.app.bean

data class OpenMapBean(val latitude: Double, val longitude: Double, val address: String)
