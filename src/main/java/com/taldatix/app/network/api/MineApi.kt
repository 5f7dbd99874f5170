/*
 * Retrofit service for the to-do list: a suspend GET to ApiConfig.WAIT_DONE, sending page,
 * pageSize, type and status as query parameters and returning ReqCallBean<WaitDoneBean>.
 */
package com.taldatix.app.network.api

import com.taldatix.app.bean.WaitDoneBean
import com.taldatix.app.network.ApiConfig
import com.taldatix.app.network.ReqCallBean
import retrofit2.http.GET
import retrofit2.http.Query

interface MineApi {

    /**
     * 我的：待办列表
     */
    @GET(ApiConfig.WAIT_DONE)
    suspend fun getWaitDoneList(
        @Query("page") page: Int,
        @Query("pageSize") pageSize: Int,
        @Query("type") type: Int,
        @Query("status") status: Int
    ): ReqCallBean<WaitDoneBean>
}
