/*
 * Covers two live session screens backed by the LiveDataManager singleton. One is the RecyclerView
 * of on-air, upcoming, marked and recorded sessions; the other is the recorded list shown under
 * the player. Each fragment is hosted in a bare FragmentActivity after a login. Lives are checked
 * through the WebPageActivity intent they start, with the auth value masked so expected URLs stay
 * fixed. Paging is checked through LiveDataManager's pages array and the fragment's static
 * pageIndex, and removing a fragment must take it off the manager's listener lists.
 */
package com.taldatix.app.fragment

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import com.taldatix.app.Backend
import com.taldatix.app.ItemDetailActivity
import com.taldatix.app.OldApp
import com.taldatix.app.R
import com.taldatix.app.Screen
import com.taldatix.app.TaldatixApplication
import com.taldatix.app.WebPageActivity
import com.taldatix.app.tools.InfoItemHolder
import com.taldatix.app.tools.LiveDataManager
import com.taldatix.app.tools.data.SharedDataHolder
import me.gujun.android.taggroup.TagGroup
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.util.ReflectionHelpers

/** The live lists: the sessions list (on air, upcoming, marked, history, search) and the recorded sessions' list under the player. */
@RunWith(RobolectricTestRunner::class)
@Config(application = TaldatixApplication::class)
class LiveListTest {

    @Before
    fun setUp() {
        Backend.server
        OldApp.logIn()
    }

    /**
     * Adds the fragment with commitNow so its views exist when the call returns.
     */
    private fun host(fragment: Fragment): FragmentActivity {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return activity
    }

    /**
     * Reads the last intent the host started and asserts it opens a live WebPageActivity page. It
     * returns the URL after /live/ with the auth value masked: .../live/1?client=android&auth=ab12
     * gives 1?client=android&auth.
     */
    private fun FragmentActivity.opened(): String {
        val intent = shadowOf(this).nextStartedActivity
        assertEquals(WebPageActivity::class.java.name, intent.component!!.className)
        assertEquals(1, intent.getIntExtra("live", 0))
        return intent.getStringExtra("targetUrl")!!.substringAfter("/live/").replace(Regex("auth=\\w+"), "auth")
    }

    @Test
    fun liveListShowsEachKindPagesSearchesAndOpensALive() {
        val fragment = LiveContentListNewFragment()
        val activity = host(fragment)
        val list = activity.findViewById<RecyclerView>(R.id.content_recycler_view)
        // on air, upcoming, marked, the history's title, 3 recorded, the footer
        assertTrue(Screen.waitUntil { list.adapter!!.itemCount == 8 })
        // Position 0 is the on-air card; tapping its frame opens live 1.
        val onAir = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("长江银行2026校园宣讲会", onAir.findViewById<TextView>(R.id.text_title).text.toString())
        onAir.findViewById<View>(R.id.frame_container).performClick()
        assertEquals("1?client=android&auth", activity.opened())
        // The upcoming sessions share one row: its first child holds them, and child 1 there is
        // the second upcoming session, live 3.
        val upcoming = (list.findViewHolderForAdapterPosition(1)!!.itemView as ViewGroup).getChildAt(0) as ViewGroup
        assertEquals("启明教育宣讲会", upcoming.getChildAt(1).findViewById<TextView>(R.id.title_view_id).text.toString())
        upcoming.getChildAt(1).performClick()
        assertEquals("3?client=android&auth", activity.opened())
        // a recording's point opens it at its time
        list.scrollToPosition(4)
        assertTrue(Screen.waitUntil { list.findViewHolderForAdapterPosition(4) != null })
        val tags = list.findViewHolderForAdapterPosition(4)!!.itemView.findViewById<TagGroup>(R.id.section_group_id)
        assertEquals(listOf("公司介绍", "岗位说明", "现场问答"), tags.tags.toList())
        (tags.getChildAt(1) as TextView).performClick()
        // The second tag opens live 4 at pathTime 120, that point's time.
        assertEquals("4?client=android&auth&pathTime=120", activity.opened())

        // the end of the list reached: the history's next page
        list.scrollBy(0, 100000)
        assertTrue(Screen.waitUntil { ReflectionHelpers.getField<IntArray>(LiveDataManager.getInstance(), "pages")[4] == 2 })

        list.scrollToPosition(0)
        // With a keyword set, refreshData shows search results: a header counting them, and the
        // single match at position 1.
        SharedDataHolder.getInstance().searchKeyword = "物流"
        fragment.refreshData()
        assertTrue(Screen.waitUntil { Screen.text(list, "1个搜索结果") != null })
        assertEquals("江城物流宣讲会", list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<TextView>(R.id.title_view_id).text.toString())
        SharedDataHolder.getInstance().searchKeyword = "没有的"
        fragment.refreshData()
        assertTrue(Screen.waitUntil { Screen.text(list, "0个搜索结果") != null && Screen.text(list, "暂无搜索结果") != null })
        // Clearing the keyword and refreshing brings the normal list back, seen through the on-air
        // card's title view at position 0.
        SharedDataHolder.getInstance().searchKeyword = null
        fragment.refreshData()
        assertTrue(Screen.waitUntil { list.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<View>(R.id.text_title) != null })

        activity.supportFragmentManager.beginTransaction().remove(fragment).commitNow()
        // The manager keeps a reference to each listener, so one left in the list would keep the
        // removed fragment reachable.
        assertFalse(ReflectionHelpers.getField<List<Any>>(LiveDataManager.getInstance(), "listeners").contains(fragment))
    }

