/*
 * Provides the profile page's data through LiveData: a footprint count read from locally held user
 * info, a to-do list of at most three entries, and an avatar upload. Requests go through
 * handleRequest from the base class. fetchWaitDoneList runs its callback on both the error path
 * and the response path, each time after posting the list. A successful upload reloads the user
 * info.
 */
package com.taldatix.app.page.mine

import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.taldatix.app.base.BaseViewModel
import com.taldatix.app.bean.OtherWaitDoneItem
import com.taldatix.app.bean.WSWaitDoneItem
import com.taldatix.app.bean.WaitDoneItem
import com.taldatix.app.bean.WaitDoneItemType
import com.taldatix.app.manager.UserInfoManager
import com.taldatix.app.network.ReqState
import com.taldatix.app.network.repository.MineRepository
import com.taldatix.app.network.repository.UserRepository
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File

class MineViewModel : BaseViewModel() {

    val mUserRepository = UserRepository()
    private val mMineRepository = MineRepository()
    /**
     * Holds 0 until loadFootprintCount posts the real size.
     */
    val footprintCountLiveData = MutableLiveData(0)
    val waitDoneListLiveData = MutableLiveData<List<WaitDoneItem>>(mutableListOf())

    fun loadFootprintCount() {
        val footprintHistoryList = UserInfoManager.INSTANCE.getFootprintHistoryList()
        // postValue lets this run off the main thread.
        footprintCountLiveData.postValue(footprintHistoryList.size)
    }

    fun fetchWaitDoneList(callback: () -> Unit) {
        handleRequest(false, error = {
            waitDoneListLiveData.postValue(mutableListOf())
            callback()
        }, request = {
            mMineRepository.getWaitDoneList(0, 3, 0, 1)
        }, onResponse = {
            if (it.state == ReqState.Success && it.data != null) {
                // Fixed items go in first, in the order confirm, perfect, wechat; flow items can
                // only take the slots that remain.
                val waitDoneList = mutableListOf<WaitDoneItem>()
                if (it.data?.fixed != null) {
                    // A null or zero count adds nothing; a count of 2 puts "2" into the title
                    // text.
                    if ((it.data?.fixed?.jl_confirm ?: 0) > 0) {
                        waitDoneList.add(OtherWaitDoneItem(
                            WaitDoneItemType.JL_CONFIRM,
                            "你有" + (it.data?.fixed?.jl_confirm ?: 0).toString() + "份简历未确认",
                            "请前往简历中心确认",
                            "简历待确认"
                        ))
                    }
                    // Any non-null jl_perfect adds this item, whatever its value, and the text
                    // always states one resume.
                    if (it.data?.fixed?.jl_perfect != null) {
                        waitDoneList.add(OtherWaitDoneItem(
                            WaitDoneItemType.JL_PERFECT,
                            "你有1份简历待完善",
                            "简历完善度低于60%，请前往简历中心完善",
                            "简历待完善"
                        ))
                    }

                    if ((it.data?.fixed?.wechat ?: 0) > 0) {
                        waitDoneList.add(OtherWaitDoneItem(
                            WaitDoneItemType.BIND_WECHAT,
                            "绑定云帆服务号",
                            "获取更多精彩校招",
                            "绑定微信"
                        ))
                    }
                }
                // flow items fill the list up to three entries
                if (it.data?.flow != null) {
                    it.data?.flow?.let { wsList ->
                        wsList.forEach {
                            // If the fixed items took two slots and flow has five entries, only
                            // the first flow entry is added; the rest are looped over but skipped.
                            if (waitDoneList.size < 3) {
                                waitDoneList.add(WSWaitDoneItem(
                                    WaitDoneItemType.XZWS,
                                    it
                                ))
                            }
                        }
                    }
                }
                waitDoneListLiveData.postValue(waitDoneList)
            } else {
                // A non-success state or null data clears the list instead of leaving stale items.
                waitDoneListLiveData.postValue(mutableListOf())
            }
            callback()
        })
    }

  /**
   * Sends the file as a multipart part named "file", with the file's own name, to updateResume
   * under the key "face". On success it logs the response and reloads the user info; a failure is
   * only logged.
   */
  fun    uploadUserAvatar(file : File){
        handleRequest(true, error = {
            Log.i("上传失败",it)
        }, request = {
            val requestBody = RequestBody.create(MediaType.parse("multipart/from-data"),file)
            val photo = MultipartBody.Part.createFormData("file",file.name,requestBody)
            mUserRepository.updateResume("face",photo)
        }, onResponse = {
            Log.i("上传成功",Gson().toJson(it))
            UserInfoManager.INSTANCE.reLoadUserInfo()
        })
    }
}
