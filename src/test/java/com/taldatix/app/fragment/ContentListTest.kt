/*
 * Exercises the information lists hosted in ModuleDetailActivity and the ItemDetailActivity that
 * shows one entry, all against the backend's seeded data. Filters and selections live in the
 * process-wide FilterStore and SelectionStore singletons. setUp therefore resets them both before
 * and after each test, and pending requests are cancelled after it so a slow answer cannot land in
 * the next test. Lists are opened by the code passed as ACTIONCEODE and read through getView with
 * header rows skipped. They are checked with waitFor, which polls until the expected value shows
 * and then asserts it.
 */
package com.taldatix.app.fragment

import android.content.Intent
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.GridView
import android.widget.ListView
import android.widget.TextView
import com.taldatix.app.Backend
import com.taldatix.app.ItemDetailActivity
import com.taldatix.app.Item.SXXXItem
import com.taldatix.app.Item.XJHItem
import com.taldatix.app.Item.XYZPItem
import com.taldatix.app.Item.XYZPListItem
import com.taldatix.app.Item.ZPHItem
import com.taldatix.app.Item.ZPXXItem
import com.taldatix.app.Item.ZWInfoItem
import com.taldatix.app.ModuleDetailActivity
import com.taldatix.app.OldApp
import com.taldatix.app.R
import com.taldatix.app.Screen
import com.taldatix.app.TaldatixApplication
import com.taldatix.app.fragment.recruit.CampusRecruitInfoFragment
import com.taldatix.app.fragment.recruit.RecruitInfoFragment
import com.taldatix.app.tools.InfoItemHolder
import com.taldatix.app.tools.RequestManager
import com.taldatix.app.tools.data.SharedDataHolder
import com.taldatix.app.tools.selection.SelectionStore
import com.taldatix.app.tools.storage.FilterStore
import com.taldatix.app.widget.DropDownMenu
import com.taldatix.app.widget.ItemsGroupLinearLayout
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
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

/** The Java version's information lists (in ModuleDetailActivity, as the side menu opens them) and the detail screen. */
@RunWith(RobolectricTestRunner::class)
@Config(application = TaldatixApplication::class)
class ContentListTest {
    private val app get() = RuntimeEnvironment.getApplication()

    // the filters are kept for the whole run, as the app keeps them: each test starts and leaves them unset
    @Before
    @After
    fun setUp() {
        Backend.server
        // Clears the trade, city and zone filters so each list starts unfiltered.
        FilterStore.getInstance().apply { selectedCities.clear(); selectedPosition = null; zoneTag = null }
        // Puts the time mode back to after and empties the picked regions and universities, the
        // state the info session counts below assume.
        SelectionStore.getInstance().apply { timeMode = "after"; selectedItems.clear(); selectedSection = null }
    }

    // a detail screen left loading must not answer into the next test's start
    @After
    fun cancelRequests() = RequestManager.getInstance().cancelAll()

    /**
     * Opens the module screen as the side menu would; the tests use 1 for the campus recruitment
     * list and 3 for the info session list.
     */
    private fun module(code: Int) = Robolectric.buildActivity(ModuleDetailActivity::class.java,
        Intent(app, ModuleDetailActivity::class.java).putExtra("ACTIONCEODE", code)).setup().get()

    /**
     * Starts at headerViewsCount so header rows are skipped; by default it reads each row's title.
     */
    private fun ListView.rows(id: Int = R.id.title_view_id) =
        (headerViewsCount until adapter.count).map { adapter.getView(it, null, this).findViewById<TextView>(id).text.toString() }

    /**
     * Polls first and asserts after, so a timeout fails with the last value seen instead of a bare
     * false.
     */
    private fun <T> waitFor(expected: T, actual: () -> T) {
        Screen.waitUntil { actual() == expected }
        assertEquals(expected, actual())
    }

