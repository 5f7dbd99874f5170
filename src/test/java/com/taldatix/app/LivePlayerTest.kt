package com.taldatix.app

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.widget.FrameLayout
import android.widget.ListView
import android.widget.TextView
import com.taldatix.app.Item.LSSItem
import com.taldatix.app.tools.LiveDataManager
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
import org.robolectric.annotation.Config

/** The live/recorded player (LssPlayerActivity, as its notification opens it) through LiveService. */
@RunWith(RobolectricTestRunner::class)
@Config(application = TaldatixApplication::class)
class LivePlayerTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val manager get() = LiveDataManager.getInstance()
    private lateinit var service: LiveService

    @Before
    fun setUp() {
        Backend.server
        service = Robolectric.buildService(LiveService::class.java).create().get()
    }

    /** Runs the LiveService starts made so far, as Android would. */
    private fun runService() {
        while (true) service.onStartCommand(shadowOf(app).nextStartedService ?: return, 0, 1)
    }

    private fun waitFor(condition: () -> Boolean) {
        assertTrue(Screen.waitUntil { runService(); condition() })
    }

    private fun notificationTitle(): String? {
        val n: Notification = shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(1) ?: return null
        return n.contentView.apply(app, FrameLayout(app)).findViewById<TextView>(R.id.title_view_id).text.toString()
    }

    private fun notice(action: String) = PendingIntent.getBroadcast(app, 0, Intent(action),
        PendingIntent.FLAG_NO_CREATE or PendingIntent.FLAG_IMMUTABLE)!!.send()

    @Test
    fun pickingAnItemPlaysItAndTheNotificationAndHeadphonesControlIt() {
        val player = Robolectric.buildActivity(LssPlayerActivity::class.java).setup().get()
        val list = { player.findViewById<ListView>(R.id.chat_list_view_id) }
        waitFor { list()?.adapter?.count == 4 } // 3 recordings and the footer
        assertEquals("百川科技宣讲会", player.findViewById<TextView>(R.id.company_name_id).text.toString())

        // the second recording's play button
        val row = list().adapter.getView(1, null, list())
        assertEquals("江城物流宣讲会", row.findViewById<TextView>(R.id.title_view_id).text.toString())
        row.findViewById<android.view.View>(R.id.item_play_btn_id).performClick()
        waitFor { manager.isPlaying }
        assertEquals(5, manager.currentItem.liveId)
        assertEquals(900_000L, manager.totalDuration)
        waitFor { notificationTitle() == "江城物流宣讲会" }
        assertEquals("江城物流宣讲会", player.findViewById<TextView>(R.id.company_name_id).text.toString())
        // its points show under it
        assertEquals("企业文化", list().adapter.getView(2, null, list()).findViewById<TextView>(R.id.title_view_id).text.toString())

        notice("com.taldatix.app.PlayNoticeReceiver")
        waitFor { !manager.isPlaying }
        notice("com.taldatix.app.PlayNoticeReceiver")
        waitFor { manager.isPlaying }
        app.sendBroadcast(Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY))
        waitFor { !manager.isPlaying }
        notice("com.taldatix.app.CloseNotificationReceiver")
        waitFor { notificationTitle() == null }
    }
}
