/*
 * Wraps two service calls made against the base URL in ApiConfig.WX_URL. Each call returns the
 * response body directly, without executeRequest, so any exception from the service reaches the
 * caller.
 */
package com.taldatix.app.network.repository

import com.taldatix.app.bean.WXInfoBean
import com.taldatix.app.bean.WXLoginBean
import com.taldatix.app.network.BaseRepository
import com.taldatix.app.network.RetrofitClient
import com.taldatix.app.network.api.WXApi

class WXRepository : BaseRepository() {

    private val wxService: WXApi = RetrofitClient.getOtherService(WXApi::class.java, com.taldatix.app.network.ApiConfig.WX_URL)

    suspend fun wxLogin(code: String, appid: String, secret: String): WXLoginBean{
        // The grant type is always authorization_code, so code must be an authorization code
        // obtained beforehand; appid and secret pass through unchanged.
        return wxService.wxLogin(code, appid, secret, "authorization_code")
    }

    suspend fun wxUserInfo(access_token: String, openid: String): WXInfoBean{
        return wxService.wxUserInfo(access_token, openid)
    }
}
