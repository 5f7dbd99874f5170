/*
 * Supplies home page data: paged XZBean lists filtered by trade, 30 items per page, and a separate
 * HomeBean for the header. Each list response also posts its topAdCount, which the fragment hands
 * to its adapter.
 */
package com.taldatix.app.page.home_page

import androidx.lifecycle.MutableLiveData

import com.taldatix.app.base.BaseListViewModel
import com.taldatix.app.bean.HomeBean
import com.taldatix.app.bean.XZBean
import com.taldatix.app.network.ReqCallBean
import com.taldatix.app.network.ReqState
import com.taldatix.app.network.repository.HomeRepository

class HomePageViewModel :BaseListViewModel<XZBean>(){
    private val mHomeRepository = HomeRepository()
    val topAdCountLiveData = MutableLiveData(0)
    val homeDataLiveData = MutableLiveData<HomeBean>(null)
    override fun getPageSize(): Int {
        return 30
    }

    override suspend fun request(
        page: Int,
        pageSize: Int,
        params: Map<String, Any?>?
    ): ReqCallBean<List<XZBean>> {
        // trade is null when the key is missing. Only page and trade reach the repository, not
        // pageSize.
        val trade = params?.get("trade") as Int?
       val result = mHomeRepository.getXzListData(page,trade)
        topAdCountLiveData.postValue(result.topAdCount)
        return result
    }

    fun requestHomeData(){
        // Runs without a loading indicator. A request error and a response in the Error state both
        // go to errorLiveData, and any other state is ignored.
        handleRequest(showLoading = false, { errMsg ->
            errorLiveData.postValue(errMsg)
        }, request = {
            mHomeRepository.getHomeData(1,1)
        }, onResponse = {
            when(it.state){
                ReqState.Error -> errorLiveData.postValue(it.message?:"请求失败")
                ReqState.Success -> homeDataLiveData.postValue(it.data)
                else ->{}
            }
        })
    }
}
