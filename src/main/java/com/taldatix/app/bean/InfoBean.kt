/*
 * Holds one user's profile as a mutable data class; every field except isNameCanChange is
 * nullable.
 */
package com.taldatix.app.bean

data class InfoBean(
    var id: Int?,//用户id
    var positionIntention: List<String>?, //意向职位
    var cityIntention: List<String>?, //期望城市
    var cityIntentionShort: List<String>?,
    var birth: String?, //生日
    var college: Int?,
    var college_name: String?,
    var degree: Int?, //学历
    var degreeName: String?,
    var education: Int?,
    var educationName: String?,
    var email: String?,
    var faceLargeFullUrl: String?,
    var graduation: String?,
    var graduationName: String?,
    var graduation_date: String?, //毕业时间
    var isNameCanChange:Boolean=false,
    var is_ali_zhima_sync: Int?, //认证状态
    var major:Int?,
    var majorName: String?,
    var name: String?,
    var origin: String?, //籍贯
    var phone: String?,  // 手机号
    var pushCode: String?, //推荐码
    var sex: Int?,//性别
    var university:Int?,
    var universityName: String?,
    var tradeIntention: String?
)
