package com.taldatix.app.page.launch

import com.taldatix.app.Backend
import com.taldatix.app.Screen
import com.taldatix.app.page.HomeActivity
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
        Backend.server
    }

    private fun launchAndAnswer(answer: String): LaunchActivity {
        val activity = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()
        assertTrue(Screen.waitUntil { Screen.text(activity.window.decorView, answer) != null })
        Screen.text(activity.window.decorView, answer)!!.performClick()
        return activity
    }

    @Test
    fun acceptingTheAgreementGoesHomeAfterTheSplash() {
        val activity = launchAndAnswer("同意")
        assertTrue(Screen.waitUntil {
            shadowOf(activity).peekNextStartedActivity()?.component?.className == HomeActivity::class.java.name
        })
        assertTrue(activity.isFinishing)
    }

    @Test
    fun decliningTheAgreementCloses() {
        val activity = launchAndAnswer("不同意")
        assertTrue(activity.isFinishing)
        assertTrue(shadowOf(activity).peekNextStartedActivity() == null)
    }
}
