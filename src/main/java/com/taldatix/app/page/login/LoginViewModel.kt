/*
 * Handles login by password or by verification code through UserRepository, with results delivered
 * via handleRequest callbacks. On success, the user bean goes to UserInfoManager before the
 * caller's success callback runs. An error with code 20004 posts that code to
 * loginErrorCodeLiveData and stores user_id for a later revokeLogOff call, so revokeLogOff depends
 * on such an error having happened first. Other errors show the server message or a fallback text.
 */
package com.taldatix.app.page.login

import androidx.lifecycle.MutableLiveData
import com.taldatix.app.base.BaseViewModel
import com.taldatix.app.bean.UserInfoBean
import com.taldatix.app.manager.UserInfoManager
import com.taldatix.app.network.BaseReqCallBean
import com.taldatix.app.network.ReqState
import com.taldatix.app.network.repository.UserRepository
import com.taldatix.app.utils.Utils

class LoginViewModel : BaseViewModel() {

    private val mUserRepository = UserRepository()

    // 切换登录方式，默认验证码登录
    val loginWayLiveData = MutableLiveData(LoginFragment.Companion.LoginWay.CODE)

    // 登录返回错误码，方便区分是否是注销账号
    val loginErrorCodeLiveData = MutableLiveData(-1)

    // 记录登录code等于注销错误码时的用户id，用于撤销注销
    var user_id = 0

    fun changeLoginWay(way: LoginFragment.Companion.LoginWay) {
        // 如果变化了才重新刷新
        if (way != loginWayLiveData.value) {
            loginWayLiveData.postValue(way)
        }
    }

    /**
     * The repository receives only the MD5 digest, never pwd itself.
     */
    fun pwdLogin(phone: String, pwd: String, success: (UserInfoBean) -> Unit) {
        // 密码取MD5
        val md5Pwd = Utils.MD5(pwd)
        handleRequest(request = {
            mUserRepository.pwdLogin(phone, md5Pwd)
        }, onResponse = {
            when (it.state) {
                // 请求成功
                ReqState.Success -> {
                    UserInfoManager.INSTANCE.loginSuccess(it)
                    // 请求成功
                    success(it)
                }
                // 请求失败
                ReqState.Error -> {
                    if (it.code == 20004) {// 是注销
                        // The code is already known to be 20004 here, so the -1 fallback never
                        // applies.
                        loginErrorCodeLiveData.postValue(it.code ?: -1)
                        // If the response has no user_id, this stores 0, and revokeLogOff will
                        // then send 0.
                        user_id = it.user_id ?: 0
                    } else showMessage(it.message ?: "账号或密码错误")
                }
                else -> {}
            }
        })
    }

    /**
     * Same flow as pwdLogin, but the code is sent as is, without hashing.
     */
    fun codeLogin(phone: String, code: String, success: (UserInfoBean) -> Unit) {
        handleRequest(request = {
            mUserRepository.codeLogin(phone, code)
        }, onResponse = {
            when (it.state) {
                // 请求成功
                ReqState.Success -> {
                    UserInfoManager.INSTANCE.loginSuccess(it)
                    // 请求成功
                    success(it)
                }
                // 请求失败
                ReqState.Error -> {
                    if (it.code == 20004) {// 是注销
                        loginErrorCodeLiveData.postValue(it.code ?: -1)
                        user_id = it.user_id ?: 0
                    } else showMessage(it.message ?: "账号或密码错误")
                }
                else -> {}
            }
        })
    }

    /**
     * Sends the user_id saved by the last 20004 login error. The callback runs only when the
     * response is ok. Request failures go to the error lambda, which shows a fixed message.
     */
    fun revokeLogOff(callback: (BaseReqCallBean) -> Unit) {
        handleRequest(request = {
            mUserRepository.revokeLogOff(user_id)
        }, error = { showMessage("撤销注销失败，请稍后重试") }, onResponse = {
            if (it.isOk) {
                showMessage("撤销注销成功，请重新登录")
                callback(it)
            } else showMessage(it.message ?: "撤销注销失败，请稍微重试")
        })
    }

}
