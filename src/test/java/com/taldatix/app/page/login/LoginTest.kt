/*
 * Drives LoginActivity through Account's helpers against Backend.server. It covers the checks made
 * before a password login and its success, and a service built for the CDN base URL. It also
 * covers an SMS login of an unknown number that goes on to RegisterActivity. Finally, it covers an
 * account being deleted: its login shows a dialog whose button revokes the deletion, so a second
 * tap logs in.
 */
package com.taldatix.app.page.login

import android.widget.CheckBox
import android.widget.TextView
import com.taldatix.app.Backend
import com.taldatix.app.R
import com.taldatix.app.Screen
import com.taldatix.app.manager.UserInfoManager
import com.taldatix.app.network.ApiConfig
import com.taldatix.app.network.RetrofitClient
import com.taldatix.app.network.api.CommonApi
import com.taldatix.app.page.login.Account.click
import com.taldatix.app.page.login.Account.openLogin
import com.taldatix.app.page.login.Account.passwordLogin
import com.taldatix.app.page.login.Account.toastAfter
import com.taldatix.app.page.login.Account.type
import com.taldatix.app.page.register.RegisterActivity
import com.taldatix.app.widget.mobile_verify.MobileVerifyView
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import stub.backend.Store

@RunWith(RobolectricTestRunner::class)
class LoginTest {

    @Before
    fun setUp() = Account.startApp()

    @Test
    fun passwordLogin() {
        val activity = openLogin(Store.DEMO_PHONE)
        activity.findViewById<CheckBox>(R.id.mCbUserAgree).isChecked = false
        // With the box unticked, the toast asks for it before the password is looked at.
        assertEquals("请勾选下方登录相关服务选项", toastAfter(activity, R.id.mBtLogin))
        activity.findViewById<CheckBox>(R.id.mCbUserAgree).isChecked = true
        click(activity, R.id.mTvChangeWay)
        assertEquals("请输入密码", toastAfter(activity, R.id.mBtLogin))
        type(activity, R.id.mEtPwd, "wrong")
        assertEquals("手机号或密码不正确", toastAfter(activity, R.id.mBtLogin))
        assertFalse(activity.isFinishing)

        type(activity, R.id.mEtPwd, Store.DEMO_PASSWORD)
        click(activity, R.id.mBtLogin)
        assertTrue(Screen.waitUntil { activity.isFinishing })
        assertEquals(Store.DEMO_PHONE, UserInfoManager.INSTANCE.getPhone())
        assertTrue(UserInfoManager.INSTANCE.isLogged())
        // A known user's login only finishes the page and starts nothing.
        assertNull(shadowOf(activity).peekNextStartedActivity())
        // a release build writes no request or answer (password, token) to the log
        assertTrue(ShadowLog.getLogsForTag("RetrofitUtil").isEmpty())
    }

    @Test
    fun aServiceGoesToTheBaseUrlItIsGiven() {
        // A service for the default base URL is made first; the CDN call below then checks that
        // asking with another base URL does not give that one back.
        RetrofitClient.getService(CommonApi::class.java)
        // the major list is on the CDN only
        assertTrue(runBlocking { RetrofitClient.getService(CommonApi::class.java, ApiConfig.CDN_URL).getMajorData() }.list.isNotEmpty())
    }

    @Test
    fun codeLoginOfANewUserGoesOnToRegister() {
        val phone = "13911110001"
        val activity = openLogin(phone)
        click(activity, R.id.mBtLogin)
        // The code is sent only after the puzzle, and the server's store records it under the
        // login purpose.
        Account.solvePuzzle()
        assertTrue(Screen.waitUntil { Backend.server.store.code(phone, "login") != null })
        val resend = activity.findViewById<TextView>(R.id.mTvSendCode)
        assertTrue(Screen.waitUntil { resend.text.startsWith("重新发送（5") })
        val code = Backend.server.store.code(phone, "login")
        val input = activity.findViewById<MobileVerifyView>(R.id.mMobileVerifyView)
        // The wrong code is the real one plus 1, wrapped to six digits: 123456 gives 123457 and
        // 999999 gives 000000, so it never matches.
        assertEquals("验证码错误", toastAfter { input.setText("%06d".format((code.toInt() + 1) % 1000000)) })
        assertFalse(activity.isFinishing)

        input.setText(code)
        assertTrue(Screen.waitUntil { activity.isFinishing })
        val register = shadowOf(activity).nextStartedActivity
        assertEquals(RegisterActivity::class.java.name, register.component!!.className)
        // The number was new, so after the login the register page opens at step 1.
        assertEquals(1, register.getIntExtra("step", 0))
        assertEquals(phone, UserInfoManager.INSTANCE.getPhone())
    }

    @Test
    fun anAccountBeingDeletedIsRevokedAtLogin() {
        Backend.server.store.account(Store.DEMO_PHONE).loggingOff = true
        val activity = openLogin(Store.DEMO_PHONE)
        passwordLogin(activity, Store.DEMO_PASSWORD)
        assertTrue(Screen.waitUntil { Screen.text(activity.window.decorView, "账号注销中") != null })
        // The dialog shows before any user is stored, so no one is logged in yet.
        assertFalse(UserInfoManager.INSTANCE.isLogged())
        assertEquals("撤销注销成功，请重新登录", toastAfter(activity, R.id.positive))
        // The positive button reverses the deletion on the server.
        assertFalse(Backend.server.store.account(Store.DEMO_PHONE).loggingOff)

        // The password is still typed, so a second tap logs in.
        click(activity, R.id.mBtLogin)
        assertTrue(Screen.waitUntil { activity.isFinishing })
        assertTrue(UserInfoManager.INSTANCE.isLogged())
    }
}
