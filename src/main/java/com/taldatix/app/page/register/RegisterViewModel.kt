/*
 * Keeps the registration's current step, starting at 1, and submits the collected RegisterModel
 * through UserRepository. The success callback runs only for ReqState.Success, after a user info
 * reload is started, and any other result shows the response message or a fallback text.
 */
package com.taldatix.app.page.register

import androidx.lifecycle.MutableLiveData
import com.taldatix.app.base.BaseViewModel
import com.taldatix.app.manager.UserInfoManager
import com.taldatix.app.network.ReqState
import com.taldatix.app.network.model.RegisterModel
import com.taldatix.app.network.repository.UserRepository

class RegisterViewModel : BaseViewModel() {

    private val mUserRepository = UserRepository()
    val stepLiveData: MutableLiveData<Int> = MutableLiveData(1)


    /**
     * 完成用户信息
     * @param model RegisterModel
     */
    fun finishUserInfo(model: RegisterModel, success: () -> Unit) {
        handleRequest(
            request = {
                mUserRepository.finishUserInfo(model)
            },
            onResponse = {
                loadFinish()
                if (it.state == ReqState.Success) {
                    // The reload is started before the caller's success callback runs.
                    UserInfoManager.INSTANCE.reLoadUserInfo()
                    success()
                } else {
                    showMessage(it.message ?: "保存失败")
                }
            }
        )
    }


}
