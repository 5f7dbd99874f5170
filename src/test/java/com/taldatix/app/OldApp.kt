package com.taldatix.app

import android.content.ComponentName
import com.mogujie.tt.imservice.manager.IMLoginManager
import com.mogujie.tt.imservice.service.IMService
import com.taldatix.app.tools.AccountManager
import com.taldatix.app.tools.CommonUtils
import com.taldatix.app.tools.RequestCallback
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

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

    /** Robolectric runs no service on its own: IMService is bound as the IM library binds it. */
    fun bindIm() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, IMService::class.java),
            Robolectric.setupService(IMService::class.java).onBind(null))
    }

    /** The old login, then the IM login that LoginFragment makes after it. */
    fun logInWithIm() {
        logIn()
        val user = AccountManager.getInstance().user
        IMLoginManager.instance().login(user.imUsername, user.imPassword)
    }
}
