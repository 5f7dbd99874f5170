/*
 * Hosts GroupChatTableFragment in a bare FragmentActivity after a login with IM, then checks what
 * each group row shows and where a tap leads. The groups come asynchronously through the IM
 * service bound in setUp, so the title's count is awaited before any row is read. Rows are then
 * inflated straight from the adapter. Position 0 belongs to the search bar, so the three groups
 * sit at positions 1 to 3, most recent first.
 */
package com.taldatix.app.fragment

import android.support.v4.app.FragmentActivity
import android.view.View
import android.widget.ListView
import android.widget.TextView
import com.mogujie.tt.ui.activity.MessageActivity
import com.taldatix.app.Backend
import com.taldatix.app.OldApp
import com.taldatix.app.R
import com.taldatix.app.Screen
import com.taldatix.app.TaldatixApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The IM group chat list (GroupChatTableFragment) against the IM stand-in's seeded groups. */
@RunWith(RobolectricTestRunner::class)
@Config(application = TaldatixApplication::class)
class GroupChatTableTest {
    @Before
    fun setUp() {
        Backend.server
        // Binds the IM service before the fragment is created in the test.
        OldApp.bindIm()
    }

    @Test
    fun showsTheUsersGroupsMostRecentFirstAndOpensOnesChat() {
        OldApp.logInWithIm()
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, GroupChatTableFragment()).commitNow()
        val title = host.findViewById<TextView>(R.id.top_bar_text_title_id)
        // The title carries the group count; reaching 3 also shows that every group has loaded.
        assertTrue(Screen.waitUntil { title.text.toString() == "群聊(3)" })

        val list = host.findViewById<ListView>(R.id.content_list)
        val rows = (1..3).map { list.adapter.getView(it, null, list) } // below the search bar
        // Returns null for a TextView that is not visible, so a hidden unread badge or HR mark
        // compares as null instead of as leftover text.
        fun text(row: View, id: Int) = row.findViewById<TextView>(id).let { if (it.visibility == View.VISIBLE) it.text.toString() else null }
        assertEquals(listOf("长江银行宣讲会交流群", "Java编程入门课程群", "2026届求职交流群"), rows.map { text(it, R.id.title_text_id) })
        assertEquals(listOf("请大家提前准备好简历", "同学们再见", "一起加油"), rows.map { text(it, R.id.message_text_id) })
        // Only the most recent group has unread messages, 2 of them; the other rows hide the
        // badge.
        assertEquals(listOf("2", null, null), rows.map { text(it, R.id.message_unread_count_text_id) })
        assertEquals(listOf("HR", null, null), rows.map { text(it, R.id.hr_text_id) })
        // Dates are checked only for being present and non-empty, not for their text.
        assertTrue(rows.all { !text(it, R.id.date_text_id).isNullOrEmpty() })

        // Position 1 is the first group. The started intent is looked up on the application's
        // shadow, not the host activity's.
        list.performItemClick(rows[0], 1, 0)
        val chat = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(MessageActivity::class.java.name, chat.component!!.className)
        assertEquals("2_901", chat.getStringExtra(MessageActivity.SESSION_KEY))
    }
}
