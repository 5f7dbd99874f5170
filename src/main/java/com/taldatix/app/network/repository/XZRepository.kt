/*
 * Fetches footprint entries for a list of ids through the shared Retrofit service. The call is
 * wrapped in executeRequest, so the result arrives as a ReqCallBean rather than a bare body.
 */
package com.taldatix.app.network.repository

import com.taldatix.app.bean.FootprintBean
import com.taldatix.app.network.BaseRepository
import com.taldatix.app.network.ReqCallBean
import com.taldatix.app.network.RetrofitClient
import com.taldatix.app.network.api.XZApi
import com.taldatix.app.network.model.FootprintModel

class XZRepository : BaseRepository() {

    private val xzService: XZApi = RetrofitClient.getService(XZApi::class.java)

    /**
     * 获取足迹列表
     */
    suspend fun getFootprintXZList(ids: List<Int>): ReqCallBean<List<FootprintBean>> {
        return executeRequest {
            // The first argument is fixed at 5 for every call, and ids travels inside a
            // FootprintModel.
            xzService.getFootprintXZList(5, FootprintModel(ids))
        }
    }
}
