/*
 * Drives password recovery: sendCodeFindPwd asks the server to text a code to a phone, and findPwd
 * sends the phone, that code and the hashed new password to reset it. Both go through the
 * inherited handleRequest and show the server's message, or a fixed fallback text when the message
 * is null.
 */
package com.taldatix.app.page.find_pwd

import androidx.lifecycle.MutableLiveData

import com.taldatix.app.base.BaseViewModel
import com.taldatix.app.network.BaseReqCallBean
import com.taldatix.app.network.ReqState
import com.taldatix.app.network.repository.UserRepository
import com.taldatix.app.utils.Utils

class FindPwdViewModel : BaseViewModel() {
    private val userRepository = UserRepository()
    /**
     * Starts at 0, and nothing in this class changes it.
     */
    val timerLiveData = MutableLiveData(0)

    fun sendCodeFindPwd(phone: String) {
        handleRequest(
            request = {
                userRepository.sendCodeByFindPwd(phone)
            },
            onResponse = { res: BaseReqCallBean ->
                if (res.state == ReqState.Success) {
                    showMessage(res.message ?: "短信验证码已发送")
                } else {
                    showMessage(res.message ?: "发送失败")
                }
            }
        )
    }

    /**
     * success runs only when the response state is Success, after the message is shown. On any
     * other state it is not called.
     */
    fun findPwd(phone:String,code:String,pwd:String,success:(()->Unit)?=null){
        // The request carries the result of Utils.MD5, not the raw password.
        val pwdEncode = Utils.MD5(pwd)
        handleRequest(
            request = {
               userRepository.resetPwd(phone,code,pwdEncode)
            },
            onResponse = { res: BaseReqCallBean ->
                if (res.state == ReqState.Success) {
                    showMessage(res.message ?: "重置成功")
                    success?.invoke()
                } else {
                    showMessage(res.message ?: "重置失败")
                }
            }
        )
    }
}