    @Test
    fun campusRecruitmentListPagesFiltersByTradeAndCityAndOpensADetail() {
        val screen = module(1)
        val list = screen.findViewById<ListView>(R.id.content_list_view)
        // The first page holds 10 rows.
        waitFor(10) { list.count }
        // the end of the list reached: the next page
        ReflectionHelpers.getField<AbsListView.OnScrollListener>(list, "mOnScrollListener").onScroll(list, 4, 6, 10)
        // The scroll listener was called with first 4 and visible 6 against a total of 10. 4 + 6 =
        // 10 puts the last row on screen, so the next page loads and adds 4 rows, making 14.
        waitFor(14) { list.count }
        val menu = screen.findViewById<DropDownMenu>(R.id.drop_down_menu)
        menu.getTab(0).performClick()
        // Position 2 of the trade list narrows the rows to this company's three entries.
        screen.findViewById<ListView>(R.id.list_position).performItemClick(null, 2, 0) // 金融/银行
        waitFor(listOf("长江银行", "长江银行6", "长江银行11")) { list.rows() }
        menu.getTab(2).performClick()
        screen.findViewById<GridView>(R.id.grid_hot_city).performItemClick(null, 2, 0) // 上海 instead of 全国
        // The picked city applies only when this button is pressed, after which one of the three
        // rows drops out.
        screen.findViewById<View>(R.id.button_select_city).performClick()
        waitFor(listOf("长江银行", "长江银行11")) { list.rows() }

        // The tapped entry is handed to the detail screen through the InfoItemHolder singleton,
        // not the intent, so it is checked there; 111 is the entry at position 1.
        list.performItemClick(null, 1, 0)
        assertEquals(ItemDetailActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        assertEquals("111", InfoItemHolder.getInstance().item.id)
    }

    @Test
    fun infoSessionListFiltersByTimeAndRegionAndTogglesFavourites() {
        // The favourite taps below run as a logged-in user.
        OldApp.logIn()
        val screen = module(3)
        val list = screen.findViewById<ListView>(R.id.content_list_view)
        // Counted through rows() so headers are excluded: 8 sessions in the after time mode.
        waitFor(8) { list.rows().size }
        val menu = screen.findViewById<DropDownMenu>(R.id.drop_down_menu)
        menu.getTab(2).performClick()
        // The time menu is the only ListView inside the drop menu; position 1 switches to past
        // sessions, which leaves 4.
        Screen.all(screen.findViewById(R.id.drop_menu_view_id)).filterIsInstance<ListView>().single().performItemClick(null, 1, 0) // 过去
        waitFor(4) { list.rows().size }
        menu.getTab(0).performClick()
        screen.findViewById<GridView>(R.id.list_zone).performItemClick(null, 1, 0) // 北京
        screen.findViewById<View>(R.id.button_select_uni).performClick()
        // After the zone is confirmed, two sessions remain, told apart by their addresses.
        waitFor(listOf("清华 第3教学楼", "北大 第6教学楼")) { list.rows(R.id.address_view_id) }

        // a tap saves the row's session to the favourites, which 我的收藏 then lists
        list.performItemClick(null, list.headerViewsCount + 1, 0)
        // headerViewsCount + 1 is the second entry; the toast confirms it was saved.
        waitFor("收藏成功") { ShadowToast.getTextOfLatestToast() }
        // Tab 4 lists the favourites, now only the session just saved; tapping it there removes it
        // again.
        menu.getTab(4).performClick()
        waitFor(listOf("北大 第6教学楼")) { list.rows(R.id.address_view_id) }
        list.performItemClick(null, list.headerViewsCount, 0)
        waitFor("取消收藏成功") { ShadowToast.getTextOfLatestToast() }
    }

    @Test
    fun tappingTheSelectedRegionAgainKeepsThePickedUniversity() {
        val screen = module(3)
        screen.findViewById<DropDownMenu>(R.id.drop_down_menu).getTab(0).performClick()
        val zones = screen.findViewById<GridView>(R.id.list_zone)
        zones.performItemClick(null, 1, 0) // 北京
        screen.findViewById<GridView>(R.id.grid_university).performItemClick(null, 3, 0) // 清华大学
        // Tapping the already selected zone a second time must not drop the university picked
        // under it.
        zones.performItemClick(null, 1, 0) // 北京 again
        screen.findViewById<View>(R.id.button_select_uni).performClick()
        // The selection holds the zone's all-universities entry and the picked university, in that
        // order.
        assertEquals(listOf("北京全部高校", "清华大学"), SelectionStore.getInstance().selectedItems.map { it.title })
    }

    @Test
    fun aRecreatedListScreenShowsOneList() {
        val screen = Robolectric.buildActivity(ModuleDetailActivity::class.java,
            Intent(app, ModuleDetailActivity::class.java).putExtra("ACTIONCEODE", 1)).setup().recreate().get()
        // After recreate() the container must hold a single child; two would mean a list added
        // again on top of the restored one.
        assertEquals(1, screen.findViewById<ViewGroup>(R.id.container).childCount)
    }

    @Test
    fun detailScreenShowsTheEntryItIsOpenedWithAndSavesIt() {
        OldApp.logIn()
        // as the live player's company page opens it: a session known by its id only
        InfoItemHolder.getInstance().item = XJHItem("").apply { id = "201" }
        val detail = Robolectric.buildActivity(ItemDetailActivity::class.java).setup().get()
        val root = detail.window.decorView
        assertTrue(Screen.waitUntil { Screen.text(root, "长江银行来校宣讲，现场可投递简历并参加笔试。") != null })
        listOf("宣讲会1", "长江银行宣讲会", "华科 第1教学楼").forEach { assertTrue(it, Screen.text(root, it) != null) }
        // The button's label switches between the save and unsave texts with the saved state, so
        // finding it by text also checks that state.
        Screen.text(root, "收藏")!!.performClick()
        assertTrue(Screen.waitUntil { Screen.text(root, "取消收藏") != null })
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast())
        Screen.text(root, "取消收藏")!!.performClick()
        assertTrue(Screen.waitUntil { Screen.text(root, "收藏") != null })
    }

