/*
 * Exposes user account, login, verification code and resume calls as suspend functions, each one
 * passing a single call on the shared UserApi service to the inherited request wrapper. Some
 * functions first wrap plain values into body models: passwords into PwdModel, the user id into
 * RevokeLogOffModel, and the log-off code into LogOffVerifyModel. closeAccount sends its code both
 * as its own argument and inside that model.
 */
package com.taldatix.app.network.repository

import com.taldatix.app.network.BaseRepository
import com.taldatix.app.network.RetrofitClient
import com.taldatix.app.network.api.UserApi
import com.taldatix.app.network.model.PwdModel
import com.taldatix.app.network.model.RegisterModel
import com.taldatix.app.page.login.model.RevokeLogOffModel
import com.taldatix.app.page.mine.logOff.model.LogOffVerifyModel
import okhttp3.MultipartBody

class UserRepository : BaseRepository() {

    /**
     * One service instance is created when the repository is built, and every function below
     * reuses it, so each call goes through the same RetrofitClient configuration.
     */
    private val userService = RetrofitClient.getService(UserApi::class.java)

    // 自动登录
    suspend fun autoLogin() = request { userService.autoLogin() }

    // unionId 授权登录
    suspend fun wxUnionIdLogin(union_id: String) = request { userService.wxUnionIdLogin(union_id) }

    // 密码登录
    suspend fun pwdLogin(phone: String, pwd: String) =
        request { userService.pwdLogin(phone, PwdModel(pwd)) }

    // 手机号验证码 登录
    suspend fun codeLogin(phone: String, code: String) =
        request { userService.codeLogin(phone, code) }

    // 发送登录验证码
    suspend fun sendCodeByLogin(phone: String) = request { userService.sendCodeByLogin(phone) }

    // 发送注销验证码
    suspend fun sendCodeByLogOff(phone: String) = request { userService.sendCodeByLogOff(phone) }

    // 取消注销
    suspend fun revokeLogOff(user_id: Int) =
        request { userService.revokeLogOff(RevokeLogOffModel(user_id)) }

    // 发送找回密码验证码
    suspend fun sendCodeByFindPwd(phone: String) = request { userService.sendCodeByFindPwd(phone) }

    // 发送绑定手机号验证码
    suspend fun sendCodeByBindPhone(phone: String) = request { userService.sendCodeByBindPhone(phone) }

    // 绑定手机号
    suspend fun bindPhone(
        phone: String,
        code: String,
        union_id: String
    ) = request { userService.bindPhone(phone, code, union_id) }

    // 重置密码
    suspend fun resetPwd(phone: String, code: String, pwd: String) =
        request { userService.resetPwd(phone, code, PwdModel(pwd)) }

    // 注销账号用户账号验证的操作
    suspend fun closeAccount(code: String) =
        request { userService.closeAccount(code, LogOffVerifyModel(code)) }

    /**
     * The resume id is passed through as a String without conversion or checks.
     */
    suspend fun downResume(resume_id: String) = request { userService.downResume(resume_id) }
    /**
     * The registration model is passed by the named argument body, so it binds to that parameter
     * of UserApi.finishUserInfo whatever the parameter order.
     */
    suspend fun finishUserInfo(model: RegisterModel) =
        request { userService.finishUserInfo(body = model) }

    // 更新简历信息
    suspend fun updateResume(section: String, body: MultipartBody.Part) =
        request { userService.updateResume(section, body) }
}
