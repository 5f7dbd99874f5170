package com.daltato.data.protocol

import h.a_2

/**
 * Every Resource is exactly one of Success, Error or Loading, so the toString when below needs no
 * else branch.
 */
@a_2
sealed class Resource<out R> {
    @a_2
    data class Success<out T>(val data: T, val notifyMsg: String? = null) : Resource<T>()
    @a_2
    data class Error(val errorCode:String? = null,val errorMsg:String? = null, val exception: Throwable? = null, var data:Any? = null) : Resource<Nothing>()
    object Loading : Resource<Nothing>()

    override fun toString(): String {
        return when (this) {
            is Success<*> -> "Success[data=$data,notifyMsg=$notifyMsg]"
            Loading -> "Loading"
            is Error -> "Error[errorCode=$errorMsg,errorMsg=$errorMsg,exception=$exception]"
        }
    }
}