    @Test
    fun detailScreenIsPickedByTheEntrysKindAndClosesWithoutOne() {
        // One entry of each kind, mapped to the fragment the activity must put in its container
        // for that kind.
        val picked = mapOf(XJHItem("") to InfoSessionDetailFragment::class.java, ZPHItem("") to JobFairInfoFragment::class.java,
            XYZPItem("") to CampusRecruitInfoFragment::class.java, ZPXXItem("") to RecruitInfoFragment::class.java,
            SXXXItem("") to InternshipInfoFragment::class.java, ZWInfoItem(JSONObject()) to PositionInfoFragment::class.java)
        for ((item, fragment) in picked) {
            InfoItemHolder.getInstance().item = item
            val detail = Robolectric.buildActivity(ItemDetailActivity::class.java).setup().get()
            assertEquals(fragment, detail.supportFragmentManager.findFragmentById(R.id.container)!!.javaClass)
        }
        // With no entry held, the detail screen has nothing to show and finishes during setup.
        InfoItemHolder.getInstance().item = null
        assertTrue(Robolectric.buildActivity(ItemDetailActivity::class.java).setup().get().isFinishing)
    }

    @Test
    fun rowsColourTheirTagsAsTheirStateAndMarkTheSearchedKeyword() {
        // One inflated row is bound twice, as a recycled list row would be.
        val row = LayoutInflater.from(app).inflate(R.layout.xz_item_layout, null)
        val tags = row.findViewById<ItemsGroupLinearLayout>(R.id.end_title_text_id)
        XYZPListItem(JSONObject("""{"id":1,"title":"长江银行","expired":1,"positionNames":["柜员"]}""")).bindView(row)
        // An expired entry draws its tags in #cccccc.
        assertEquals(Color.parseColor("#cccccc"), (tags.getChildAt(0) as TextView).currentTextColor)
        // the same row again for a current entry: its own tags, in the current colour
        SharedDataHolder.getInstance().searchKeyword = "银行"
        // The keyword is set only around this bind, so the highlight is applied here and does not
        // leak into other tests.
        XYZPListItem(JSONObject("""{"id":2,"title":"长江银行","positionNames":["经理"]}""")).bindView(row)
        SharedDataHolder.getInstance().searchKeyword = null
        // The second bind replaces the first entry's tags rather than adding to them, so one tag
        // remains.
        assertEquals(1, tags.childCount)
        assertEquals(Color.parseColor("#aaaaaa"), (tags.getChildAt(0) as TextView).currentTextColor)
        val title = row.findViewById<TextView>(R.id.title_view_id).text as android.text.Spanned
        // The title's first span starts at the keyword, so the text from there on is the keyword:
        // in 长江银行 highlighted for 银行 it starts at index 2, giving 银行.
        assertEquals("银行", title.toString().substring(title.getSpanStart(title.getSpans(0, title.length, Any::class.java)[0])))
    }
}
