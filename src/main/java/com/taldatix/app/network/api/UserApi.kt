package com.taldatix.app.network.api

import com.taldatix.app.bean.DownResumeBean
import com.taldatix.app.bean.UserInfoBean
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

interface UserApi {
  /**
   * 注册登录：发送验证码（短信）
   */
  @GET("user/pre-quick-login")
  suspend fun sendCodeByLogin(
    @Query("phone")
    phone: String
  ): BaseReqCallBean

  /**
   * 微信绑定手机号：发送验证码
   */
  @GET("user/pre-phone-bind-wechat")
  suspend fun sendCodeByBindPhone(
    @Query("phone")
    phone: String
  ): BaseReqCallBean

  /**
   * 找回密码：发送验证码（短信）
   */
  @GET("user/find-password")
  suspend fun sendCodeByFindPwd(
    @Query("phone")
    phone: String
  ): BaseReqCallBean

  /**
   * 注册登录：手机号验证码登录
   */
  @GET("user/quick-login")
  suspend fun codeLogin(
    @Query("phone")
    phone: String,
    @Query("rc")
    rc: String
  ): UserInfoBean

  /**
   * 注册登录：手机号密码登录
   */
  @POST("system/login")
  suspend fun pwdLogin(
    @Query("phone")
    phone: String,
    @Body
    body: PwdModel
  ): UserInfoBean

  /**
   * 注册登录：微信登录
   */
  @GET("user/verify-union-id")
  suspend fun wxUnionIdLogin(
    @Query("union_id")
    union_id: String
  ): UserInfoBean

  /**
   * 完善用户信息
   */
  @POST("user/student-info")
  suspend fun finishUserInfo(
    @Body
    body: RegisterModel
  ): BaseReqCallBean

  /**
   * 微信绑定新手机
   */
  @GET("user/phone-bind-wechat")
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
  @GET("user/my-info")
  suspend fun autoLogin(): UserInfoBean

  /**
   * 设置密码：重置密码
   */
  @POST("user/reset-password")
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
  @GET("user/log-off-code")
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
  @POST("user/log-off-revoke")
  suspend fun revokeLogOff(@Body body: RevokeLogOffModel): BaseReqCallBean

  /**
   * 上传简历
   */
  @Multipart
  @POST("resume/update")
  suspend fun updateResume(
    @Query("section")
    section: String,
    @Part part: MultipartBody.Part
  ): BaseReqCallBean

  /**
   * 下载在线简历
   */
  @FormUrlEncoded
  @POST("resume/download")
  suspend fun downResume(
    @Field("resume_id")
    resume_id: String?
  ): DownResumeBean

}
