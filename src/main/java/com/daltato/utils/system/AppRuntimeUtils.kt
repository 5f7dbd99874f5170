/*
 * Tells whether the installed app is debuggable, by testing FLAG_DEBUGGABLE in its application
 * flags.
 */
package com.daltato.utils.system

import android.content.pm.ApplicationInfo
import com.taldatix.app.appContext

object AppRuntimeUtils {
    /**
     * 是否为可调试（debug）包
     */
    @JvmStatic
    fun isDebug(): Boolean = appContext.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
}
