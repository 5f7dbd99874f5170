/*
 * Robolectric tests that drive the live and recorded-session player against the test backend.
 * LiveService commands are run by hand, since Robolectric does not run started services itself.
 * setUp touches Backend.server first so requests reach it, clears LiveDataManager's shared history
 * and current item, and creates one service instance. runService feeds that instance every queued
 * start intent. waitFor drains those starts before each check, and the tests read state from the
 * notification, the list adapter and the main looper's message queue.
 */
package com.taldatix.app

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.widget.FrameLayout
import android.widget.ListView
import android.widget.TextView
import com.taldatix.app.Item.BaseItem
import com.taldatix.app.Item.LSSItem
import com.taldatix.app.fragment.LssPlayerFragment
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
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import org.json.JSONObject

/** The live/recorded player (LssPlayerActivity, as its notification opens it) through LiveService. */
@RunWith(RobolectricTestRunner::class)
@Config(application = TaldatixApplication::class)
class LivePlayerTest {
    /**
     * These are getters rather than stored values, so each access reads the current application
     * and LiveDataManager instance.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val manager get() = LiveDataManager.getInstance()
    private lateinit var service: LiveService

    @Before
    fun setUp() {
        Backend.server
        // no history and no current session yet, as at a fresh start: the history's first becomes current
        manager.pendingItems.clear()
        manager.currentItem = null
        // Android never runs this service: each start intent the app sends stays queued until
        // runService hands it over.
        service = Robolectric.buildService(LiveService::class.java).create().get()
    }

    /** Runs the LiveService starts made so far, as Android would. */
    private fun runService() {
        // Loops until the queue of started-service intents is empty, passing each one to the same
        // service with start id 1.
        while (true) service.onStartCommand(shadowOf(app).nextStartedService ?: return, 0, 1)
    }

    private fun waitFor(condition: () -> Boolean) {
        assertTrue(Screen.waitUntil { runService(); condition() })
    }

    private fun notificationTitle(): String? {
        // Reads notification id 1 and inflates its custom content view to get the title text.
        // Returns null when no such notification is posted.
        val n: Notification = shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(1) ?: return null
        return n.contentView.apply(app, FrameLayout(app)).findViewById<TextView>(R.id.title_view_id).text.toString()
    }

    /**
     * FLAG_NO_CREATE returns only a PendingIntent the app already registered for that action. If
     * the notification never set up that button, the !! fails the test.
     */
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
        // Picking the second row makes the recording with id 5 current, with a duration of 900000
        // ms, or 15 minutes.
        assertEquals(5, manager.currentItem.liveId)
        assertEquals(900_000L, manager.totalDuration)
        waitFor { notificationTitle() == "江城物流宣讲会" }
        assertEquals("江城物流宣讲会", player.findViewById<TextView>(R.id.company_name_id).text.toString())
        // its points show under it
        assertEquals("企业文化", list().adapter.getView(2, null, list()).findViewById<TextView>(R.id.title_view_id).text.toString())

