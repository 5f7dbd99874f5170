/*
 * Retrofit endpoint for the footprint XZ list. type goes in the query, FootprintModel is sent as
 * the converted POST body, and the result is a wrapped list of FootprintBean.
 */
package com.taldatix.app.network.api

import com.taldatix.app.bean.FootprintBean
import com.taldatix.app.network.ApiConfig
import com.taldatix.app.network.ReqCallBean
import com.taldatix.app.network.model.FootprintModel
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Query

interface XZApi {

    /**
     * 投递足迹：具体职位列表
     */
    @POST(ApiConfig.XYZP_LIST_V2)
    suspend fun getFootprintXZList(@Query("type") type: Int,@Body data: FootprintModel): ReqCallBean<List<FootprintBean>>

}
