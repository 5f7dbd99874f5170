package com.taldatix.app.page.login

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.SeekBar
import android.widget.TextView
import com.taldatix.app.Apps
import com.taldatix.app.Backend
import com.taldatix.app.R
import com.taldatix.app.Screen
import com.taldatix.app.widget.SwipeCaptchaView
import com.taldatix.app.widget.edittext.EditTextDelOrSee
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Test helpers for the account screens: the app as the launch page leaves it, taps, typing, the puzzle. */
object Account {

    /** The app as the launch page leaves it once the agreement is accepted, logged out. */
    fun startApp() {
        Backend.server
        Apps.start()
    }

    /** The login page with the phone area shown (the page opens on the WeChat area) and the agreement ticked. */
    fun openLogin(phone: String): LoginActivity {
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        click(activity, R.id.mTvPhoneCodeLogin)
        type(activity, R.id.mEtPhone, phone)
        activity.findViewById<CheckBox>(R.id.mCbUserAgree2).isChecked = true
        return activity
    }

    fun passwordLogin(activity: LoginActivity, password: String) {
        click(activity, R.id.mTvChangeWay)
        type(activity, R.id.mEtPwd, password)
        click(activity, R.id.mBtLogin)
    }

    /** A tap on the view with this id in the newest dialog or the activity (clicks the app's anti-shake would drop are let through). */
    fun click(activity: Activity, id: Int) = click(activity.window.decorView, id)

    fun click(root: View, id: Int) = click((Screen.dialogViews().reversed() + root).firstNotNullOf { it.findViewById<View>(id) })

    /** A tap on the shown row or button that holds this text under [root], once frames have laid out new rows. */
    fun tapText(root: View, text: String) {
        var found: View? = null
        Screen.waitUntil {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            found = Screen.all(root).filterIsInstance<TextView>().firstOrNull { it.isShown && it.text.toString() == text }
            found != null
        }
        var view = found!!
        while (!view.hasOnClickListeners()) view = view.parent as View
        click(view)
    }

    fun click(view: View) {
        view.setTag(R.id.last_click_time, null)
        view.performClick()
        Screen.waitUntil(200) { false }
    }

    fun type(activity: Activity, id: Int, text: String) {
        when (val view = activity.findViewById<View>(id)) {
            is EditTextDelOrSee -> view.edtCenter.setText(text)
            is TextView -> view.text = text
        }
    }

    /** The toast the tap brings up. */
    fun toastAfter(activity: Activity, id: Int): String? = toastAfter { click(activity, id) }

    fun toastAfter(action: () -> Unit): String? {
        ShadowToast.reset()
        action()
        Screen.waitUntil { ShadowToast.getLatestToast() != null }
        return ShadowToast.getTextOfLatestToast()
    }

    /** Slides the shown puzzle's piece along until it fits, as a user does; the dialog then closes. */
    fun solvePuzzle() {
        val dialog = Screen.dialogViews().last()
        val captcha = dialog.findViewById<SwipeCaptchaView>(R.id.swipeCaptchaView)
        val bar = dialog.findViewById<SeekBar>(R.id.seekbar)
        assertTrue(Screen.waitUntil { captcha.maxSwipeValue > 0 })
        val listener = shadowOf(bar).onSeekBarChangeListener
        var value = 0
        while (dialog.isAttachedToWindow && value <= captcha.maxSwipeValue) {
            listener.onStartTrackingTouch(bar)
            bar.progress = value
            listener.onStopTrackingTouch(bar)
            value += 2
        }
        Screen.waitUntil(200) { false }
        assertTrue(!dialog.isAttachedToWindow)
    }
}
