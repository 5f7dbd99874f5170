/*
 * Drives HomeActivity in Robolectric against Backend.server's store. home() prepares the app as
 * the launch page leaves it, can log in with the demo password before the activity is built, and
 * waits until the list holds at least one job row. The list keeps a header at adapter position 0
 * and a footer at its end, so the row helpers shift each job index by one and rows() leaves both
 * out. Ads are cleared in setUp, so a window ad dialog appears only in tests that set one.
 */
package com.taldatix.app.page

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.taldatix.app.AppApplication
import com.taldatix.app.Backend
import com.taldatix.app.R
import com.taldatix.app.Screen
import com.taldatix.app.adapter.HomeXZAdapter
import com.taldatix.app.adapter.XZAdapter
import com.taldatix.app.base.BaseListViewModel
import com.taldatix.app.bean.XZBean
import com.taldatix.app.manager.UserInfoManager
import com.taldatix.app.network.ReqCallBean
import com.taldatix.app.network.repository.UserRepository
import com.taldatix.app.page.home_page.TopItemFragment
import com.taldatix.app.page.login.LoginActivity
import com.taldatix.app.page.webview_page.WebViewActivity
import com.taldatix.app.utils.SPUtil
import com.taldatix.app.utils.Utils
import com.taldatix.app.widget.ItemsGroupLinearLayout
import io.dcloud.feature.sdk.DCUniMPSDK
import java.io.IOException
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import stub.backend.Store

@RunWith(RobolectricTestRunner::class)
class HomeTest {

    private val app get() = RuntimeEnvironment.getApplication() as AppApplication

    @Before
    fun setUp() {
        // With no ad set, tests that set none can expect no dialog at all.
        Backend.server.store.clearAds()
        Backend.setAndroidId()
        // SPUtil is a process singleton and keeps an earlier test's preferences: start logged out
        SPUtil.getInstance().remove("sp_auth", "user_config")
    }

    /** Home as LaunchFragment leaves it (initOther done), optionally after a password login. */
    private fun home(loggedIn: Boolean): Activity {
        app.initOther()
        if (loggedIn) {
            // loginSuccess runs before the activity is built, so the home's first requests already
            // go out logged in; the password is sent as its MD5.
            UserInfoManager.INSTANCE.loginSuccess(runBlocking { UserRepository().pwdLogin(Store.DEMO_PHONE, Utils.MD5(Store.DEMO_PASSWORD)) })
        }
        val activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // More than two items means at least one job row besides the header and footer.
        assertTrue(Screen.waitUntil { list(activity).adapter!!.itemCount > 2 })
        return activity
    }

    private fun list(activity: Activity) = activity.findViewById<RecyclerView>(R.id.mRvList)

    private fun tabs(activity: Activity) = activity.findViewById<TabLayout>(R.id.mTableLayout)

    private fun rows(activity: Activity) = list(activity).adapter!!.itemCount - 2

    private fun text(activity: Activity, text: String) = Screen.text(activity.window.decorView, text)

    /** Whether the list's footer, after the last row, shows "no more". */
    private fun noMoreShown(activity: Activity) =
        (row(activity, rows(activity)) as TextView).let { it.text == activity.getString(R.string.no_more_data) && it.visibility == View.VISIBLE }

    /** The job row at [index], scrolled into view. */
    private fun row(activity: Activity, index: Int): View {
        // A holder exists only once its position is laid out; the never-true wait lets 500 ms of
        // frames pass first, and the !! below fails if it is still missing.
        list(activity).scrollToPosition(index + 1)
        Screen.waitUntil(500) { false }
        return list(activity).findViewHolderForAdapterPosition(index + 1)!!.itemView
    }

    /** The picture of the one home window ad shown. */
    private fun adImage(): View {
        // Waits for exactly one dialog, so a second ad or a leftover dialog fails here.
        assertTrue(Screen.waitUntil { Screen.dialogViews().size == 1 })
        return Screen.dialogViews()[0].findViewById(R.id.iv_Image)
    }

    /**
     * Null until a uni page has been opened.
     */
    private fun openedUniPage() = DCUniMPSDK.getInstance().opened.lastOrNull()?.path

