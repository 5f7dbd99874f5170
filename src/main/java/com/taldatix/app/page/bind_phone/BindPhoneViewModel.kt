/*
 * Sends an SMS code for binding a phone, then binds that phone to the current account using the
 * code and the stored unionId. Both calls go through handleRequest. Each shows the server message,
 * or local text when the message is null. A successful bind is also recorded through
 * UserInfoManager.loginSuccess.
 */
package com.taldatix.app.page.bind_phone

import androidx.lifecycle.MutableLiveData

import com.taldatix.app.base.BaseViewModel
import com.taldatix.app.bean.UserInfoBean
import com.taldatix.app.manager.UserInfoManager
import com.taldatix.app.network.ReqState
import com.taldatix.app.network.repository.UserRepository

class BindPhoneViewModel : BaseViewModel() {

    private val userRepository = UserRepository()

    /**
     * Starts at 0, meaning no countdown is running; nothing in this class changes it.
     */
    val timerLiveData = MutableLiveData<Int>(0)

    fun sendCodeBindPhone(phone: String) {
        handleRequest(
            request = {
                userRepository.sendCodeByBindPhone(phone)
            },
            onResponse = { res ->
                if (res.state == ReqState.Success) {
                    showMessage(res.message ?: "短信验证码已发送")
                } else {
                    showMessage(res.message ?: "发送失败")
                }
            }
        )
    }

    fun bindPhone(
        phone: String,
        code: String,
        callback: ((UserInfoBean) -> Unit)? = null
    ) {
        handleRequest(
            request = {
                userRepository.bindPhone(phone, code, UserInfoManager.INSTANCE.unionId ?: "")
            },
            onResponse = { res ->
                if (res.state == ReqState.Success) {
                    UserInfoManager.INSTANCE.loginSuccess(res)
                    showMessage(res.message ?: "验证成功")
                } else {
                    showMessage(res.message ?: "验证失败")
                }
                callback?.invoke(res)
            }
        )
    }
}
