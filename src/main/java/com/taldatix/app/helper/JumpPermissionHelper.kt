/*
 * Opens the system app-details settings screen for a fixed package, using the Context that init
 * stored. init must run before goIntentSetting, or the lateinit field throws. The first attempt
 * adds FLAG_ACTIVITY_NEW_TASK so that a non-activity context can start the screen. If that attempt
 * throws, it retries without the flag, and an exception from the retry propagates.
 */
package com.taldatix.app.helper

import android.content.Context
import android.content.Intent
import android.net.Uri

class JumpPermissionHelper private constructor() {

    companion object {
        @get:JvmName("lazyInstance")
        val instance : JumpPermissionHelper by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            JumpPermissionHelper()
        }

        @JvmStatic
        fun getInstance() = instance
    }

    private lateinit var mContext : Context
    private val packageName = "com.taldatix.app"

    fun init(context: Context) {
        mContext = context
    }

    /**
     * desc: 进入系统设置
     */
    fun goIntentSetting() {
        val intent = Intent("android.settings.APPLICATION_DETAILS_SETTINGS").apply {
            data = Uri.fromParts("package", packageName, null)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        try {
            mContext.startActivity(intent)
        } catch (e: Exception) {
            val newIntent = Intent("android.settings.APPLICATION_DETAILS_SETTINGS").apply {
                data = Uri.fromParts("package", packageName, null)
            }
            mContext.startActivity(newIntent)
        }
    }

}
