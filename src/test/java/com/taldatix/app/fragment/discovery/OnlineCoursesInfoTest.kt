/*
 * Opens ItemDetailActivity on a courses entry and checks the course page: three tabs, the lesson
 * list, the IM chat, the video, and a teardown that must stop playback and release the chat. The
 * chat is fed through the IM service bound in setUp after a login with IM. Its first history page
 * has 10 messages under a header; sending adds one, pulling down loads an older page, and a
 * message received for the course's session is appended. The last test builds the media controller
 * on its own, with no window.
 */
package com.taldatix.app.fragment.discovery

import android.app.Activity
import android.os.SystemClock
import android.view.View
import android.support.design.widget.TabLayout
import android.view.MotionEvent
import android.widget.EditText
import android.widget.ExpandableListView
import android.widget.ListView
import android.widget.TextView
import com.mogujie.tt.imservice.entity.TextMessage
import com.mogujie.tt.imservice.event.PriorityEvent
import com.mogujie.tt.imservice.manager.IMLoginManager
import com.taldatix.app.Backend
import com.taldatix.app.Item.XJHItem
import com.taldatix.app.ItemDetailActivity
import com.taldatix.app.OldApp
import com.taldatix.app.R
import com.taldatix.app.Screen
import com.taldatix.app.TaldatixApplication
import com.taldatix.app.tools.InfoItemHolder
import com.taldatix.app.widget.SimpleMediaController
import de.greenrobot.event.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.util.ReflectionHelpers
import tv.danmaku.ijk.media.example.widget.media.IjkVideoView

/** The course page (OnlineCoursesInfoFragment), as ItemDetailActivity opens a "courses" entry. */
@RunWith(RobolectricTestRunner::class)
@Config(application = TaldatixApplication::class)
class OnlineCoursesInfoTest {
    @Before
    fun setUp() {
        Backend.server
        OldApp.bindIm()
    }

