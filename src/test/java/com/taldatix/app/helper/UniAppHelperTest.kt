/*
 * Checks two helpers. AppHelper.stringToHexString turns each char into two hex digits.
 * UniAppHelper.openUniPage starts LoginActivity and opens no page while logged out. Once
 * Apps.login() has set an auth, it opens the page in the mini program with that auth in both the
 * path and the extra data. Events the SDK then sends either add a footprint or start
 * UniMessageActivity with the event's name and data.
 */
package com.taldatix.app.helper

import android.app.Activity
import com.taldatix.app.Apps
import com.taldatix.app.Backend
import com.taldatix.app.manager.UserInfoManager
import com.taldatix.app.page.login.LoginActivity
import com.taldatix.app.page.uni_message.UniMessageActivity
import io.dcloud.feature.sdk.DCUniMPSDK
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class UniAppHelperTest {

    @Before
    fun setUp() {
        // The value is unused: the property is only read, so whatever it sets up on first access
        // is in place before each test.
        Backend.server
    }

    @Test
    fun eachCharOfASignGivesTwoHexDigits() {
        assertEquals("01ab10", AppHelper.getInstance().stringToHexString("\u0001\u00ab\u0010"))
    }

    @Test
    fun opensThePageWithAuthAndHandlesItsEvents() {
        Apps.start()
        val screen = Robolectric.buildActivity(Activity::class.java).setup().get()
        val sdk = DCUniMPSDK.getInstance()
        // The count taken here shows below that the logged-out call opened nothing.
        val before = sdk.opened.size
        UniAppHelper.getInstance().openUniPage(screen, "pages/xjh", linkedMapOf("id" to 7))
        assertEquals(LoginActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        assertEquals(before, sdk.opened.size)

        Apps.login()
        val auth = UserInfoManager.INSTANCE.auth!!
        UniAppHelper.getInstance().openUniPage(screen, "pages/xjh", linkedMapOf("id" to 7))
        val opened = sdk.opened.last()
        assertEquals(UniAppHelper.UNIAPP_ID, opened.appId)
        // The params keep their linkedMapOf order and app_auth comes last, so id 7 gives
        // pages/xjh?id=7&app_auth= followed by the auth.
        assertEquals("pages/xjh?id=7&app_auth=$auth", opened.path)
        assertEquals("light android $auth", opened.extraData.run { "${get("darkmode")} ${get("client")} ${get("app_auth")}" })

        // events the mini program sends: its data arrives as a map
        sdk.sendUniMPEvent("unimp-Footprint-Add", mapOf("id" to 42))
        assertEquals(42, UserInfoManager.INSTANCE.getFootprintHistoryList().first().id)
        sdk.sendUniMPEvent("unimp-call-map", mapOf("latitude" to 39.9, "longitude" to 116.4, "address" to "天安门"))
        val message = shadowOf(screen).nextStartedActivity
        assertEquals(UniMessageActivity::class.java.name, message.component!!.className)
        // The event name and its data, as a JSON string, reach UniMessageActivity as extras.
        assertEquals("unimp-call-map", message.getStringExtra("uni_message_event"))
        assertEquals("天安门", JSONObject(message.getStringExtra("uni_message_data")!!).getString("address"))
    }
}
