/*
 * Mutable holder for a user's account data that extends BaseReqCallBean, so it also carries
 * whatever that base defines. Every property is nullable or has a default, so an instance can be
 * created empty and filled in field by field. The nested types describe the company, the staff
 * role, the counters and a first-resume preview.
 */
package com.taldatix.app.bean

import com.taldatix.app.network.BaseReqCallBean

class UserInfoBean : BaseReqCallBean() {
    var auth: String? = null
    var company: companyBean? = null
    var cookie: String? = null
    var email: String? = null
    var hr_staff: HrStaffBean? = null
    /**
     * The binding and change flags all start false until they are set.
     */
    var infoFlag: Boolean = false
    var isAliBind: Boolean = false
    var isEmailBind: Boolean = false
    var isNameChange: Boolean = false
    var isPhoneBind: Boolean = false
    var isWechatBind: Boolean = false
    var myFirstResume: PreviewResumeBean? = null
    var num: NumBean? = null
    var phone: String? = null
    var pushCode: String? = null
    var register_time: String? = null
    var info: InfoBean? = null
    var returnUrl: String? = null
    var role: Int? = null
    var saveCount: Int? = null
    var session: String? = null
    var submitCount: Int? = null
    var user_id: Int? = null
    var trade: ArrayList<Trade>? = null

    /**
     * The nested types are declared inner, so each one can only be constructed through an existing
     * UserInfoBean instance.
     */
    inner class NumBean() {
        var backlog: Int = 0
        var test1: Int = 0
    }

    inner class HrStaffBean() {
        var role: Int? = null
    }

    inner class PreviewResumeBean() {
        var completion: Int? = null
        var id: Int? = null
        var previewImageUrls: List<String>? = null
    }

    inner class companyBean() {
        var fullname: String? = null
        var id: Int? = null
        var logoUrl: String? = null
        var shortname: String? = null
    }
}
