/*
 * Backs the account-deletion screen with two LiveData fields that the fragment observes, and it
 * sends the SMS-code and close-account requests. Each request goes through handleRequest with
 * three lambdas: a fixed failure message, the repository call, and a handler for the result. Only
 * a successful close reaches the fragment's callback; every other outcome just shows a message.
 */
package com.taldatix.app.page.mine.logOff

import androidx.lifecycle.MutableLiveData

import com.taldatix.app.base.BaseViewModel
import com.taldatix.app.network.BaseReqCallBean
import com.taldatix.app.network.ReqState
import com.taldatix.app.network.repository.UserRepository

/**
 * 注销账户
 */
class LogOffViwModel : BaseViewModel(){

    private val mUserRepository = UserRepository()

    /**
     * 验证码倒计时
     */
    val timerLiveData = MutableLiveData<Int?>(null)

    val logOffVerifyCodeLiveData = MutableLiveData<Boolean>(false)



    /**
     * 获取手机验证码
     */
    fun requestCode(phone:String){

        handleRequest(false,
            {
                showMessage("发送失败")
            },
            {
                mUserRepository.sendCodeByLogOff(phone)
            },
            {
                // Success and Error show the server message, or a default if it is null; any other
                // state shows nothing.
                when(it.state){
                    ReqState.Success ->{
                        showMessage(it.message?:"发送成功")
                    }
                    ReqState.Error -> {
                        showMessage(it.message?:"发送失败")
                    }
                    else -> {}
                }
            })

    }

    /**
     * 注销账号
     */
    fun closeAccount(code:String, callback:(BaseReqCallBean)->Unit){

        handleRequest(false,
            {
                showMessage("验证码错误，请重试")
            },
            {
                mUserRepository.closeAccount(code)
            },
            {
                // Only an OK response calls the callback; otherwise the server message or a
                // default is shown and the screen stays open.
                if (it.isOk){

                    callback(it)
                }else{
                    showMessage(it.message?:"验证码错误，请重试")
                }
            })
    }
}
