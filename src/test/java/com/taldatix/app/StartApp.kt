package com.taldatix.app

import android.app.Activity
import android.app.Application
import android.content.Intent
import org.robolectric.RuntimeEnvironment
import com.taldatix.app.tools.AccountManager
import com.taldatix.app.tools.CommonUtils
import com.taldatix.app.tools.RequestCallback
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.FlutterEngineCache
import netplugin.NetPlugin
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Starts the app under Robolectric as Android would (the manifest's application, then its launcher
 * activity), against the stand-in backend, and prints what the screen shows; saves
 * target/start-screen.png. Not part of the test run: see README for the commands.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() {
        Backend.server
        val app: Application = RuntimeEnvironment.getApplication()
        Backend.setAndroidId()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        show(intent)
    }

    /**
     * The Flutter screen: does the host's part (an engine with a NetPlugin cached under
     * "my_engine_id"), starts MainActivity and passes one request in as the Flutter side would.
     */
    @Test
    fun flutter() {
        Backend.server
        val plugin = NetPlugin()
        FlutterEngineCache.getInstance().put("my_engine_id", FlutterEngine(RuntimeEnvironment.getApplication()).apply { plugins.add(plugin) })
        show(Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java))
        var answer: Any? = null
        plugin.onMethodCall(mapOf("url" to "/echo", "method" to "GET", "params" to mapOf("q" to "1"))) { answer = it }
        Screen.waitUntil { answer != null }
        println("=== answer to GET /echo?q=1\n$answer")
    }

    /**
     * The Java version: TaldatixApplication over the same manifest, its IM service bound as the IM
     * library binds it, then its main screen HomeActivity (which asks for the old login when no
     * account is saved; -Dstart.login=email:password logs in first).
     */
    @Test
    @Config(application = TaldatixApplication::class)
    fun java() {
        Backend.server
        val app: Application = RuntimeEnvironment.getApplication()
        OldApp.bindIm()
        System.getProperty("start.login")?.split(":")?.let { (email, password) ->
            AccountManager.getInstance().login(email, CommonUtils.md5(password), object : RequestCallback {
                override fun onLoginSuccess(result: Any?) {}
                override fun onLoginFailure(message: Any?) { println("=== login failed: $message") }
            })
            Screen.waitUntil { !AccountManager.getInstance().isLoggingIn }
        }
        show(Intent(app, HomeActivity::class.java))
    }

    companion object {
        /**
         * Starts the activity the intent names (and, as Android would, the one it hands on to when it
         * finishes at once), waits for the backend, prints and saves the screen.
         */
        fun show(intent: Intent): Activity {
            @Suppress("UNCHECKED_CAST")
            val activityClass = Class.forName(intent.component!!.className) as Class<Activity>
            val activity = Robolectric.buildActivity(activityClass, intent).setup().get()
            if (activity.isFinishing) shadowOf(activity).nextStartedActivity?.let { return show(it) }
            Screen.waitUntil(System.getProperty("start.wait", "2000").toLong()) { false }
            println("=== " + activity.javaClass.name)
            println(Screen.tree(activity.window.decorView))
            Screen.dialogViews().forEach { println("=== dialog\n" + Screen.tree(it)) }
            val view = Screen.dialogViews().lastOrNull() ?: activity.window.decorView
            Screen.savePng(view, File("target/start-screen.png"))
            return activity
        }
    }
}
