/*
 * Wraps a response with a head and a typed body; success needs a head code of 200 plus an
 * acceptable body errcode.
 */
package com.daltato.data.net.daltato

import androidx.annotation.Keep

@Keep
data class NetRequestInfo<T : BaseData?>(
        val head: Head? = null,
        val data: T? = null
) {
    /**
     * A body errcode wins over the head code; empty string when neither exists.
     */
    fun getCode(): String {
        return data?.errcode ?: head?.code ?: ""
    }

    fun getMsg(): String {
        return head?.msg ?: ""
    }

    /**
     * Example: head 200 with errcode "ok" passes, while head 200 with null data fails.
     */
    fun isOK(): Boolean {
        return head?.code == "200"
                && data != null && when (val errcode = data.errcode) {
            null -> true
            "", "200", "ok" -> true
            else -> false
        }

    }

    @Keep
    data class Head(
            val code: String? = null,
            val msg: String? = null
    )
}
