package com.taldatix.app.bean

/**
 * Every field except id is nullable; logo and logoUrl are kept as two separate values.
 */
data class BrandBean(
    /**id*/
    var id: Int,
    /**名称*/
    var name: String?,
    /**日期*/
    var date: String?,
    /**logo*/
    var logo: String?,
    /**url*/
    var url: String?,
    /**创建时间*/
    var create_time: String?,
    /**用户 ID*/
    var user_id: Int?,
    /**标签1*/
    var lable1: String?,
    /**标签2*/
    var lable2: String?,
    /**标签3*/
    var lable3: String?,
    /**品牌信息 可能为 null*/
    var info: CompanyBean?,
    /**品牌 logo 实际 url*/
    var logoUrl: String?){
}
