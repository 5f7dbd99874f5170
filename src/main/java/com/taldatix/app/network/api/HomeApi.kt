/*
 * Retrofit endpoints for paged home data and the XZ list, each taking page as a query parameter
 * and returning a wrapped bean.
 */
package com.taldatix.app.network.api

import com.taldatix.app.bean.HomeBean
import com.taldatix.app.bean.XZBean
import com.taldatix.app.network.ApiConfig
import com.taldatix.app.network.ReqCallBean
import com.taldatix.app.network.req.XZReqCallBean
import retrofit2.http.GET
import retrofit2.http.Query

interface HomeApi {

    @GET(ApiConfig.HOME_DATA)
    suspend fun getHomeData(
        @Query("page")
        page: Int,
        @Query("v")
        v: Int
    ): ReqCallBean<HomeBean>

    /**
     * Retrofit leaves a null trade out of the query string, so the request then carries only page.
     */
    @GET(ApiConfig.XZ_LIST)
    suspend fun getXZListData(
        @Query("page")
        page: Int,
        @Query("trade")
        trade: Int?
    ): XZReqCallBean<List<XZBean>>

}
