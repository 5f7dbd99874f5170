/*
 * Runs LiveDataManager's playback on Robolectric against the test backend. Each test builds a
 * session item from JSON, sets it as the manager's current item and plays it. Error messages reach
 * a player listener and are gathered into a list, so a test waits on that list or on isPlaying
 * through Screen.waitUntil. The recording test moves the main looper's clock forward to reach the
 * end of playback. The countdown test builds start times from the present clock.
 */
package com.taldatix.app.tools

import android.os.Looper
import com.taldatix.app.Backend
import com.taldatix.app.Item.LSSItem
import com.taldatix.app.Screen
import com.taldatix.app.TaldatixApplication
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date

/** The player side of LiveDataManager: a failing media, a recording's seek and end, the countdown. */
@RunWith(RobolectricTestRunner::class)
@Config(application = TaldatixApplication::class)
class LiveDataManagerTest {
    private val manager = LiveDataManager.getInstance()
    /**
     * Gathers every errorMsg that onRequestError receives, null and empty ones included. The seek
     * test waits for an empty message.
     */
    private val errors = mutableListOf<String?>()

    @Before
    fun setUp() {
        Backend.server
        // onStateChanged is ignored here, so the tests read the play state through isPlaying
        // instead.
        manager.addPlayerListener(object : LiveDataManager.PlayerListener {
            override fun onRequestError(errorMsg: String?) { errors += errorMsg }
            override fun onStateChanged(playState: Int) {}
        })
    }

    /**
     * Builds an LSSItem with status 4 whose media path is "live/media/<id>.m3u8" on the backend's
     * "/old/" base. The start_time string uses the same yyyy-MM-dd HH:mm:ss form that the
     * countdown test formats.
     */
    private fun session(id: Int, start: String = "2025-12-20 14:00:00") = LSSItem(JSONObject()
        .put("id", id).put("status", 4).put("start_time", start)
        .put("media", Backend.server.url("/old/", "live/media/$id.m3u8")))

    @Test
    fun aMediaThatCannotBeReadReportsTheErrorAndIsLoadedAgainNextTime() {
        // The test expects the media for id 99 to be unreadable, so play() ends in an error and
        // not in playback.
        manager.currentItem = session(99)
        manager.play()
        // "播放失败" means playback failed. Once it is reported, the manager must be stopped with its
        // popup still enabled.
        assertTrue(Screen.waitUntil { "播放失败" in errors })
        assertFalse(manager.isPlaying)
        assertTrue(manager.isPopupEnabled)
    }

    @Test
    fun aRecordingSeeksToAPointAndEndsPausedToBeLoadedAgain() {
        manager.currentItem = session(4)
        manager.play()
        assertTrue(Screen.waitUntil { manager.isPlaying })
        // The recording for id 4 lasts ten minutes, which is 600_000 ms.
        assertEquals("10:00", manager.totalTimeText)
        manager.stopPlayback()
        // 120_000 ms of the 600_000 ms recording is 2:00, or 20 percent, which are the text and
        // progress checked below. The seek is made after stopPlayback, so playing again comes from
        // the seek itself.
        manager.seekTo(120_000)
        assertTrue(Screen.waitUntil { "" in errors && manager.isPlaying })
        assertEquals("02:00", manager.currentTimeText)
        assertEquals(20, manager.currentProgress)
        assertEquals(80, manager.secondaryProgress)

        // Eight minutes of main-looper time covers what is left after the seek, 600 − 120 = 480 s,
        // so the recording reaches its end inside this idle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(8))
        assertFalse(manager.isPlaying)
        assertTrue(manager.shouldResume())
    }

    @Test
    fun anUpcomingSessionCountsDownInDaysHoursOrMinutes() {
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        // Each start time lies the given minutes plus 30 seconds ahead. The extra half minute
        // keeps the gap above the whole count while the test runs. For example, after(30) is 30.5
        // minutes away and should read as 30 minutes, not 29.
        fun after(minutes: Long) = session(2, format.format(Date(System.currentTimeMillis() + minutes * 60_000 + 30_000)))
        // 3 * 24 * 60 + 5 = 4325 minutes, which is three days and five minutes, is expected in
        // days. 305 minutes is expected in hours.
        assertEquals("3天后开始", manager.getStartStateText(after(3 * 24 * 60 + 5)))
        assertEquals("5小时后开始", manager.getStartStateText(after(5 * 60 + 5)))
        assertEquals("30分钟后开始", manager.getStartStateText(after(30)))
    }
}
