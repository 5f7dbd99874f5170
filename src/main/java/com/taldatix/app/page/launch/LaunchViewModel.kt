/*
 * Fetches the launch ad config and picks out the entry keyed by today's date string. It parses
 * that entry with Gson into an AdBean, posts the result to todayAdLiveData and hands it to the
 * callback.
 */
package com.taldatix.app.page.launch

import androidx.lifecycle.MutableLiveData

import com.google.gson.Gson
import com.taldatix.app.base.BaseViewModel
import com.taldatix.app.bean.AdBean
import com.taldatix.app.network.ReqState
import com.taldatix.app.network.repository.CommonRepository
import com.taldatix.app.utils.DateUtils

class LaunchViewModel : BaseViewModel() {

    private lateinit var mCommonRepository: CommonRepository
    val todayAdLiveData = MutableLiveData<AdBean>()

    override fun init() {
        super.init()
        mCommonRepository = CommonRepository()
    }

    fun loadAd(callback: (AdBean?) -> Unit) {
        handleRequest(false, request = { mCommonRepository.getLaunchAd("wh") }) {
            var adBean: AdBean? = null
            if (it.state == ReqState.Success) {
                // The response data is a JSON object whose keys are date strings. A day with no
                // key yields no ad.
                val dateKey = DateUtils.getNowStringTime(DateUtils.toDayDateFormat)
                if (it.data?.has(dateKey) == true) {
                    try {
                        adBean = Gson().fromJson(it.data!!.getJSONObject(dateKey).toString(), AdBean::class.java)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // This is posted even when parsing failed, so observers can receive null.
                    todayAdLiveData.postValue(adBean)
                }
            }
            // Called with null on failure or when there is no entry, so the caller can still start
            // its countdown.
            callback(adBean)
        }
    }
}
