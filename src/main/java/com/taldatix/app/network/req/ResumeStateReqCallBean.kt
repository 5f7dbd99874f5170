/*
 * Response holder adding an email, a resume post quota that starts at 0, and a nullable resume
 * list to BaseReqCallBean.
 */
package com.taldatix.app.network.req

import com.taldatix.app.bean.ResumeBean
import com.taldatix.app.network.BaseReqCallBean

class ResumeStateReqCallBean : BaseReqCallBean() {

    var email: String? = null

    /**
     * 简历岗位总数
     */
    var resume_post_quota: Int? = 0

    // 简历岗位列表
    var resumes: List<ResumeBean>? = null
}
