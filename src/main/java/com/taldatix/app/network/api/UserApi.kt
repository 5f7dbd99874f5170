/*
 * Retrofit endpoints for the user account lifecycle: sending codes, code, password and union_id
 * logins, profile completion, phone binding, auto login, password reset, account closing and its
 * revoke, and resume upload and download. The code flows run in two steps, first a send-code call
 * with the phone, then a call that passes phone with rc, or code when closing the account. Login,
 * binding and reset calls return UserInfoBean. Send-code, profile, closing and upload calls return
 * only BaseReqCallBean, so user data has to come from the former group.
 */
package com.taldatix.app.network.api

import com.taldatix.app.bean.DownResumeBean
import com.taldatix.app.bean.UserInfoBean
import com.taldatix.app.network.ApiConfig
import com.taldatix.app.network.BaseReqCallBean
import com.taldatix.app.network.model.PwdModel
import com.taldatix.app.network.model.RegisterModel
import com.taldatix.app.page.login.model.RevokeLogOffModel
import com.taldatix.app.page.mine.logOff.model.LogOffVerifyModel
import okhttp3.MultipartBody
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

/**
 * The calls build requests differently. pwdLogin and resetPwd keep phone and rc in the query and
 * send PwdModel as a converted body. closeAccount uses the literal relative path user/log-off, so
 * ApiConfig does not move it. updateResume is multipart: its single Part carries the file and
 * section stays in the query. downResume is form-encoded, and Retrofit drops a null resume_id from
 * the form.
 */
interface UserApi {
  /**
   * 注册登录：发送验证码（短信）
   */
  @GET(ApiConfig.LOGIN_SEND_CODE)
  suspend fun sendCodeByLogin(
    @Query("phone")
    phone: String
  ): BaseReqCallBean

  /**
   * 微信绑定手机号：发送验证码
   */
  @GET(ApiConfig.BIND_PHONE_SEND_CODE)
  suspend fun sendCodeByBindPhone(
    @Query("phone")
    phone: String
  ): BaseReqCallBean

  /**
   * 找回密码：发送验证码（短信）
   */
  @GET(ApiConfig.FIND_PWD_SEND_CODE)
  suspend fun sendCodeByFindPwd(
    @Query("phone")
    phone: String
  ): BaseReqCallBean

  /**
   * 注册登录：手机号验证码登录
   */
  @GET(ApiConfig.CODE_LOGIN)
  suspend fun codeLogin(
    @Query("phone")
    phone: String,
    @Query("rc")
    rc: String
  ): UserInfoBean

  /**
   * 注册登录：手机号密码登录
   */
  @POST(ApiConfig.PWD_LOGIN)
  suspend fun pwdLogin(
    @Query("phone")
    phone: String,
    @Body
    body: PwdModel
  ): UserInfoBean

  /**
   * 注册登录：微信登录
   */
  @GET(ApiConfig.WX_UNIONID_LOGIN)
  suspend fun wxUnionIdLogin(
    @Query("union_id")
    union_id: String
  ): UserInfoBean

  /**
   * 完善用户信息
   */
  @POST(ApiConfig.FINISH_USER_INFO)
  suspend fun finishUserInfo(
    @Body
    body: RegisterModel
  ): BaseReqCallBean

  /**
   * 微信绑定新手机
   */
  @GET(ApiConfig.BIND_PHONE)
  suspend fun bindPhone(
    @Query("phone")
    phone: String,
    @Query("rc")
    rc: String,
    @Query("union_id")
    union_id: String
  ): UserInfoBean

  /**
   * 自动登录：获取当前用户信息
   */
  @GET(ApiConfig.AUTO_LOGIN)
  suspend fun autoLogin(): UserInfoBean

  /**
   * 设置密码：重置密码
   */
  @POST(ApiConfig.RESET_PWD)
  suspend fun resetPwd(
    @Query("phone")
    phone: String,
    @Query("rc")
    rc: String,
    @Body
    body: PwdModel
  ): UserInfoBean

  /**
   * 获取注销账号验证码
   */
  @GET(ApiConfig.LOG_OFF_SEND_CODE)
  suspend fun sendCodeByLogOff(
    @Query("phone")
    phone: String
  ): BaseReqCallBean

  /**
   * 使用注销验证码进行注销操作
   */
  @POST("user/log-off")
  suspend fun closeAccount(
    @Query("code")
    code: String,
    @Body
    body: LogOffVerifyModel
  ): BaseReqCallBean

  /**
   * 撤销注销账号
   */
  @POST(ApiConfig.LOG_OFF_REVOKE)
  suspend fun revokeLogOff(@Body body: RevokeLogOffModel): BaseReqCallBean

  /**
   * 上传简历
   */
  @Multipart
  @POST(ApiConfig.RESUME_UPDATE)
  suspend fun updateResume(
    @Query("section")
    section: String,
    @Part part: MultipartBody.Part
  ): BaseReqCallBean

  /**
   * 下载在线简历
   */
  @FormUrlEncoded
  @POST(ApiConfig.DOWN_RESUME)
  suspend fun downResume(
    @Field("resume_id")
    resume_id: String?
  ): DownResumeBean

}
