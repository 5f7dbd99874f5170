/*
 * Settings view model with one action: checkAppVersion sends the common repository's checkVersion
 * call through the base handleRequest and passes the resulting CheckVersionBean to the caller's
 * callback.
 */
package com.taldatix.app.page.mine.setting

import com.taldatix.app.base.BaseViewModel
import com.taldatix.app.bean.CheckVersionBean
import com.taldatix.app.network.repository.CommonRepository
import com.taldatix.app.network.repository.UserRepository

class SettingViwModel : BaseViewModel() {

    private val mCommonRepository = CommonRepository()

    private val mUserRepository = UserRepository()

    /**
     * 检查APP版本
     */
    fun checkAppVersion(callback: (CheckVersionBean) -> Unit) = //检查版本
            handleRequest(false, { showMessage("当前已经是最新版本") }, { mCommonRepository.checkVersion() }, {
                callback(it)
            })
}