    @Test
    fun recordedListPagesAndOpensASessionsInfoSession() {
        // the player has a current session once the history first came
        LiveDataManager.getInstance().refreshData()
        // Waits for the refresh to set currentItem before the fragment is hosted.
        assertTrue(Screen.waitUntil { LiveDataManager.getInstance().currentItem != null })
        val fragment = HistoryLiveContentListFragment()
        val activity = host(fragment)
        val list = activity.findViewById<ListView>(R.id.chat_list_view_id)
        assertTrue(Screen.waitUntil { list.adapter.count == 4 }) // 3 recordings and the footer
        // scrolled to its end twice before it answers: the next page once, which the server has not
        val scroll = activity.findViewById<NestedScrollView>(R.id.scroll_view_id)
        scroll.scrollTo(0, 100000)
        scroll.scrollTo(0, 0)
        // The second arrival at the end comes while the first request is still open and must not
        // ask again, so pageIndex ends at 2, not 3.
        scroll.scrollTo(0, 100000)
        val footer = list.adapter.getView(3, null, list).findViewById<TextView>(R.id.footer_text_id)
        assertTrue(Screen.waitUntil { footer.text.toString() == "— 没有更多了 —" })
        assertEquals(2, ReflectionHelpers.getStaticField<Int>(HistoryLiveContentListFragment::class.java, "pageIndex"))

        val row = list.adapter.getView(1, null, list)
        assertEquals("江城物流宣讲会", row.findViewById<TextView>(R.id.title_view_id).text.toString())
        // A row tap opens its session's info session, 205, through InfoItemHolder.
        list.performItemClick(row, 1, 0)
        assertEquals(ItemDetailActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertEquals("205", InfoItemHolder.getInstance().item.id)
        // The company home link opens the current session's info session, whose xjhId becomes the
        // held entry's id.
        activity.findViewById<View>(R.id.company_home_text_view).performClick()
        assertEquals(ItemDetailActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertEquals(LiveDataManager.getInstance().currentItem.xjhId.toString(), InfoItemHolder.getInstance().item.id)

        // a row's play button with no current session plays that row
        LiveDataManager.getInstance().currentItem = null
        // With currentItem cleared, row 1's play button makes that row's session current: live 5.
        list.adapter.getView(1, null, list).findViewById<View>(R.id.item_play_btn_id).performClick()
        assertEquals(5, LiveDataManager.getInstance().currentItem.liveId)

        activity.supportFragmentManager.beginTransaction().remove(fragment).commitNow()
        // playerListeners is a separate list from listeners, and the recorded list must also leave
        // it when removed.
        assertFalse(ReflectionHelpers.getField<List<Any>>(LiveDataManager.getInstance(), "playerListeners").contains(fragment))
    }
}
