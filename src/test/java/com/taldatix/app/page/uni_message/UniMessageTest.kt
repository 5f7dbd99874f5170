/*
 * Robolectric tests cover UniMessageActivity, the screen that handles an event name and JSON data
 * passed in its intent. A map event offers the installed map apps and opens the chosen one, and a
 * share event sends the mini program to WeChat. Apps stubs which packages are installed and
 * records toasts and WeChat requests. So each test starts the screen, installs packages midway and
 * starts it again to see both outcomes.
 */
package com.taldatix.app.page.uni_message

import android.content.Intent
import android.view.View
import com.taldatix.app.Apps
import com.taldatix.app.Backend
import com.taldatix.app.Screen
import com.taldatix.app.getAppContext
import com.taldatix.app.network.ApiConfig
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class UniMessageTest {

    @Before
    fun setUp() {
        // This bare reference exists only to initialize Backend.server ahead of Apps.start.
        Backend.server
        Apps.start()
    }

    /** Starts the screen as the uni-app host does for an event the mini program sends. */
    private fun start(event: String, data: String?): UniMessageActivity {
        // The data extra holds the raw JSON text and may be null.
        val intent = Intent(getAppContext(), UniMessageActivity::class.java)
            .putExtra("uni_message_event", event).putExtra("uni_message_data", data)
        return Robolectric.buildActivity(UniMessageActivity::class.java, intent).setup().get()
    }

    @Test
    fun navigationOffersTheInstalledMapAppsAndOpensTheChosenOne() {
        val place = """{"latitude":39.9,"longitude":116.4,"address":"天安门"}"""
        // With no map app installed, the screen toasts that none was found and finishes; data that
        // isn't valid JSON gets the address-error toast instead.
        var activity = start("unimp-call-map", place)
        assertEquals("未找到地图软件", Apps.toast())
        assertTrue(Screen.waitUntil { activity.isFinishing })
        start("unimp-call-map", "{bad")
        assertEquals("地址错误", Apps.toast())

        Apps.install("com.tencent.map")
        Apps.install("com.baidu.BaiduMap")
        // Only the Tencent and Baidu map packages are installed, so the chooser lists those two
        // and not 高德地图.
        activity = start("unimp-call-map", place)
        val root = activity.window.decorView
        assertNotNull(Screen.text(root, "选择地图"))
        assertNotNull(Screen.text(root, "百度地图"))
        assertNull(Screen.text(root, "高德地图"))
        (Screen.text(root, "腾讯地图")!!.parent as View).performClick()
        val map = shadowOf(activity).nextStartedActivity
        // The route URL takes the address as destination and the coordinates as
        // latitude,longitude.
        assertEquals("qqmap://map/routeplan?type=drive&from=我的位置&to=天安门&tocoord=39.9,116.4", map.dataString)
        assertTrue(Screen.waitUntil { activity.isFinishing })
    }

    @Test
    fun shareSendsTheMiniProgramToWeChat() {
        var activity = start("unimp-call-share", """{"path":"p","smallAvatar":"${ApiConfig.CDN_URL}img/a.png","name":"小明"}""")
        assertTrue(Screen.waitUntil { Apps.toast() == "未安装微信" })
        Apps.install("com.tencent.mm")
        // With WeChat installed, the request goes to a chat session and its title is built from
        // the name field.
        activity = start("unimp-call-share", """{"path":"pages/bubble?id=3","smallAvatar":"${ApiConfig.CDN_URL}img/a.png","name":"小明"}""")
        assertTrue(Screen.waitUntil { activity.isFinishing })
        val req = Apps.sentToWeChat()!!
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene)
        assertEquals("分享了一条小明的冒泡～", req.message.title)

        // With the avatar at none/a.png the share fails: a failure toast, the screen finishes, and
        // no request reaches WeChat.
        activity = start("unimp-call-share", """{"path":"p","smallAvatar":"${ApiConfig.CDN_URL}none/a.png","name":"小明"}""")
        assertTrue(Screen.waitUntil { Apps.toast() == "分享失败" })
        // Finishing follows the toast, so this wait gets a longer limit of 2000.
        assertTrue(Screen.waitUntil(2000) { activity.isFinishing })
        assertNull(Apps.sentToWeChat())
    }
}
