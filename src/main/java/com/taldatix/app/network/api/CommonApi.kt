package com.taldatix.app.network.api

import com.taldatix.app.bean.CheckVersionBean
import com.taldatix.app.bean.HomeAdBean
import com.taldatix.app.bean.IntentionCityBean
import com.taldatix.app.bean.MajorBean
import com.taldatix.app.bean.TradeBean
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Retrofit service for shared lookup data. Every call is a suspend function and must run in a
 * coroutine. getLaunchAd returns the raw ResponseBody, so the caller parses and closes it.
 */
interface CommonApi {
    /**
     * 检查App最新版本
     */
    @GET("app/check-version")
    suspend fun checkVersion(): CheckVersionBean

    /**
     * 首页弹窗广告
     */
    @GET("ad/index-window")
    suspend fun getHomeAd(): HomeAdBean

    /**
     * 开屏页广告
     */
    @GET("ad/mobile-splash")
    suspend fun getLaunchAd(
        @Query("zone")
        zone : String
    ): ResponseBody

    /**
     * 获取意向城市数据
     */
    @GET("student-city-intention/province-city")
    suspend fun getIntentionCity(): IntentionCityBean

    /**
     * 获取专业数据
     */
    @GET("major/major_2.json")
    suspend fun getMajorData(): MajorBean

    /**
     * 获取意向行业
     */
    @GET("const/kz-trade")
    suspend fun getTradeData(): TradeBean
}