        // The same play-notice broadcast toggles playback: the first one pauses and the second
        // resumes.
        notice("com.taldatix.app.PlayNoticeReceiver")
        waitFor { !manager.isPlaying }
        notice("com.taldatix.app.PlayNoticeReceiver")
        waitFor { manager.isPlaying }
        // The system broadcast for audio becoming noisy, as when headphones are unplugged, must
        // pause playback.
        app.sendBroadcast(Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY))
        waitFor { !manager.isPlaying }
        notice("com.taldatix.app.CloseNotificationReceiver")
        waitFor { notificationTitle() == null }
    }

    @Test
    fun stopInARecreatedServiceRemovesTheNotificationShownBefore() {
        val notifications = app.getSystemService(NotificationManager::class.java)
        notifications.notify(1, Notification.Builder(app, "live").setSmallIcon(R.drawable.ic_launcher).build())
        // MSG 5 sent to a service with no state of its own must still cancel notification 1, which
        // was posted before it existed.
        service.onStartCommand(Intent(app, LiveService::class.java).putExtra("MSG", 5), 0, 1)
        assertNull(shadowOf(notifications).getNotification(1))
    }

    /** The player's progress ticks queued in the main looper. */
    private fun ticks(handler: Handler): Int {
        // Walks the main looper's raw message list by reflection, counting messages with what 0
        // that target the fragment's handler.
        var m = ReflectionHelpers.getField<Message?>(Looper.getMainLooper().queue, "mMessages")
        var n = 0
        while (m != null) {
            if (m.target === handler && m.what == 0) n++
            m = ReflectionHelpers.getField(m, "next")
        }
        return n
    }

    @Test
    fun playerTicksOnceWhilePlayingPagesOneAtATimeAndLetsGoWhenClosed() {
        val screen = Robolectric.buildActivity(LssPlayerActivity::class.java).setup()
        val player = screen.get()
        val fragment = player.supportFragmentManager.findFragmentById(R.id.container) as LssPlayerFragment
        val handler = ReflectionHelpers.getField<Handler>(fragment, "handler")
        val list = { player.findViewById<ListView>(R.id.chat_list_view_id) }
        waitFor { (list()?.adapter?.count ?: 0) >= 4 } // with any points of the one played before
        // nothing plays: no tick stays queued
        waitFor { ticks(handler) == 0 }

        // the footer tapped twice before the next page answers: one request
        val footer = list().adapter.getView(list().adapter.count - 1, null, list())
        footer.performClick()
        footer.performClick()
        waitFor { footer.findViewById<TextView>(R.id.footer_text_id).text.toString() == "— 没有更多了 —" }
        // page is a static field of LssPlayerFragment, so its value is shared by every fragment
        // instance in the JVM.
        assertEquals(2, ReflectionHelpers.getStaticField<Int>(LssPlayerFragment::class.java, "page"))

        // joining the chat logged out ends the loading
        player.findViewById<View>(R.id.online_chat_text_view).performClick()
        waitFor { !fragment.loadingDialog.isShowing }
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast())

        // a recording with images, then a session on air, shows the logo again
        val logo = player.findViewById<View>(R.id.content_logo_layout)
        assertEquals(View.GONE, logo.visibility)
        manager.currentItem = LSSItem(JSONObject().put("id", 1).put("status", 3))
        // onStateChanged is called directly with 1001, making the fragment react to the current
        // item replaced above.
        fragment.onStateChanged(1001)
        waitFor { logo.visibility == View.VISIBLE }
        assertEquals(View.GONE, player.findViewById<View>(R.id.image_scroll_view_id).visibility)

        list().adapter.getView(1, null, list()).findViewById<View>(R.id.item_play_btn_id).performClick()
        waitFor { manager.isPlaying }
        // Three extra state changes while playing must not stack ticks: exactly one stays queued,
        // and still one after two seconds of looper time.
        repeat(3) { fragment.onStateChanged(1001) }
        waitFor { ticks(handler) == 1 }
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2))
        assertEquals(1, ticks(handler))
        // MSG 3 stops playback, after which no tick may stay queued.
        service.onStartCommand(Intent(app, LiveService::class.java).putExtra("MSG", 3), 0, 1)
        waitFor { !manager.isPlaying && ticks(handler) == 0 }

        screen.pause().stop().destroy()
        // Destroying the screen must remove the fragment from the manager's playerListeners.
        assertFalse(ReflectionHelpers.getField<List<Any>>(manager, "playerListeners").contains(fragment))
        // a history page added before any was set
        val adapter = LssPlayerFragment.PlayListAdapter(app)
        // addItems on a new adapter that has no items yet must not fail, and leaves one row.
        adapter.addItems(listOf<BaseItem>(LSSItem(JSONObject().put("id", 7))))
        assertEquals(1, adapter.count)
    }
}
