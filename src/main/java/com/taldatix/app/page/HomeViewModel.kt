/*
 * Holds the home screen's selected tab index, which starts at 0, and its ad data, which stays null
 * until loadAdData posts a result. Both network calls go through the base handleRequest with the
 * same leading false argument, and each passes the repository result to its success block.
 */
package com.taldatix.app.page

import androidx.lifecycle.MutableLiveData
import com.taldatix.app.base.BaseViewModel
import com.taldatix.app.bean.CheckVersionBean
import com.taldatix.app.bean.HomeAdBean
import com.taldatix.app.network.repository.CommonRepository

/**
 * 首页
 */
class HomeViewModel : BaseViewModel() {

    private val mCommonRepository = CommonRepository()

    /**
     * tab切换
     */
    val pageLiveData = MutableLiveData(0)

    /**
     * 活动广告数据
     */
    val homeAdData = MutableLiveData<HomeAdBean?>(null)

    /**
     * 检测版本
     */
    fun checkAppVersion(callback: (CheckVersionBean) -> Unit) {
        handleRequest(false, request = { mCommonRepository.checkVersion() }) {
            callback(it)
        }
    }

    /**
     * 获取广告
     */
    fun loadAdData() {
        handleRequest(false, request = { mCommonRepository.getHomeAd() }) {
            homeAdData.postValue(it)
        }
    }

    /**
     * 切换tab，与当前值相同时不重复设置
     */
    fun switchTab(tab: Int) {
        // Observers are notified only when the index actually changes.
        if (pageLiveData.value != tab) {
            pageLiveData.postValue(tab)
        }
    }

}
