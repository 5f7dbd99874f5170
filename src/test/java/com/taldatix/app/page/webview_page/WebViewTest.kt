/*
 * Robolectric tests cover WebViewActivity's entry points, its JavaScript bridge and its WebView
 * debug setting, with a logged-in user and the stub backend. open starts the activity the way a
 * real screen would, by running a go method on a plain Activity and building the intent that was
 * started. url reads what the WebView loaded last. The tests fetch the loaded pages over HTTP
 * themselves to learn titles and button messages. They then feed those back through the
 * WebChromeClient and the bridge.
 */
package com.taldatix.app.page.webview_page

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Environment
import android.webkit.WebView
import android.widget.TextView
import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.ShareSDK
import com.taldatix.app.Apps
import com.taldatix.app.Backend
import com.taldatix.app.R
import com.taldatix.app.Screen
import com.taldatix.app.getAppContext
import com.taldatix.app.manager.UserInfoManager
import com.taldatix.app.network.ApiConfig
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stub.backend.BackendServer
import java.io.File
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class WebViewTest {

    @Before
    fun setUp() {
        // This bare reference initializes the stub backend before Apps.login.
        Backend.server
        Apps.login()
    }

    /** Starts the WebViewActivity that [go] asks for from a screen, as the system would. */
    private fun open(go: (Context) -> Unit): WebViewActivity {
        // The plain Activity serves only as the Context the go method starts from.
        val screen = Robolectric.buildActivity(Activity::class.java).setup().get()
        go(screen)
        val intent = shadowOf(screen).nextStartedActivity
        return Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().get()
    }

    private fun url(activity: WebViewActivity) = shadowOf(activity.findViewById<WebView>(R.id.web_view)).lastLoadedUrl

    @Test
    fun eachTypeLoadsItsPageUnderItsTitle() {
        // The logged-in user's auth token is expected inside the live and resume-center URLs.
        val auth = UserInfoManager.INSTANCE.auth
        // Each case pairs an entry method with the fragment class it must put in R.id.content and
        // the URL it must load. titles gives the expected header by the same index, empty where
        // the entry sets none.
        val cases = listOf(
            Triple({ c: Context -> WebViewActivity.goWebViewActivity(c, ApiConfig.APP_M_URL + "h5/activity", "活动", titleChange = true) },
                WebViewFragment::class.java, ApiConfig.APP_M_URL + "h5/activity"),
            Triple({ c: Context -> WebViewActivity.goToLive(c, 12) },
                MWebViewFragment::class.java, ApiConfig.APP_M_URL + "live/12?platform=android&auth=$auth"),
            Triple({ c: Context -> WebViewActivity.goResumeCenter(c) },
                JLCRWebViewFragment::class.java, ApiConfig.APP_M_JLCR + "jianlizhongxin?auth=$auth"),
            Triple({ c: Context -> WebViewActivity.goToUserAgreementActivity(c, true) },
                UserXYWebViewFragment::class.java, ApiConfig.APP_M_URL + "user/protocol?client=android"))
        val titles = listOf("活动", "", "", "示例平台用户服务协议")
        for ((i, case) in cases.withIndex()) {
            val activity = open(case.first)
            assertEquals(case.second, activity.supportFragmentManager.findFragmentById(R.id.content)!!.javaClass)
            assertEquals(case.third, url(activity))
            val title = activity.findViewById<TextView>(R.id.tv_center_title)!!
            assertEquals(titles[i], title.text.toString())
            // the page's own title replaces the given one only where the opener asked for it
            val pageTitle = Regex("<title>(.*)</title>").find(URL(case.third).readText())!!.groupValues[1]
            val web = activity.findViewById<WebView>(R.id.web_view)
            shadowOf(web).webChromeClient!!.onReceivedTitle(web, pageTitle)
            assertEquals(if (i == 0) pageTitle else titles[i], title.text.toString())
        }
    }

    @Test
    fun livePageBridgeSharesAndDownloads() {
        val activity = open { WebViewActivity.goToLive(it, 12) }
        val web = activity.findViewById<WebView>(R.id.web_view)
        // the page's buttons, each sending its message through the bridge as the page's script does
        val messages = Regex("onclick=\"send\\((.+?)\\)\"").findAll(URL(url(activity)).readText())
            .map { JSONObject(it.groupValues[1]) }.associateBy { it.getString("type") }
        val bridge = shadowOf(web).getJavascriptInterface("JavaScriptForResumeToMobile")
        // postMessage on the registered bridge object is found by reflection and made accessible.
        // It is then called with the message as a string, as the page's script would.
        val postMessage = bridge.javaClass.getDeclaredMethod("postMessage", String::class.java).apply { isAccessible = true }
        fun send(message: JSONObject) = postMessage.invoke(bridge, message.toString())
        val link = messages.getValue("wechat").getString("link")

        // Each share target is tried first while uninstalled, for its toast, then after installing
        // it.
        send(messages.getValue("wechat"))
        assertEquals("未安装微信", Apps.toast())
        Apps.install("com.tencent.mm")
        send(messages.getValue("wechat"))
        val req = Apps.sentToWeChat()!!
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene)
        assertEquals(link, (req.message.mediaObject as WXWebpageObject).webpageUrl)

        send(messages.getValue("qq"))
        assertEquals("未安装QQ", Apps.toast())
        Apps.install("com.tencent.mobileqq")
        send(messages.getValue("qq"))
        // The last recorded share holds the platform name and its params; the QQ text is the live
        // room line, a newline, then the link.
        val shared = ShareSDK.getShared().last()
        assertEquals("QQ", shared[0])
        assertEquals("直播间 12\n$link", (shared[1] as Platform.ShareParams).text)

        send(messages.getValue("docDownload"))
        // docDownload starts an ACTION_VIEW from the app context, and the file at its URL must
        // contain 13800138000.
        assertTrue(Screen.waitUntil { shadowOf(getAppContext()).peekNextStartedActivity()?.action == Intent.ACTION_VIEW })
        assertTrue(URL(shadowOf(getAppContext()).nextStartedActivity.dataString).readText().contains("13800138000"))
        // org.json accepts the unquoted keys and single quotes here; resume id 99999 ends in the
        // download-failed toast.
        send(JSONObject("{type:'docDownload',resume:{id:99999}}"))
        assertTrue(Screen.waitUntil { Apps.toast() == "下载失败" })

        // Storage permissions are granted before saving, and the one saved image lands under the
        // pictures directory in packageName/images.
        shadowOf(activity.application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE)
        send(messages.getValue("imgDownload"))
        // Image saving gets a long limit of 10000 before the success toast must show.
        assertTrue(Screen.waitUntil(10000) { Apps.toast() == "保存成功" })
        val saved = File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), activity.packageName + "/images")
        assertEquals(1, saved.listFiles()!!.size)
        // a picture that can't be had is reported, and the app goes on
        send(JSONObject().put("type", "imgDownload").put("resume", JSONObject()
            .put("previewImageUrls", JSONArray().put(Backend.server.relUrl(BackendServer.CDN, "face/0.png")))))
        assertTrue(Screen.waitUntil(10000) { Apps.toast() == "保存失败" })
    }

    @Test
    @Config(shadows = [DebugFlagWebView::class])
    fun aReleaseBuildKeepsItsPagesClosedToDebugging() {
        open { WebViewActivity.goWebViewActivity(it, ApiConfig.APP_M_URL + "h5/activity", "活动") }
        // Comparing with true makes the test pass both when the app set the flag false and when it
        // never called the method, leaving it null.
        assertFalse(DebugFlagWebView.enabled == true)
    }
}
