/*
 * Holds the resume download request for the web screens, wrapping a UserRepository call in the
 * base handleRequest flow.
 */
package com.taldatix.app.page.webview_page

import com.taldatix.app.base.BaseViewModel
import com.taldatix.app.bean.DownResumeBean
import com.taldatix.app.network.ReqState
import com.taldatix.app.network.repository.UserRepository

class WebViewViewModel : BaseViewModel() {
    private val mUserRepository = UserRepository()

    //下载简历
    fun downResume(resume_id: String, success: ((DownResumeBean) -> Unit)? = null) {
        // On a Success state the bean goes to the optional callback; any other state shows a
        // failure message and the callback is not called.
        handleRequest(request = {
            mUserRepository.downResume(resume_id)
        }, onResponse = {
            if (it.state == ReqState.Success) {
                success?.invoke(it)
            } else {
                showMessage("下载失败")
            }
        })
    }
}
