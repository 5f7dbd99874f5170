package com.taldatix.app.bean

//fresh_students 0：不是应届生 ,1：是应届生
//internship 	0：不是实习 ,1：是实习
data class PositionBean(
    var id:Int,
    var name:String,
    var resume:String,
    var city:String,
    var info_id:Int,
    var company_id:Int,
    var create_time:String,
    var update_time:String,
    var expire_time:String,
    var sort:Int,
    var is_deleted:Int,
    var content_offset:Int,
    var description:String,
    var fresh_students:Int,
    var major:String,
    var degree:String,
    var gpt_major:String,
    var internship:Int,
    var isMultiselect:Int,
    var isNt:Int



)
