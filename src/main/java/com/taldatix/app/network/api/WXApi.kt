/*
 * Two GET endpoints whose arguments all travel as query parameters and are non-null Strings, so
 * every parameter is always sent. wxUserInfo needs both an access_token and an openid, so a caller
 * must hold them before calling it.
 */
package com.taldatix.app.network.api

import com.taldatix.app.bean.WXInfoBean
import com.taldatix.app.bean.WXLoginBean
import com.taldatix.app.network.ApiConfig
import retrofit2.http.GET
import retrofit2.http.Query

interface WXApi {

    @GET(ApiConfig.WX_LOGIN)
    suspend fun wxLogin(
        @Query("code")
        code: String,
        @Query("appid")
        appid: String,
        @Query("secret")
        secret: String,
        @Query("grant_type")
        grant_type: String
    ): WXLoginBean

    @GET(ApiConfig.WX_INFO)
    suspend fun wxUserInfo(
        @Query("access_token")
        access_token: String,
        @Query("openid")
        openid: String
    ): WXInfoBean
}
