/*
 * Requests one page of wait-done items through the mine service, wrapped by BaseRepository's
 * request helper.
 */
package com.taldatix.app.network.repository

import com.taldatix.app.bean.WaitDoneBean
import com.taldatix.app.network.BaseRepository
import com.taldatix.app.network.ReqCallBean
import com.taldatix.app.network.RetrofitClient
import com.taldatix.app.network.api.MineApi

class MineRepository : BaseRepository() {
    private val mineService = RetrofitClient.getService(MineApi::class.java)

    /**
     * All four arguments reach the service in the same order, without any checks.
     */
    suspend fun getWaitDoneList(page: Int, pageSize: Int, type: Int, status: Int): ReqCallBean<WaitDoneBean> = request { mineService.getWaitDoneList(page, pageSize, type, status) }
}
