/*
 * Fetches shared app data (ads, version info, cities, majors, trades) through a Retrofit service
 * on the default base URL, while majors come from a second service on the CDN URL. The ad, version
 * and launch calls pass through BaseRepository helpers. City, major and trade results are returned
 * directly from the service, so any failure reaches the caller unwrapped.
 */
package com.taldatix.app.network.repository

import com.taldatix.app.bean.CheckVersionBean
import com.taldatix.app.bean.HomeAdBean
import com.taldatix.app.bean.IntentionCityBean
import com.taldatix.app.bean.MajorBean
import com.taldatix.app.bean.TradeBean
import com.taldatix.app.network.BaseRepository
import com.taldatix.app.network.ReqCallBean
import com.taldatix.app.network.RetrofitClient
import com.taldatix.app.network.api.CommonApi
import org.json.JSONObject

class CommonRepository : BaseRepository() {
    private val commonService = RetrofitClient.getService(CommonApi::class.java)

    /**
     * Same API interface bound to the CDN base URL; only getMajorData uses it.
     */
    private val cdnService =
        RetrofitClient.getOtherService(
            CommonApi::class.java,
            com.taldatix.app.network.ApiConfig.CDN_URL
        )

    /**
     * The body stays untyped JSON inside ReqCallBean rather than becoming a bean.
     */
    suspend fun getLaunchAd(zone: String): ReqCallBean<JSONObject> = executeJSONRequest { commonService.getLaunchAd(zone) }

    // the ad is only accepted when its status is "1"
    suspend fun getHomeAd(): HomeAdBean =
        request({ it.status == "1" }, { commonService.getHomeAd() })

    /**
     * Uses request without a status check, unlike getHomeAd.
     */
    suspend fun checkVersion(): CheckVersionBean = request { commonService.checkVersion() }

    suspend fun getIntentionCity(): IntentionCityBean = commonService.getIntentionCity()

    suspend fun getMajorData(): MajorBean = cdnService.getMajorData()

    suspend fun getTradeData(): TradeBean = commonService.getTradeData()
}
