/*
 * Tracks the login session and a browsing history called footprints, through one shared instance.
 * Session values live in two places: the app view model's LiveData for the running process, and
 * the user preferences file for values that survive restarts. The auth and phone getters prefer
 * the LiveData and fall back to preferences. loginSuccess writes both stores and outLogin resets
 * them. Footprints are a JSON array in default preferences; each read keeps the last 30 days and
 * sorts newest first, and each add rewrites the whole array.
 */
package com.taldatix.app.manager

import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.taldatix.app.appContext
import com.taldatix.app.bean.FootprintHistoryBean
import com.taldatix.app.bean.UserInfoBean
import com.taldatix.app.config.StringConfig
import com.taldatix.app.utils.SPUtil
import com.taldatix.app.utils.toast.ToastUtils
import java.util.ArrayList
import java.util.Calendar
import kotlin.LazyThreadSafetyMode
import kotlin.ranges.coerceAtMost

public class UserInfoManager {
    public fun isLogged(): Boolean {
            return appContext.appViewModel.isLogged()
        }
    public var unionId: String? = null
    public val userId: String
        get() {
            // Read only from preferences, so it gives an empty string when no id was ever stored.
            return SPUtil.getInstance().getString(StringConfig.SP_USER_ID, "", SPUtil.FILE_NAME_USER) ?: ""
        }

    /**
     * Observers receive null or false on the main thread later, while the preference removals
     * below apply to the next preference reads.
     */
    public fun outLogin() {
        appContext.appViewModel.userInfoLiveData.postValue(null)
        appContext.appViewModel.resumeListLiveData.postValue(null)
        appContext.appViewModel.userLoginLiveData.postValue(false)
        SPUtil.getInstance().remove(StringConfig.SP_AUTH, SPUtil.FILE_NAME_USER)
        SPUtil.getInstance().remove(StringConfig.SP_PHONE, SPUtil.FILE_NAME_USER)
        SPUtil.getInstance().remove(StringConfig.SP_HR_STAFF_ROLE, SPUtil.FILE_NAME_USER)
    }

    public fun loginSuccess(userInfo: UserInfoBean) {
        // postValue delivers on the main thread later, so until then the getters below fall back
        // to the preferences written next.
        appContext.appViewModel.userInfoLiveData.postValue(userInfo)
        appContext.appViewModel.userLoginLiveData.postValue(true)
        SPUtil.getInstance().putString(StringConfig.SP_AUTH, userInfo.auth, SPUtil.FILE_NAME_USER)
        SPUtil.getInstance().putString(StringConfig.SP_PHONE, userInfo.phone, SPUtil.FILE_NAME_USER)
        // A user without hr_staff is stored as role 0, which hrStaffRole reads as false.
        SPUtil.getInstance().putInt(
            StringConfig.SP_HR_STAFF_ROLE,
            userInfo.hr_staff?.role ?: 0,
            SPUtil.FILE_NAME_USER
        )
        SPUtil.getInstance().putString(StringConfig.SP_USER_ID, userInfo.user_id.toString(), SPUtil.FILE_NAME_USER)
        appContext.appViewModel.loadResumeStateData(false)
    }

    public fun reLoadUserInfo() {
        appContext.appViewModel.reLoadUserInfo()
    }

    /**
     * 加载当前用户的简历填写状态信息
     */
    public fun loadResumeStateData() {
        appContext.appViewModel.loadResumeStateData(false)
    }

