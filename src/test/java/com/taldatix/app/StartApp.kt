package com.taldatix.app

import android.app.Activity
import android.app.Application
import android.content.Intent
import org.robolectric.RuntimeEnvironment
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Starts the app under Robolectric as Android would (the manifest's application, then its launcher
 * activity), against the stand-in backend, and prints what the screen shows; saves
 * target/start-screen.png. Not part of the test run: see README for the command.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() {
        Backend.server
        val app: Application = RuntimeEnvironment.getApplication()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        show(intent)
    }

    companion object {
        /** Starts the activity the intent names, waits for the backend, prints and saves the screen. */
        fun show(intent: Intent): Activity {
            @Suppress("UNCHECKED_CAST")
            val activityClass = Class.forName(intent.component!!.className) as Class<Activity>
            val activity = Robolectric.buildActivity(activityClass, intent).setup().get()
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
