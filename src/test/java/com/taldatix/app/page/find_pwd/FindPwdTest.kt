/*
 * Runs the forgot-password flow from the login page. An unregistered number gets an error once the
 * puzzle is solved, and a password with a symbol is refused. A valid new password is saved on the
 * server, so at the next login the old password fails and the new one works. The account's MD5
 * password is put back in finally, so later tests that log in with Store.DEMO_PASSWORD still can,
 * even if an assertion here fails.
 */
package com.taldatix.app.page.find_pwd

import com.taldatix.app.Backend
import com.taldatix.app.R
import com.taldatix.app.Screen
import com.taldatix.app.manager.UserInfoManager
import com.taldatix.app.page.login.Account
import com.taldatix.app.page.login.Account.click
import com.taldatix.app.page.login.Account.openLogin
import com.taldatix.app.page.login.Account.passwordLogin
import com.taldatix.app.page.login.Account.toastAfter
import com.taldatix.app.page.login.Account.type
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stub.backend.Store

@RunWith(RobolectricTestRunner::class)
class FindPwdTest {

    @Before
    fun setUp() = Account.startApp()

    @Test
    fun aNewPasswordReplacesTheOldOne() {
        val account = Backend.server.store.account(Store.DEMO_PHONE)
        val oldPassword = account.md5Password
        try {
            val login = openLogin(Store.DEMO_PHONE)
            click(login, R.id.mTvChangeWay)
            click(login, R.id.mTvForgetPwd)
            // FindPwdActivity is built from the intent the login page started, as Android would.
            val activity = Robolectric.buildActivity(FindPwdActivity::class.java, shadowOf(login).nextStartedActivity).setup().get()
            type(activity, R.id.mEtPhone, "13911110009")
            click(activity, R.id.mTvGetCode)
            // The number is checked only after the puzzle, so the toast is awaited around
            // solvePuzzle.
            assertEquals("该手机号未注册", toastAfter { Account.solvePuzzle() })

            type(activity, R.id.mEtPhone, Store.DEMO_PHONE)
            click(activity, R.id.mTvGetCode)
            Account.solvePuzzle()
            // The server's store holds a code for the find purpose once the request has gone
            // through.
            assertTrue(Screen.waitUntil { Backend.server.store.code(Store.DEMO_PHONE, "find") != null })
            type(activity, R.id.mEtCode, Backend.server.store.code(Store.DEMO_PHONE, "find"))
            type(activity, R.id.mEtPwd, "abc-123")
            // A hyphen is refused before any request; abc12345, eight letters and digits, passes.
            assertEquals("密码必须是6到20位的字母与数字", toastAfter(activity, R.id.mBtFinish))
            type(activity, R.id.mEtPwd, "abc12345")
            click(activity, R.id.mBtFinish)
            assertTrue(Screen.waitUntil { activity.isFinishing })

            val again = openLogin(Store.DEMO_PHONE)
            assertEquals("手机号或密码不正确", toastAfter { passwordLogin(again, Store.DEMO_PASSWORD) })
            type(again, R.id.mEtPwd, "abc12345")
            click(again, R.id.mBtLogin)
            assertTrue(Screen.waitUntil { again.isFinishing })
            assertTrue(UserInfoManager.INSTANCE.isLogged())
        } finally {
            account.md5Password = oldPassword
        }
    }
}