    /**
     * Three chained calls: the code is exchanged for openid and access token, those fetch the
     * unionid, and the unionid is verified. error fires if openid, token or unionid is empty, and
     * success gets whatever bean verification returns, possibly null.
     */
    public fun wxLogin(code: String, error: (() -> Unit)? = null, success: ((UserInfoBean?) -> Unit)? = null) {
        appContext.appViewModel.wxLogin(code) { wxLoginBean ->
            if (TextUtils.isEmpty(wxLoginBean.openid) || TextUtils.isEmpty(wxLoginBean.access_token)) {
                error?.invoke()
            } else {
                appContext.appViewModel.wxUserInfo(
                    wxLoginBean.access_token,
                    wxLoginBean.openid
                ) { wxInfoBean ->
                    if (TextUtils.isEmpty(wxInfoBean.unionid)) {
                        ToastUtils.showToast("验证失败")
                        error?.invoke()
                    } else {
                        // Kept on the instance before verification finishes, so it is set even if
                        // verification never calls back.
                        unionId = wxInfoBean.unionid
                        appContext.appViewModel.wxVerifyUnionIdLogin(
                            wxInfoBean.unionid
                        ) { success?.invoke(it) }
                    }
                }
            }
        }
    }

    public val auth: String? get() {
        return appContext.appViewModel.userInfoLiveData.value?.auth ?: SPUtil.getInstance().getString(StringConfig.SP_AUTH, null, SPUtil.FILE_NAME_USER)
    }

    public fun getPhone(): String? {
        return appContext.appViewModel.userInfoLiveData.value?.phone ?: SPUtil.getInstance().getString(StringConfig.SP_PHONE, null, SPUtil.FILE_NAME_USER)
    }

    /**
     * Elvis binds tighter than ==, so this is (liveRole ?: storedRole) == 1. With no live user and
     * no stored role, -1 gives false. A live role of 1 gives true, and a stored role is not
     * checked then.
     */
    public val hrStaffRole: Boolean get() {
        return appContext.appViewModel.userInfoLiveData.value?.hr_staff?.role
            ?: SPUtil.getInstance().getInt(StringConfig.SP_HR_STAFF_ROLE, -1, SPUtil.FILE_NAME_USER) == 1
    }


    /**
     * 获取足迹
     */
    public fun getFootprintHistoryList(): List<FootprintHistoryBean> {
        try {
            val list = ArrayList<FootprintHistoryBean>()
            val historyStr = SPUtil.getInstance().getString("footprint")
            if (TextUtils.isEmpty(historyStr)) {
                return list
            }
            // Cutoff is midnight 30 days ago. Because the test below is strict, an entry stamped
            // exactly at that instant is dropped.
            var timer = Calendar.getInstance()
            timer.add(Calendar.DAY_OF_MONTH, -30)
            timer.set(Calendar.HOUR_OF_DAY, 0)
            timer.set(Calendar.MINUTE, 0)
            timer.set(Calendar.SECOND, 0)
            timer.set(Calendar.MILLISECOND, 0)
            // Invalid JSON or a malformed entry throws and is caught below, so the caller gets an
            // empty list rather than partial data.
            var listArr = JsonParser().parse(historyStr).asJsonArray
            var gson = Gson()
            for (ele in listArr) {
                var bean = gson.fromJson(ele, FootprintHistoryBean::class.java)
                if (bean.time > timer.timeInMillis) {
                    list.add(bean)
                }
            }
            if (list.size > 1) {
                list.sortByDescending { it.time }
            }
            return list
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ArrayList()
    }

    public fun getFootprintHistoryListByPage(page: Int, limit: Int = 30): List<FootprintHistoryBean> {
        val total = getFootprintHistoryList()
        // Pages start at 1. With 45 entries and limit 30, page 2 gives indices 30 to 45 and page 3
        // gives an empty list.
        return total.subList(total.size.coerceAtMost((page - 1) * limit), total.size.coerceAtMost(page * limit))
    }


    /**
     * 添加足迹
     */
    public fun addFootprintHistory(id: Int) {
        try {
            // Drops any older entry for this id so each id appears once. Reading through
            // getFootprintHistoryList also removes entries past 30 days before the write.
            val list = getFootprintHistoryList().filter { it.id != id }.toMutableList()
            list.add(FootprintHistoryBean(id, Calendar.getInstance().timeInMillis))
            SPUtil.getInstance().putString("footprint", Gson().toJson(list))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    companion object {
        @JvmStatic
        val INSTANCE: UserInfoManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            UserInfoManager()
        }
    }
}
