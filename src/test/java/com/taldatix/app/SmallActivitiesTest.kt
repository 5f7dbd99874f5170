/*
 * Drives three standalone screens under Robolectric against the backend: the bulletin list and the
 * detail it launches, the keyword search, and a popup. Each test builds an activity from an
 * intent. It then waits with Screen.waitUntil for asynchronous data to reach the views and reads
 * them back. The bulletin test chains two launches by feeding the intent the list started into a
 * second build. The rows helper renders every adapter position through getView, so text can be
 * checked without layout or scrolling.
 */
package com.taldatix.app

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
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

/** The Java version's screens that nothing in it opens, started by their manifest entries. */
@RunWith(RobolectricTestRunner::class)
@Config(application = TaldatixApplication::class)
class SmallActivitiesTest {
    /**
     * A getter, so each access returns the application of the test now running instead of holding
     * on to one.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // The value is thrown away; the read only makes sure that whatever Backend.server's
        // initialisation does has happened before any screen starts.
        Backend.server
    }

    /**
     * Inflates every adapter position, including ones off screen, and reads the TextView with the
     * given id from each; a row without that id would throw.
     */
    private fun ListView.rows(id: Int) = (0 until adapter.count).map { adapter.getView(it, null, this).findViewById<TextView>(id).text.toString() }

    @Test
    fun bulletinListOpensABulletin() {
        // The same activity class serves as list and detail. This intent carries no showlist
        // extra, while the one started on a tap carries showlist false, as checked below.
        val list = Robolectric.buildActivity(BulletinActivity::class.java, Intent(app, BulletinActivity::class.java).putExtra("groupId", 1))
            .setup().get()
        val rows = list.findViewById<ListView>(R.id.content_list_view)
        // Rows cannot be read before the adapter is set, so the test waits for it.
        assertTrue(Screen.waitUntil { rows.adapter != null })
        assertEquals(listOf("宣讲会改期通知", "群规"), rows.rows(android.R.id.text1))
        rows.performItemClick(null, 0, 0)
        val opened = shadowOf(list).nextStartedActivity
        assertFalse(opened.getBooleanExtra("showlist", true))
        // Building the captured intent mimics Android launching it, so the detail sees exactly the
        // extras the list put on it.
        val detail = Robolectric.buildActivity(BulletinActivity::class.java, opened).setup().get()
        assertEquals("原定周三的宣讲会改到周五下午两点，地点不变。", detail.findViewById<TextView>(R.id.text_intro_id).text.toString())
        assertEquals("2026-03-02 10:00:00", detail.findViewById<TextView>(R.id.time_text_id).text.toString())
    }

    @Test
    fun keywordSearchFindsEntriesOfEveryKindAndSaysWhenNoneMatch() {
        val search = Robolectric.buildActivity(KeywordSearchActivity::class.java).setup().get()
        val list = search.findViewById<ListView>(R.id.content_list_view)
        // Pressing search while the field is still empty must raise the prompt toast instead of
        // running a query.
        search.findViewById<View>(R.id.search_btn_id).performClick()
        assertEquals("请输入关键字", Apps.toast())
        search.findViewById<EditText>(R.id.keyword_edit_id).setText("华星")
        search.findViewById<View>(R.id.search_btn_id).performClick()
        // Seven entries match this keyword across the entry kinds; waiting on the count avoids
        // reading a half-filled list.
        assertTrue(Screen.waitUntil { list.count == 7 })
        assertTrue(list.rows(R.id.title_view_id).all { it.startsWith("华星科技") })
        search.findViewById<EditText>(R.id.keyword_edit_id).setText("没有的公司")
        search.findViewById<View>(R.id.search_btn_id).performClick()
        val empty = search.findViewById<TextView>(R.id.empty_text_id)
        // Both must hold: the empty view is shown and carries the no-results message. The next
        // assertion also checks that the previous results are gone.
        assertTrue(Screen.waitUntil { empty.isShown && empty.text.toString() == "暂无搜索结果" })
        assertEquals(0, list.count)
    }

    @Test
    fun popupShowsItsMessageAndCloses() {
        val intent = Intent(app, PopupActivity::class.java).putExtra("title", "提示").putExtra("content", "宣讲会即将开始")
        val popup = Robolectric.buildActivity(PopupActivity::class.java, intent).setup().get()
        assertEquals("宣讲会即将开始", popup.findViewById<TextView>(R.id.text_intro_id).text.toString())
        popup.findViewById<View>(R.id.close_btn_id).performClick()
        // isFinishing turns true once finish() is called, which is how the close is seen without
        // destroying the activity.
        assertTrue(popup.isFinishing)
    }
}
