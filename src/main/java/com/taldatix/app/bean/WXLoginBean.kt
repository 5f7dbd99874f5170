/*
 * Carries an access token together with an openid, both reassignable.
 */
package com.taldatix.app.bean

data class WXLoginBean(
    var access_token: String,
    var openid: String
)
