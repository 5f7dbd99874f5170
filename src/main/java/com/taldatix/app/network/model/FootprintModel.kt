/*
 * Wraps a list of integer ids in one data object.
 */
package com.taldatix.app.network.model

data class FootprintModel(
    val ids: List<Int>
)
