/*
 * Adds String extensions that parse to Int with 0 as the fallback, build indexed form keys, and
 * take a string's trimmed tail.
 */
@file:JvmName("StringExtKt")

package com.daltato.utils.str

fun String?.toIntOrZero() : Int {
    if (this != null) {
        return this.toIntOrNull() ?: 0
    }
    return 0
}

fun String.formKeyList(list: List<String>?) : Map<String, String> {
    val map = mutableMapOf<String, String>()
    // A receiver of "tags" produces keys "tags[0]", "tags[1]" and so on.
    list?.forEachIndexed { index, s ->
       map["${this}[$index]"] = s
    }
    return map
}

val String?.lastTwoChars: String
    get() {
        if (this == null) return ""
        if (this.length < 2) return this
        return this.substring(this.length - 2, this.length).trim()
    }
