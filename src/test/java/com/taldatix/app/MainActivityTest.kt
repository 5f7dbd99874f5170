/*
 * Robolectric test of the Flutter host screen's native networking. It caches a FlutterEngine
 * carrying a NetPlugin, starts MainActivity so the plugin's listener and event handler get set,
 * then sends requests through onMethodCall to the test backend. The call helper blocks until the
 * reply arrives on the main looper, while a sink records the event ids the plugin emits.
 */
package com.taldatix.app

import android.os.Looper
import com.daltato.data.net.daltato.BaseData
import com.daltato.data.net.daltato.JavaNetEntity
import com.daltato.data.net.daltato.NetRequestInfo
import com.daltato.ht_net.error.ErrorCode
import com.daltato.utils.str.encrypt.EncryptionTool
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.FlutterEngineCache
import java.net.ServerSocket
import netplugin.NetPlugin
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stub.backend.BackendServer
import stub.backend.Store

/** The Flutter screen: MainActivity on the cached engine wires NetPlugin; requests from the Flutter side go through ApiNetClient to the backend and back. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Test
    fun flutterRequestsReachTheBackendAndComeBack() {
        val server = Backend.server
        // the host's part: an engine with a NetPlugin, cached under "my_engine_id"
        val plugin = NetPlugin()
        FlutterEngineCache.getInstance().put("my_engine_id", FlutterEngine(RuntimeEnvironment.getApplication()).apply { plugins.add(plugin) })
        Robolectric.buildActivity(MainActivity::class.java).setup()
        val events = mutableListOf<Int>()
        // eventHandler stays null until MainActivity's setup wires it, so this line must follow
        // the activity setup.
        plugin.eventHandler!!.sink = { id, _ -> events += id }

        val javaType = object : TypeToken<JavaNetEntity<JsonObject>>() {}.type
        val get: JavaNetEntity<JsonObject> = Gson().fromJson(call(plugin, mapOf("url" to "/echo", "method" to "GET", "params" to mapOf("q" to "a b"))) as String, javaType)
        assertTrue(get.isOK)
        assertEquals("a b", get.data!!.getAsJsonObject("query")["q"].asString)
        // A url without a leading slash and a lower-case method still reach the backend, which
        // sees POST.
        val post: JavaNetEntity<JsonObject> = Gson().fromJson(call(plugin, mapOf("url" to "echo", "method" to "post", "params" to mapOf("n" to 2))) as String, javaType)
        assertEquals("POST", post.data!!["method"].asString)
        assertEquals(2, post.data!!.getAsJsonObject("body")["n"].asInt)

        // Logs the demo account in directly over HTTP to get the auth token used by the HT_PHP
        // calls below.
        val login = OkHttpClient().newCall(Request.Builder().url(server.url(BackendServer.API, "system/login?phone=" + Store.DEMO_PHONE))
            .post(RequestBody.create(MediaType.parse("application/json"), """{"md5_password":"${EncryptionTool.MD5_32(Store.DEMO_PASSWORD)}"}""")).build()).execute()
        val auth = JsonParser.parseString(login.body()!!.string()).asJsonObject["auth"].asString
        val phpType = object : TypeToken<NetRequestInfo<BaseData>>() {}.type
        val php = mapOf("url" to "/echo", "method" to "POST", "apiDomain" to "HT_PHP", "params" to mapOf("auth" to auth, "x" to "y"))
        assertTrue(Gson().fromJson<NetRequestInfo<BaseData>>(call(plugin, php) as String, phpType).isOK())
        // The same request without auth fails: isOK is false and the code is 401.
        val noAuth: NetRequestInfo<BaseData> = Gson().fromJson(call(plugin, php + ("params" to mapOf("x" to "y"))) as String, phpType)
        assertFalse(noAuth.isOK())
        assertEquals("401", noAuth.getCode())

        // Binding port 0 and closing the socket at once yields a local port with nothing
        // listening. The backup url therefore fails, and the plugin replies with the network error
        // code.
        System.setProperty("ht_net.url.HT_JAVA.backup", "http://127.0.0.1:" + ServerSocket(0).use { it.localPort } + "/")
        assertSame(ErrorCode.NetworkErrorCode.INSTANCE, call(plugin, mapOf("url" to "/echo", "useBackupUrl" to true)))
        // Five calls give five ids counted from 0: each answer, and the error too, raises one
        // event.
        assertEquals(listOf(0, 1, 2, 3, 4), events)
    }

    /** Hands the request to the plugin as the Flutter side would, and waits for the reply on the main thread. */
    private fun call(plugin: NetPlugin, request: Map<String, Any?>): Any {
        var answer: Any? = null
        plugin.onMethodCall(request) { answer = it }
        // Waits at most 30 seconds, idling the main looper every 10 ms so replies posted through
        // runOnUiThread run. answer!! fails the test if no reply came.
        val end = System.currentTimeMillis() + 30000
        while (answer == null && System.currentTimeMillis() < end) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        return answer!!
    }
}
