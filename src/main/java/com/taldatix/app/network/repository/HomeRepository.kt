/*
 * Loads paged home feed and XZ list data through one home service, wrapping each response with a
 * different BaseRepository helper and result type.
 */
package com.taldatix.app.network.repository

import com.taldatix.app.bean.HomeBean
import com.taldatix.app.bean.XZBean
import com.taldatix.app.network.BaseRepository
import com.taldatix.app.network.ReqCallBean
import com.taldatix.app.network.RetrofitClient
import com.taldatix.app.network.api.HomeApi
import com.taldatix.app.network.req.XZReqCallBean

class HomeRepository : BaseRepository() {
    private val homeService = RetrofitClient.getService(HomeApi::class.java)

    /**
     * The parameter v defaults to 0 and is forwarded unchanged.
     */
    suspend fun getHomeData(page: Int, v: Int = 0): ReqCallBean<HomeBean> = executeRequest { homeService.getHomeData(page, v) }

    /**
     * A null trade is forwarded as is, so callers may omit it.
     */
    suspend fun getXzListData(page: Int, trade: Int? = null): XZReqCallBean<List<XZBean>> = executeReqRequest { homeService.getXZListData(page, trade) }
}