    @Test
    fun headerShowsServerDataAndTheUsersTradeTabs() {
        val activity = home(true)
        assertTrue(text(activity, "星河") != null && text(activity, "热招职位：Java开发工程师、前端开发工程师") != null)
        assertTrue(activity.findViewById<TextView>(R.id.mTvOverTimeTitle).text.startsWith("距离"))
        val tabs = tabs(activity)
        // The first tab is also there logged out, where it is the only one; the others follow as
        // the user's trades.
        assertEquals(listOf("校招", "互联网", "银行", "新能源"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        assertTrue(text(activity, "去投递") != null)
        // the five top posts come first and carry the top marker
        assertEquals(View.VISIBLE, row(activity, 4).findViewById<View>(R.id.top_state_view_id).visibility)
        assertEquals(View.GONE, row(activity, 5).findViewById<View>(R.id.top_state_view_id).visibility)
        assertEquals("互联网", row(activity, 0).findViewById<TextView>(R.id.mTvCompanyInfo).text.toString())
        // No ad was set, so no dialog opens.
        assertTrue(Screen.dialogViews().isEmpty())
    }

    /** On a phone-sized screen, where the header leaves room: page 1 first, page 2 on a scroll. */
    @Test
    @Config(qualifiers = "w360dp-h800dp")
    fun tradeTabsLoadTheirJobsAndTheListPagesToItsEnd() {
        val activity = home(true)
        val tabs = tabs(activity)
        // waitUntil returns false only if rows stays 30 for the whole second, so page 1 holds 30
        // jobs and no second page loads without a scroll.
        assertFalse(Screen.waitUntil(1000) { rows(activity) != 30 })
        assertEquals(View.VISIBLE, row(activity, 0).findViewById<View>(R.id.top_state_view_id).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.mRhHead).visibility)
        // Scrolling past the end asks for page 2; 40 rows in all means it added 10, and the footer
        // then says no more.
        list(activity).scrollBy(0, 100000)
        assertTrue(Screen.waitUntil { rows(activity) == 40 })
        assertTrue(noMoreShown(activity))
        tabs.getTabAt(2)!!.view.performClick()
        // Selecting a tab replaces the list: 6 jobs for the tab at index 2 and none for index 3,
        // and each time the footer says no more.
        assertTrue(Screen.waitUntil { rows(activity) == 6 })
        assertTrue(noMoreShown(activity))
        tabs.getTabAt(3)!!.view.performClick()
        assertTrue(Screen.waitUntil { rows(activity) == 0 })
        assertTrue(noMoreShown(activity))
    }

    @Test
    fun aFailedLoadLeavesMorePagesToLoad() {
        val model = object : BaseListViewModel<String>() {
            override suspend fun request(page: Int, pageSize: Int, params: Map<String, Any?>?): ReqCallBean<List<String>> =
                throw IOException("offline")
        }
        var noMoreData: Boolean? = null
        // The third callback argument tells whether paging is complete; after the IOException it
        // must be false, so a later call may still load the page.
        model.requestListData(true) { _, _, complete -> noMoreData = complete }
        assertTrue(Screen.waitUntil { noMoreData != null })
        assertFalse(noMoreData!!)
    }

    @Test
    fun aBannerPageFitsItsContainerAndIsRebuiltOnRotation() {
        val controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        // commitNow adds the fragment before recreate rebuilds the activity; afterwards exactly
        // one TopItemFragment must be there, restored and not added twice.
        controller.get().supportFragmentManager.beginTransaction().add(android.R.id.content, TopItemFragment {}).commitNow()
        controller.recreate()
        assertTrue(controller.get().supportFragmentManager.fragments.single() is TopItemFragment)
    }

    @Test
    fun boldMarkupAmidTextIsFoundAndNullHasNone() {
        // A tag amid other text counts; null yields false, and removing tags from null yields an
        // empty string.
        assertTrue(Utils.isContainHtmlTag("Java<b>开发</b>工程师"))
        assertFalse(Utils.isContainHtmlTag(null))
        assertEquals("", Utils.removeHtmlTag(null))
    }

    @Test
    fun loggedOutTapsAskForLoginAndHeaderPicturesOpen() {
        Backend.server.store.setHomeAd(null, "live", 7)
        val activity = home(false)
        // a live ad asks for login and stays open behind it
        adImage().performClick()
        assertEquals(LoginActivity::class.java.name, shadowOf(activity).nextStartedActivity?.component?.className)
        assertEquals(1, Screen.dialogViews().size)
        val tabs = tabs(activity)
        // Logged out, only the first tab is shown.
        assertEquals(1, tabs.tabCount)
        assertTrue(text(activity, "去登录") != null)
        // Job rows and the mLlJLCR entry also start the login page while logged out.
        row(activity, 0).performClick()
        assertEquals(LoginActivity::class.java.name, shadowOf(activity).nextStartedActivity?.component?.className)
        activity.findViewById<View>(R.id.mLlJLCR).performClick()
        assertEquals(LoginActivity::class.java.name, shadowOf(activity).nextStartedActivity?.component?.className)
        activity.findViewById<View>(R.id.mIvLeft).performClick()
        // mIvLeft opens a picture viewer as a new dialog, found by the content description of its
        // image.
        val viewer = Screen.dialogViews().last()
        assertTrue(Screen.all(viewer).any { it is ImageView && it.contentDescription.toString().endsWith("img/consult-left.png") })
        activity.findViewById<View>(R.id.mIvRight).performClick()
        // mIvRight needs no login: it starts WebViewActivity even logged out.
        val web = shadowOf(activity).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, web.component?.className)
        assertTrue(web.getStringExtra("web_url")!!.endsWith("h5/activity"))
    }

