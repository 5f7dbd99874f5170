/*
 * Loads one page of footprints: the ids come from the locally stored history for that page, the
 * full items come from XZRepository, and each locally recorded visit time is copied onto the
 * fetched item with the same id.
 */
package com.taldatix.app.page.mine.footprint

import com.taldatix.app.base.BaseListViewModel
import com.taldatix.app.bean.FootprintBean
import com.taldatix.app.manager.UserInfoManager
import com.taldatix.app.network.ReqCallBean
import com.taldatix.app.network.repository.XZRepository

/**
 * 我的足迹ViewModel
 */


class FootprintViewModel : BaseListViewModel<FootprintBean>() {

    override suspend fun request(
        page: Int,
        pageSize: Int,
        params: Map<String, Any?>?): ReqCallBean<List<FootprintBean>> {
        val datas = UserInfoManager.INSTANCE.getFootprintHistoryListByPage(page,pageSize)
        val ids = datas.map { it.id }
        val result = mXZRepository.getFootprintXZList(ids)
        // Copy the locally recorded visit time onto the fetched items
        result.data?.forEach {
            // Fetched items without a matching local entry keep the time they arrived with.
            datas.find { local -> local.id == it.id }?.let { local -> it.time = local.time }
        }
        return result
    }

    private val mXZRepository = XZRepository()

}
