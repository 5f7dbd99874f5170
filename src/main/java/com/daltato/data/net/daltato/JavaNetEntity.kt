/*
 * Wraps a response envelope whose success comes only from the error flag, not the numeric code.
 */
package com.daltato.data.net.daltato

import androidx.annotation.Keep

@Keep
data class JavaNetEntity<T>(
        private val code: Int,
        private val msg: String?,
        private val message: String?,
        private val error: Boolean,
        val data: T?
) {
    fun getCode(): String = code.toString()
    /**
     * Prefers msg, falls back to message, and returns an empty string when both are null or empty.
     */
    fun getMsg(): String {
        return if (!msg.isNullOrEmpty()) msg
        else if (!message.isNullOrEmpty()) message
        else ""
    }

    val isOK: Boolean get() = !error
}
