/*
 * Wraps an operation's outcome as a success with data and an optional message, an error with an
 * optional code, message, cause and payload, or a loading marker.
 */
package com.daltato.data.protocol

import androidx.annotation.Keep

@Keep
sealed class Resource<out R> {
    @Keep
    data class Success<out T>(val data: T, val notifyMsg: String? = null) : Resource<T>()
    @Keep
    data class Error(val errorCode:String? = null,val errorMsg:String? = null, val exception: Throwable? = null, var data:Any? = null) : Resource<Nothing>()
    object Loading : Resource<Nothing>()

    /**
     * The Error text leaves out data, so an attached payload never shows up when a result is
     * logged or printed.
     */
    final override fun toString(): String {
        return when (this) {
            is Success<*> -> "Success[data=$data,notifyMsg=$notifyMsg]"
            Loading -> "Loading"
            is Error -> "Error[errorCode=$errorCode,errorMsg=$errorMsg,exception=$exception]"
        }
    }
}
