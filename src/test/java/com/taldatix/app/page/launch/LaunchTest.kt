/*
 * Starts LaunchActivity with the agreement flag removed, so the agreement dialog shows in each
 * test, and taps one of its answers. Accepting starts HomeActivity after the splash and finishes
 * the launch page. With a splash ad set, its title shows and a tap on it starts the ad's link
 * before home. Declining finishes the page without starting anything.
 */
package com.taldatix.app.page.launch

import android.view.View
import android.widget.TextView
import com.taldatix.app.Backend
import com.taldatix.app.R
import com.taldatix.app.Screen
import com.taldatix.app.page.HomeActivity
import com.taldatix.app.utils.SPUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LaunchTest {

    @Before
    fun setUp() {
        // Ads are cleared so a splash ad shows only when a test sets one.
        Backend.server.store.clearAds()
        Backend.setAndroidId()
        // SPUtil is a process singleton and keeps an earlier test's preferences
        SPUtil.getInstance().remove("sp_is_agree_user")
    }

    private fun launchAndAnswer(answer: String): LaunchActivity {
        val activity = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()
        // The answer buttons exist only once the dialog is shown, so the tap waits for the text.
        assertTrue(Screen.waitUntil { Screen.text(activity.window.decorView, answer) != null })
        Screen.text(activity.window.decorView, answer)!!.performClick()
        return activity
    }

    @Test
    fun acceptingTheAgreementGoesHomeAfterTheSplash() {
        val activity = launchAndAnswer("同意")
        assertTrue(Screen.waitUntil {
            // peek leaves the intent in place, so each round of the wait can look again.
            shadowOf(activity).peekNextStartedActivity()?.component?.className == HomeActivity::class.java.name
        })
        assertTrue(activity.isFinishing)
    }

    @Test
    fun todaysSplashAdShowsAndItsClickOpensItsLinkAndHome() {
        Backend.server.store.setSplashAd(null, "春招季", "https://example.com/spring")
        val activity = launchAndAnswer("同意")
        assertTrue(Screen.waitUntil { activity.findViewById<TextView>(R.id.mTvAdTitle).isShown })
        assertEquals("春招季", activity.findViewById<TextView>(R.id.mTvAdTitle).text.toString())
        activity.findViewById<View>(R.id.mIvLaunchAd).performClick()
        // the newest start first: the link, then home
        assertEquals("https://example.com/spring", shadowOf(activity).nextStartedActivity.dataString)
        assertEquals(HomeActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun decliningTheAgreementCloses() {
        val activity = launchAndAnswer("不同意")
        assertTrue(activity.isFinishing)
        // Nothing is started at all, not even the home page.
        assertTrue(shadowOf(activity).peekNextStartedActivity() == null)
    }
}
