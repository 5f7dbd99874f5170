/*
 * Holds a member profile and derives display strings from it: a short head label, a name with a
 * placeholder, and a masked phone.
 */
package com.daltato.data.net.daltato

import androidx.annotation.Keep

@Keep
data class WaterMemberEntity(
        val daltatoId: String? = "",
        val memberId: String? = "",
        val name: String? = "",
        val phone: String? = "",
        val avatar: String? = "",
        val isNew: Boolean,
        var hasPass: Boolean,
        var wmcToken: String? = ""
) {
    val head: String
        get() {
            // Takes the last two characters, so "abcd" gives "cd"; shorter or missing names fall
            // back to a fixed label.
            if (!name.isNullOrEmpty() && name.length >= 2) {
                return name.substring(name.length - 2)
            }
            return "先生"
        }
    val nameStr: String
        get() {
            return if (!name.isNullOrEmpty()) name else "设置名称"
        }

    /**
     * Accepts 11 characters starting with 1 whose second digit is above 2; a non-digit second
     * character is logged and still passes.
     */
    private fun isPhone(str: String?): Boolean {
        if (str == null) return false
        if (str.length != 11) return false
        val str1 = str.substring(0, 1)
        if ("1" != str1) return false
        try {
            val str2 = str.substring(1, 2).toInt()
            if (str2 <= 2) return false

        } catch (e: Exception) {
            e.printStackTrace()
        }
        return true

    }

    /**
     * Example: 13800001111 becomes 138****1111; anything isPhone rejects yields an empty string.
     */
    val omitPhone: String
        get() {
            return if (!phone.isNullOrEmpty() && isPhone(phone)) {
                val start = phone.substring(0, 3)
                val end = phone.substring(7, 11)
                start + "****" + end
            } else ""
        }
    fun isNewUser() = isNew
}
