/*
 * Plain mutable holder of nullable id, completion and title, all null initially.
 */
package com.taldatix.app.bean

class JLPerfectBean {
       var jl_id:Int? = null
       var completion:Int? = null
       var title:String?=null
}
