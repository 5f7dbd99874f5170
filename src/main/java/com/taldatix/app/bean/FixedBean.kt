/*
 * Holds wechat and jl_confirm as nullable ints and jl_perfect, all starting as null.
 */
package com.taldatix.app.bean

class FixedBean {
    var wechat:Int? = null
    var jl_confirm:Int? = null
    var jl_perfect:JLPerfectBean? = null
}
