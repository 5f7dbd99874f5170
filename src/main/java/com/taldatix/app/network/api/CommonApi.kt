/*
 * Retrofit endpoints for shared app data: the version check, popup and launch-screen ads, and the
 * city, major and trade lists. Each suspend call returns the body already converted to its bean,
 * except getLaunchAd, whose raw ResponseBody the caller must read and close itself.
 */
package com.taldatix.app.network.api

import com.taldatix.app.bean.CheckVersionBean
import com.taldatix.app.bean.HomeAdBean
import com.taldatix.app.bean.IntentionCityBean
import com.taldatix.app.bean.MajorBean
import com.taldatix.app.bean.TradeBean
import com.taldatix.app.network.ApiConfig
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Every path is an ApiConfig constant, so changing a constant moves that endpoint for all callers.
 */
interface CommonApi {
    /**
     * 检查App最新版本
     */
    @GET(ApiConfig.CHECK_VERSION)
    suspend fun checkVersion(): CheckVersionBean

    /**
     * 首页弹窗广告
     */
    @GET(ApiConfig.HOME_AD)
    suspend fun getHomeAd(): HomeAdBean

    /**
     * 开屏页广告
     */
    @GET(ApiConfig.LAUNCH_AD)
    suspend fun getLaunchAd(
        @Query("zone")
        zone : String
    ): ResponseBody

    /**
     * 获取意向城市数据
     */
    @GET(ApiConfig.INTENTION_CITY)
    suspend fun getIntentionCity(): IntentionCityBean

    /**
     * 获取专业数据
     */
    @GET(ApiConfig.MAJOR)
    suspend fun getMajorData(): MajorBean

    /**
     * 获取意向行业
     */
    @GET(ApiConfig.TRADE)
    suspend fun getTradeData(): TradeBean
}
