/*
 * Opens the uni-app mini program at a given page for a logged-in user, and otherwise sends the
 * user to the login screen. openUniPage folds the caller's parameters and the auth token into the
 * page path as query pairs. It then registers an event callback that reloads user info, records
 * footprints or forwards other events to UniMessageActivity, and opens the mini program with extra
 * data. The single instance needs init before any open, because the open call uses the stored
 * context rather than the passed activity.
 */
package com.taldatix.app.helper

import android.app.Activity
import android.content.Context
import android.util.Log
import com.google.gson.Gson
import com.taldatix.app.bean.AddFootprintBean
import com.taldatix.app.config.StringConfig
import com.taldatix.app.manager.UserInfoManager
import com.taldatix.app.page.login.LoginActivity
import com.taldatix.app.page.uni_message.UniMessageActivity
import io.dcloud.feature.sdk.DCUniMPSDK
import io.dcloud.feature.unimp.config.UniMPOpenConfiguration

/**
uniapp打开小程序
 */
class UniAppHelper private constructor() {
    companion object {
        /**
        应用ID
         */
        const val UNIAPP_ID = "__UNI__2ADB73E"

        /**
         * Renames the generated getter for Java to lazyInstance, so it does not collide with
         * getInstance.
         */
        @get:JvmName("lazyInstance")

        private val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { UniAppHelper() }
        fun getInstance() = instance
    }

    /**
     * Set by init and passed to openUniMP; it stays null until init runs.
     */
    private var mContext: Context? = null

    fun init(context: Context) {
        mContext = context
    }

    fun openUniPage(activity: Activity?, path: String? = null, params: Map<String, Any?>? = null) {
        try {
            if (!UserInfoManager.INSTANCE.isLogged()) {
                LoginActivity.goToLoginActivity(activity)
                return
            }
            var url = path ?: ""
            val paramsMap = params ?: HashMap<String, Any>()
            // Copies into a new mutable map, so adding app_auth never changes the caller's map.
            val mutableParams = paramsMap.toMutableMap()
            val openConfiguration = UniMPOpenConfiguration()
            UserInfoManager.INSTANCE.auth?.let {
                mutableParams["app_auth"] = it
            }
            for ((k, v) in mutableParams) {
                // The first pair is appended with ? when the url has none yet, and every later
                // pair with &. For example, path "pages/a" with params {x=1} and auth "t" becomes
                // "pages/a?x=1&app_auth=t", with values going through string conversion.
                url += (if (url.indexOf("?") >= 0) "&" else "?") + k + "=" + v
            }
            DCUniMPSDK.getInstance()
                .setOnUniMPEventCallBack { appId, event, data, callback ->
                    Log.i("onUniMPEventReceive", event)
                    when (event) {
                        "unimp-updateUserInfo-success" -> {
                            UserInfoManager.INSTANCE.reLoadUserInfo()
                        }
                        "unimp-updateWaitDone-success" -> {
                            UserInfoManager.INSTANCE.reLoadUserInfo()
                        }
                        "unimp-Footprint-Add" -> {
                            try {
                                // Serializes the event data and parses it back to map it onto
                                // AddFootprintBean; parse errors are only printed.
                                val bean =
                                    Gson().fromJson(Gson().toJson(data),
                                        AddFootprintBean::class.java)
                                bean?.id?.let {
                                    UserInfoManager.INSTANCE.addFootprintHistory(it)
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                        else -> {
                            /**
                             * 打开其它页面
                             */
                            UniMessageActivity.goToUniMessageActivity(activity, event, data)
                        }
                    }
                }
            openConfiguration.path = url
            //使用浅色模式
            openConfiguration.extraData.put("darkmode", "light")
            openConfiguration.extraData.put("app_auth", UserInfoManager.INSTANCE.auth)
            openConfiguration.extraData.put("client", StringConfig.CLIENT_ANDROID)
            //开启小程序
            DCUniMPSDK.getInstance().openUniMP(mContext, UNIAPP_ID, openConfiguration)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

}
