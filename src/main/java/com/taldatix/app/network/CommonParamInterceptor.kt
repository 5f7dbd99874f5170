/*
 * Rewrites each request passing through the client it is installed on. It adds shared query
 * parameters, signs the resulting URL and replaces the User-Agent header. intercept passes the
 * rewritten request down the chain. The signature covers the encoded path plus every query
 * parameter present after the shared ones are added, so any parameter added later is not signed.
 */
package com.taldatix.app.network

import android.text.TextUtils
import com.taldatix.app.appContext
import com.taldatix.app.config.StringConfig
import com.taldatix.app.helper.AppHelper
import com.taldatix.app.manager.UserInfoManager
import com.taldatix.app.utils.DeviceUtils
import com.taldatix.app.utils.Utils
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class CommonParamInterceptor : Interceptor {

    companion object {
        private const val API_VERSION = "3.3"
        private const val APP_VERSION = "6.0.0"//APP当前版本号
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = addBaseParams(chain.request())
        return chain.proceed(request)
    }

    /**
     * 添加公共参数
     */
    private fun addBaseParams(request: Request): Request {
        var builder = request.url().newBuilder()
            .addQueryParameter("client", StringConfig.CLIENT_ANDROID)
        builder = builder.addQueryParameter("ver", API_VERSION)
        builder = builder.addQueryParameter("appver", AppHelper.getInstance().versionName ?: APP_VERSION)
        // auth is added only when the user manager holds a non-empty value, so requests made while
        // it is empty are signed without it.
        if (!TextUtils.isEmpty(UserInfoManager.INSTANCE.auth)) {
            builder = builder.addQueryParameter("auth", UserInfoManager.INSTANCE.auth)
        }
        val httpUrl = builder.build()
        val parameterNames = httpUrl.queryParameterNames()
        val parameters: MutableList<String> = ArrayList()
        parameters.addAll(parameterNames)
        // The collected names and values go to Utils.buildUrlParameters, which produces the
        // parameter part of the string to sign.
        val params = HashMap<String, String>()
        for (i in parameters.indices) {
            val key = parameters[i]
            val value = httpUrl.queryParameterValue(i)
            params[key] = value
        }
        val stringToSign: String = httpUrl.encodedPath() + Utils.buildUrlParameters(params)
        // sign is appended after the signature is computed, so it is never part of its own input.
        val signedUrl = httpUrl.newBuilder().addQueryParameter("sign", AppHelper.getInstance().signApi(stringToSign)).build()
        // The Android ID is cached by the first request that finds no cached value.
        if (appContext.getCacheAndroidId() == null) {
            val androidId = DeviceUtils.getInstance().androidId
            appContext.cacheAndroidId(androidId)
        }
        // The existing User-Agent is removed first so the request carries one header with the
        // device value, not two.
        return request.newBuilder()
            .removeHeader("User-Agent")
            .addHeader("User-Agent", DeviceUtils.getInstance().userAgent)
            .url(signedUrl).build()
    }

}
