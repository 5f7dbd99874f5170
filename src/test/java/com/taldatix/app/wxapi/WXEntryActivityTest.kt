/*
 * Tests WeChat login through WXEntryActivity on Robolectric. weChatAnswers builds a SendAuth.Resp
 * and sends it with the WeChat SDK's MMessageActV2 from a context reporting WeChat's package. It
 * then builds the activity that this send started. For an unbound WeChat, the flow goes on to
 * BindPhoneActivity, where the verification code is read from the test backend's store. For a
 * bound one, login is expected to finish with no further activity. Each test begins from
 * Account.startApp().
 */
package com.taldatix.app.wxapi

import android.content.ContextWrapper
import android.os.Bundle
import android.widget.CheckBox
import android.widget.EditText
import com.taldatix.app.Apps
import com.taldatix.app.Backend
import com.taldatix.app.R
import com.taldatix.app.Screen
import com.taldatix.app.manager.UserInfoManager
import com.taldatix.app.page.bind_phone.BindPhoneActivity
import com.taldatix.app.page.login.Account
import com.taldatix.app.page.login.Account.click
import com.taldatix.app.page.login.LoginActivity
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WXEntryActivityTest {

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = Account.startApp()

    /** WeChat's answer to the auth request, sent back through the SDK's own channel from WeChat's package. */
    private fun weChatAnswers(code: String, errCode: Int = BaseResp.ErrCode.ERR_OK): WXEntryActivity {
        val resp = SendAuth.Resp().apply { this.code = code; state = "wechat_login"; this.errCode = errCode }
        // Overriding getPackageName makes the SDK's message name com.tencent.mm as its sender,
        // while targetPkgName points it at this app.
        val weChat = object : ContextWrapper(app) {
            override fun getPackageName() = "com.tencent.mm"
        }
        MMessageActV2.send(weChat, MMessageActV2.Args().apply {
            targetPkgName = app.packageName
            content = "weixin://sendresp"
            bundle = Bundle().also { resp.toBundle(it) }.apply { putString("wx_token_key", "com.tencent.mm.openapi.token") }
        })
        // nextStartedActivity takes the intent that the send started off Robolectric's queue.
        // WXEntryActivity is built from that intent, so it receives exactly what the SDK sent.
        return Robolectric.buildActivity(WXEntryActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
    }

    @Test
    fun weChatLoginOfAnUnboundAccountBindsAPhone() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // The user-agreement box is ticked first. The first tap then fails only because WeChat is
        // missing.
        login.findViewById<CheckBox>(R.id.mCbUserAgree2).isChecked = true
        assertEquals("未安装微信", Account.toastAfter(login, R.id.mBtWechatLogin))
        Apps.install("com.tencent.mm")
        click(login, R.id.mBtWechatLogin)
        // With WeChat installed, the tap starts an activity in WeChat's package. A SendAuth.Req
        // rebuilt from its extras must ask for the snsapi_userinfo scope.
        val request = shadowOf(app).nextStartedActivity
        assertEquals("com.tencent.mm", request.component!!.packageName)
        assertEquals("snsapi_userinfo", SendAuth.Req(request.extras).scope)

        // The final assertion expects the new account's unionId to be "union_" followed by this
        // code, that is "union_newwx1".
        val entry = weChatAnswers("newwx1")
        // peekNextStartedActivity only looks at the queue. nextStartedActivity on the next line
        // takes the intent to build BindPhoneActivity.
        assertTrue(Screen.waitUntil { shadowOf(entry).peekNextStartedActivity() != null })
        val bind = Robolectric.buildActivity(BindPhoneActivity::class.java, shadowOf(entry).nextStartedActivity).setup().get()
        val phone = "13911110002"
        bind.findViewById<EditText>(R.id.phone_number_edit_id).setText(phone)
        click(bind, R.id.get_code_btn_id)
        // Requesting a code goes through a puzzle. The bind code only appears in the backend store
        // after solvePuzzle.
        Account.solvePuzzle()
        assertTrue(Screen.waitUntil { Backend.server.store.code(phone, "bind") != null })
        // "0" is expected to be rejected with "验证码错误", the wrong-code toast, before the stored
        // code is entered.
        bind.findViewById<EditText>(R.id.code_edit_id).setText("0")
        assertEquals("验证码错误", Account.toastAfter(bind, R.id.continue_btn_id))
        bind.findViewById<EditText>(R.id.code_edit_id).setText(Backend.server.store.code(phone, "bind"))
        click(bind, R.id.continue_btn_id)
        assertTrue(Screen.waitUntil { bind.isFinishing })
        // Completing the bind finishes the login screen as well as the bind screen.
        assertTrue(login.isFinishing)
        assertEquals("union_newwx1", Backend.server.store.account(phone).unionId)
        assertEquals(phone, UserInfoManager.INSTANCE.getPhone())
    }

    @Test
    fun aBoundWeChatLogsInAtOnce() {
        // A user-cancel errCode must toast "登录失败", which means login failed, and leave the user
        // logged out.
        assertEquals("登录失败", Account.toastAfter { weChatAnswers("demo", BaseResp.ErrCode.ERR_USER_CANCEL) })
        assertFalse(UserInfoManager.INSTANCE.isLogged())
        // The code "demo" is expected to belong to a bound account. Login completes, the entry
        // activity finishes, and it starts nothing.
        val entry = weChatAnswers("demo")
        assertTrue(Screen.waitUntil { UserInfoManager.INSTANCE.isLogged() })
        assertTrue(entry.isFinishing)
        assertNull(shadowOf(entry).peekNextStartedActivity())
    }
}
