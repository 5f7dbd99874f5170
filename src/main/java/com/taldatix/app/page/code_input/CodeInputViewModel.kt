/*
 * Sends a verification code to a phone number for either login or password recovery, and reports
 * the outcome to the user as a message. Request errors and error states show a failure message,
 * success shows the server's message or a default. timerLiveData starts at 0 and is not changed in
 * this class.
 */
package com.taldatix.app.page.code_input

import androidx.lifecycle.MutableLiveData
import com.taldatix.app.base.BaseViewModel
import com.taldatix.app.network.ReqState
import com.taldatix.app.network.repository.UserRepository

/**
 * Description:验证码输入
 */
class CodeInputViewModel : BaseViewModel() {

    //验证码仓库
    private val mUserRepository = UserRepository()
    //发送验证码倒计时-LiveData
    val timerLiveData = MutableLiveData(0)

    /**
     * 发送验证码 By 登录 or 找回密码
     */
    fun requestCode(phone: String, type: CodeInputFragment.Companion.GetCodeType) {
        handleRequest(
            error = { showMessage("发送失败") },
            request = {
                when (type) {
                    // The type picks the repository call; LOGIN and FIND_PWD are the only
                    // branches, so adding a GetCodeType value makes this when non-exhaustive.
                    CodeInputFragment.Companion.GetCodeType.LOGIN -> mUserRepository.sendCodeByLogin(
                        phone
                    )
                    CodeInputFragment.Companion.GetCodeType.FIND_PWD -> mUserRepository.sendCodeByFindPwd(
                        phone
                    )
                }
            },
            onResponse = { res ->
                when (res.state) {
                    // A server message takes priority over the fallback text. States other than
                    // Success and Error produce no message.
                    ReqState.Success -> {
                        showMessage(res.message ?: "发送成功")
                    }
                    ReqState.Error -> {
                        showMessage(res.message ?: "发送失败")
                    }
                    else -> {
                    }
                }
            }
        )
    }
}
