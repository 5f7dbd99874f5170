/*
 * Wraps one password string in a data object under a fixed field name.
 */
package com.taldatix.app.network.model

data class PwdModel(
    val md5_password: String
)