    /**
     * A pull-down gesture: press near the top, drag to the list's bottom edge and release within
     * 100 ms; the test relies on it to page in older history.
     */
    private fun pull(list: ListView) {
        val t = SystemClock.uptimeMillis()
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10f, 1f, 0))
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10f, list.height - 1f, 0))
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10f, list.height - 1f, 0))
    }

    @Test
    fun tabsShowIntroLessonsAndChatWhereATextIsSentAndOlderHistoryPagesIn() {
        OldApp.logInWithIm()
        // An anonymous XJHItem whose getKind says courses, so ItemDetailActivity picks the course
        // page for it.
        InfoItemHolder.getInstance().item = object : XJHItem("1") {
            override fun getKind() = "courses"
        }
        val page = Robolectric.buildActivity(ItemDetailActivity::class.java).setup().get()
        val tabs = page.findViewById<TabLayout>(R.id.tabs)
        assertEquals(listOf("课程介绍", "课程列表", "课程互动"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        // 11 rows: the header at 0 and 10 history messages, the newest at 10.
        assertTrue(Screen.waitUntil { page.findViewById<ListView>(R.id.message_list)?.adapter?.count == 11 })

        assertEquals(page.getString(R.string.course_intro), page.findViewById<TextView>(R.id.course_intro_text_id).text.toString())
        val lessons = page.findViewById<ExpandableListView>(R.id.list_view_id)
        assertEquals(2, lessons.expandableListAdapter.groupCount)
        // Group 1 is expanded on open, so its children can be read; child 4 is the fifth lesson.
        assertTrue(lessons.isGroupExpanded(1))
        val lesson = lessons.expandableListAdapter.getChildView(1, 4, true, null, lessons)
        assertEquals("第5节", lesson.findViewById<TextView>(R.id.time_view_id).text.toString())

        // the chat: its header, then the newest page of the history
        val chat = page.findViewById<ListView>(R.id.message_list)
        fun text(position: Int, list: ListView = chat) = list.adapter.getView(position, null, list).findViewById<TextView>(R.id.tv_message_content).text.toString()
        fun sender(position: Int) = chat.adapter.getView(position, null, chat).findViewById<TextView>(R.id.tv_user_name).text.toString()
        assertEquals("同学们再见", text(10))
        assertEquals("陈老师", sender(10))
        page.findViewById<EditText>(R.id.message_edit).setText("老师辛苦了")
        page.findViewById<android.view.View>(R.id.send_message_btn).performClick()
        // Sending appends the message at once, with no wait, and clears the input.
        assertEquals(12, chat.adapter.count)
        assertEquals("老师辛苦了", text(11))
        assertEquals("张同学", sender(11))
        assertEquals("", page.findViewById<EditText>(R.id.message_edit).text.toString())

        pull(chat)
        // The pull adds an older page of 10, so 12 + 10 = 22: the oldest new message lands at 1
        // and the sent one moves to 21.
        assertEquals(22, chat.adapter.count)
        assertEquals("作业什么时候交？", text(1))
        assertEquals("老师辛苦了", text(21))
        // one received for this session comes last
        EventBus.getDefault().post(PriorityEvent(PriorityEvent.Event.MSG_RECEIVED_MESSAGE, TextMessage(7, "2_85533", 2_000_000_000, "下课了")))
        assertTrue(Screen.waitUntil { chat.adapter.count == 23 })
        assertEquals("下课了", text(22))

        // logged out and in again, the chat still has it
        IMLoginManager.instance().logOut()
        OldApp.logInWithIm()
        // A fresh page after logging in again reloads the history, which still ends with the sent
        // message at 10.
        val again = Robolectric.buildActivity(ItemDetailActivity::class.java).setup().get()
        assertTrue(Screen.waitUntil { again.findViewById<ListView>(R.id.message_list)?.adapter?.count == 11 })
        assertEquals("老师辛苦了", text(10, again.findViewById(R.id.message_list)))
    }

    @Test
    fun theVideoShowsItsControlsAndStopsWithTheChatWhenThePageCloses() {
        OldApp.logInWithIm()
        InfoItemHolder.getInstance().item = object : XJHItem("1") {
            override fun getKind() = "courses"
        }
        // The count of bound connections before the page opens, so the teardown can be shown to
        // leave none of its own.
        val bound = shadowOf(RuntimeEnvironment.getApplication()).boundServiceConnections.size
        val screen = Robolectric.buildActivity(ItemDetailActivity::class.java).setup()
        val page = screen.get()
        assertTrue(Screen.waitUntil { page.findViewById<ListView>(R.id.message_list)?.adapter?.count == 11 })
        // The chat tab's fragment, kept so its EventBus registration can be checked after
        // teardown.
        val chat = page.supportFragmentManager.fragments.filterIsInstance<OnlineCoursesInfoFragment.CoursesInteractionFragment>().single()
        page.findViewById<View>(R.id.courses_start_btn).performClick()
        val video = page.findViewById<IjkVideoView>(R.id.ijkvideoview_id)
        val controls = ReflectionHelpers.getField<SimpleMediaController>(page.supportFragmentManager.fragments
            .filterIsInstance<OnlineCoursesInfoFragment>().single(), "mediaController")
        // Playback and the controller's attachment to a window are both awaited, since the video
        // starts asynchronously.
        assertTrue(Screen.waitUntil { video.isPlaying && controls.isAttachedToWindow })

        // Runs the full teardown; afterwards the video has stopped, the chat is off EventBus and
        // the bound count is back to where it started.
        screen.pause().stop().destroy()
        assertFalse(video.isPlaying)
        assertFalse(EventBus.getDefault().isRegistered(chat))
        assertEquals(bound, shadowOf(RuntimeEnvironment.getApplication()).boundServiceConnections.size)
    }

    @Test
    fun controlsFromALayoutShowAndHideWithoutAWindow() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Built from an attribute set, as a layout builds it, and never added to a window.
        val controls = SimpleMediaController(activity, Robolectric.buildAttributeSet().build())
        IjkVideoView(activity, null).setMediaController(controls)
        controls.show()
        controls.hide()
        // show and hide must complete without a window, ending with isShowing false.
        assertFalse(controls.isShowing)
    }
}
