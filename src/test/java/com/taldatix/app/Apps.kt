package com.taldatix.app

import android.content.pm.PackageInfo
import android.content.pm.Signature
import com.taldatix.app.manager.UserInfoManager
import com.taldatix.app.page.login.LoginViewModel
import com.taldatix.app.utils.SPUtil
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * Test helpers for the outside apps the app hands over to (WeChat, QQ, map apps; absent unless a
 * test installs them), the last toast, and a user logged in through the backend.
 */
object Apps {

    /** Installs [pkg]; WeChat gets its own signing certificate, which the WeChat SDK checks. */
    fun install(pkg: String) {
        val info = PackageInfo().apply { packageName = pkg }
        if (pkg == "com.tencent.mm") {
            val cert = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm")
                .getDeclaredField("WX_APP_SIGNATURE").apply { isAccessible = true }.get(null) as String
            info.signatures = arrayOf(Signature(cert))
        }
        shadowOf(getAppContext().packageManager).installPackage(info)
    }

    /** The request last handed to the WeChat app, or null. */
    fun sentToWeChat(): SendMessageToWX.Req? {
        val intent = shadowOf(getAppContext()).nextStartedActivity ?: return null
        if (intent.component?.packageName != "com.tencent.mm") return null
        return SendMessageToWX.Req().apply { fromBundle(intent.extras) }
    }

    fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

    /** Runs the app's second start phase, as after the user agreement. */
    fun start() {
        // SPUtil keeps the preferences it opened for the whole JVM; each test's app starts afresh
        (SPUtil::class.java.getDeclaredField("sharedPreferencesList").apply { isAccessible = true }
            .get(SPUtil.getInstance()) as MutableMap<*, *>).clear()
        Backend.setAndroidId()
        getAppContext().initOther()
    }

    /** Starts the app and logs the demo account in with its password. */
    fun login() {
        start()
        LoginViewModel().pwdLogin("13800138000", "123456") {}
        check(Screen.waitUntil { UserInfoManager.INSTANCE.isLogged() })
    }
}
