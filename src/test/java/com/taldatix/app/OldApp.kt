package com.taldatix.app

import com.taldatix.app.tools.AccountManager
import com.taldatix.app.tools.CommonUtils
import com.taldatix.app.tools.RequestCallback

/** Test helpers for the Java version: the old login (email, md5 password) of the seeded account. */
object OldApp {
    const val EMAIL = "demo@campus.example"

    fun logIn(password: String = "123456") {
        AccountManager.getInstance().login(EMAIL, CommonUtils.md5(password), object : RequestCallback {
            override fun onLoginSuccess(result: Any?) {}
            override fun onLoginFailure(message: Any?) {}
        })
        check(Screen.waitUntil { !AccountManager.getInstance().isLoggingIn })
    }
}