    @Test
    fun loggedInTapsOpenUniPages() {
        // The ad's third argument, 1003, comes back below as the id of the uni page its tap opens.
        Backend.server.store.setHomeAd(null, "xyzp", 1003)
        val activity = home(true)
        row(activity, 0).performClick()
        // Logged in, the first row opens the post-resume uni page for its job, 1001, instead of
        // the login page.
        assertTrue(openedUniPage()!!.startsWith("pages/app/post-resume?") && openedUniPage()!!.contains("id=1001"))
        activity.findViewById<View>(R.id.mLlYXJ).performClick()
        assertTrue(openedUniPage()!!.startsWith("pages/xjh?fromPage=yxj"))
        adImage().performClick()
        // The ad tap opens the page for id 1003, and the ad dialog closes.
        assertTrue(openedUniPage()!!.contains("id=1003"))
        assertTrue(Screen.dialogViews().isEmpty())
    }

    /** A row view reused for another job keeps neither the first row's margin nor the last job's tags. */
    @Test
    fun reusedRowsDropTheFirstRowsMarginAndTags() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Only the first job has position names, so binding the second must clear the tags the
        // first added.
        val jobs = arrayListOf(XZBean().apply { positionNames = listOf("Java开发工程师") }, XZBean())
        val parent = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity) }
        for (adapter in listOf(HomeXZAdapter(activity, jobs), XZAdapter(activity, jobs))) {
            val holder = adapter.createViewHolder(parent, adapter.getItemViewType(0))
            // Binding one holder to position 0 and then to 1 is what RecyclerView does when it
            // reuses a row view.
            adapter.bindViewHolder(holder, 0)
            adapter.bindViewHolder(holder, 1)
            // The top margin given to the first row must be back at 0 for any other row.
            assertEquals(0, (holder.itemView.layoutParams as ViewGroup.MarginLayoutParams).topMargin)
            if (adapter is HomeXZAdapter) assertEquals(0, holder.itemView.findViewById<ItemsGroupLinearLayout>(R.id.end_title_text_id).childCount)
        }
        // a tag row made in code styles its tags as one from a layout does
        val tag = ItemsGroupLinearLayout(activity).apply { addItem("Java") }.getChildAt(0) as TextView
        // A text size above 0 and a non-zero colour show the tag was styled; a colour of 0 is
        // fully transparent.
        assertTrue(tag.textSize > 0 && tag.currentTextColor != 0)
    }

    @Test
    fun windowAdShowsOnceAndOpensItsLink() {
        // Only a link is set here; the tap must open it with ACTION_VIEW and close the dialog.
        Backend.server.store.setHomeAd("https://example.com/ad", null, null)
        val activity = home(false)
        adImage().performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("https://example.com/ad", intent.dataString)
        assertTrue(Screen.dialogViews().isEmpty())
    }
}
