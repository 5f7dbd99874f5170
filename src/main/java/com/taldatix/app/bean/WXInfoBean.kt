/*
 * Holds one unionid value; the empty class body adds nothing beyond the data class members.
 */
package com.taldatix.app.bean

data class WXInfoBean(var unionid: String) {
}
