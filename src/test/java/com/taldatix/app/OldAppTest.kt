/*
 * Robolectric tests that drive the app's home, login, register and module screens against
 * `Backend` and check which activities and services start, what the views show and which toasts
 * appear. `setUp` touches `Backend.server` and binds IM through `OldApp.bindIm` before every test,
 * and most tests then log in with `OldApp.logIn` and build `HomeActivity`. `waitFor` moves the
 * main looper's clock forward in 20 ms steps inside `Screen.waitUntil`, so delayed posts fire as
 * well as ready ones. `nextStarted` removes the intent it returns, so tests must read started
 * screens in the order they were started. `AccountManager`, `AdCache` and the default `EventBus`
 * are singletons that the tests read across screens.
 */
package com.taldatix.app

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import android.support.v4.app.FragmentTabHost
import android.app.Application
import org.robolectric.RuntimeEnvironment
import com.nostra13.universalimageloader.core.ImageLoader
import com.taldatix.app.tools.AccountManager
import com.taldatix.app.tools.AdCache
import com.taldatix.app.tools.CommonUtils
import de.greenrobot.event.EventBus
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
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** The Java version (TaldatixApplication, HomeActivity.java) against the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
@Config(application = TaldatixApplication::class)
class OldAppTest {
    /**
     * A getter, so every read returns the application `RuntimeEnvironment` holds at that moment
     * rather than one captured when the test object was built.
     */
    private val app: Application get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // Read only for its effect: touching `Backend.server` runs its initialisation before any
        // screen below sends a request.
        Backend.server
        OldApp.bindIm()
    }

    /** Waits, the app's clock running meanwhile (a shown launch ad holds the launch screen 3 s). */
    private fun waitFor(what: String, condition: () -> Boolean) {
        // `idleFor` moves the paused looper's clock forward by 20 ms and runs what falls due,
        // which plain `idle()` does not. For example, a post delayed 3000 ms fires after about 150
        // rounds. Each round also sleeps 20 ms of real time, and the whole wait ends after the 20
        // s default.
        if (!Screen.waitUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); condition() }) throw AssertionError("timed out: $what")
    }

    private fun home(): HomeActivity {
        OldApp.logIn()
        // `setup()` takes the activity through create, start, postCreate, resume and visible, so
        // its views exist and its first loads have been sent.
        return Robolectric.buildActivity(HomeActivity::class.java).setup().get()
    }

    /**
     * Each read removes that intent from the queue, so a second call returns the next started
     * screen or null.
     */
    private fun nextStarted(): Intent = shadowOf(app).nextStartedActivity

    @Test
    fun startsWithImageLoaderLiveServiceImAndFiveTabs() {
        assertTrue(ImageLoader.getInstance().isInited)
        // The application started this service while it was created, before any activity was
        // built. `nextStartedService` pops it.
        assertEquals(LiveService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
        val home = home()
        // Registration of the home activity on the default `EventBus` is taken as the sign that IM
        // has connected.
        waitFor("IM connected") { EventBus.getDefault().isRegistered(home) }
        val tabs = home.findViewById<FragmentTabHost>(android.R.id.tabhost)
        // Each tab is selected in turn and its tag read, so the current tab is 4 when this line
        // finishes.
        val titles = (0..4).map { tabs.currentTab = it; tabs.currentTabTag }
        assertEquals(listOf("首页", "校招", "宣讲", "经验", "我的"), titles)
        assertFalse(home.isFinishing)
    }

    @Test
    fun eachTabShowsItsContentFromTheBackend() {
        val home = home()
        val tabs = home.findViewById<FragmentTabHost>(android.R.id.tabhost)
        // The expected start of each tab's first data row, indexed by tab 0 to 3. Tabs 0 and 1
        // expect the same entry.
        val firstRows = listOf("长江银行", "长江银行", "宣讲会", "江城物流")
        for (tab in 0..3) {
            // home is the tab already showing: picking it again would cancel its loading list
            if (tab > 0) tabs.currentTab = tab
            waitFor("tab $tab") {
                val list = tabs.findViewById<ListView>(R.id.content_list_view)
                // Header views count as adapter rows, so the count must exceed `headerViewsCount`
                // before at least one row from the backend has arrived.
                list != null && list.adapter.count > list.headerViewsCount
            }
            val list = tabs.findViewById<ListView>(R.id.content_list_view)
            // Builds the first data row, at position `headerViewsCount`, off-screen so its title
            // can be read.
            val row = list.adapter.getView(list.headerViewsCount, null, list)
            assertTrue("tab $tab", row.findViewById<TextView>(R.id.title_view_id).text.contains(firstRows[tab]))
        }
        // Tab 4 is checked apart because it shows the logged-in account's name and email rather
        // than a list. One `idle()` is enough before reading them.
        tabs.currentTab = 4
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("张同学", tabs.findViewById<TextView>(R.id.name_text_id).text.toString())
        assertEquals(OldApp.EMAIL, tabs.findViewById<TextView>(R.id.email_text_id).text.toString())
    }

    @Test
    fun sideMenuOpensAndEachActionOpensItsScreen() {
        val home = home()
        home.findViewById<View>(R.id.menu_btn_id).performClick()
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.side_menu_container).visibility)
        val entries = home.findViewById<ViewGroup>(R.id.action_menu_list)
        // action -> started screen and its ACTIONCEODE (ModuleDetail/OtherDetail) or page
        val expected = mapOf(0 to "ModuleDetailActivity 3", 2 to "ModuleDetailActivity 1", 3 to "ModuleDetailActivity 2",
            4 to "OtherDetailActivity 4", 5 to "OtherDetailActivity 5", 6 to "WebPageActivity bgt", 7 to "WebPageActivity zycp",
            9 to "ModuleDetailActivity 5", 10 to "ModuleDetailActivity 0", 11 to "ModuleDetailActivity 4")
        for (i in 0 until entries.childCount) {
            val entry = entries.getChildAt(i)
            val action = entry.tag as Int
            entry.performClick()
            // Action 8 switches the home screen to tab 4 instead of starting an activity, so there
            // is no intent to pop.
            if (action == 8) {
                assertEquals(4, home.findViewById<FragmentTabHost>(android.R.id.tabhost).currentTab)
                continue
            }
            val intent = nextStarted()
            val target = intent.component!!.shortClassName.removePrefix(".")
            val detail = if (target == "WebPageActivity") intent.getStringExtra("targetUrl")!!.substringAfterLast('/').substringBefore('?')
            else intent.getIntExtra("ACTIONCEODE", -1).toString()
            assertEquals("action $action", expected[action], "$target $detail")
            // Every web page the menu opens carries an `auth=` parameter in its URL.
            if (target == "WebPageActivity") assertTrue(intent.getStringExtra("targetUrl")!!.contains("auth="))
        }
        // Checked after the loop. Tags 0 and 2 to 11 make 11 entries, so every tag in the map plus
        // 8 was clicked exactly once.
        assertEquals(11, entries.childCount)
    }

    @Test
    fun backClosesAnOpenDropMenuFirst() {
        OldApp.logIn()
        val intent = Intent(app, ModuleDetailActivity::class.java).putExtra("ACTIONCEODE", 1)
        val module = Robolectric.buildActivity(ModuleDetailActivity::class.java, intent).setup().get()
        val menu = module.findViewById<ViewGroup>(R.id.drop_down_menu)
        // Clicking the first tab of `drop_down_menu` opens its drop menu container.
        menu.getChildAt(0).performClick()
        val container = module.findViewById<ViewGroup>(R.id.drop_menu_view_id)
        assertEquals(View.VISIBLE, container.visibility)
        // The first back press only hides the drop menu. Only the second one, with nothing open,
        // finishes the screen.
        module.onBackPressed()
        assertEquals(View.GONE, container.visibility)
        assertFalse(module.isFinishing)
        module.onBackPressed()
        assertTrue(module.isFinishing)
    }

    @Test
    fun oldLoginOpensHomeAndAWrongPasswordShowsTheError() {
        val intent = Intent(app, LoginActivity::class.java).putExtra("SHOWLOGIN", true)
        val login = Robolectric.buildActivity(LoginActivity::class.java, intent).setup().get()
        // A subscriber for `LoginEvent` means the IM side is listening. Clicking login before that
        // could finish before anyone handles the event.
        waitFor("IM connected") { EventBus.getDefault().hasSubscriberForEvent(com.mogujie.tt.imservice.event.LoginEvent::class.java) }
        login.findViewById<EditText>(R.id.username_edit_id).setText(OldApp.EMAIL)
        login.findViewById<EditText>(R.id.password_edit_id).setText("wrong-password")
        login.findViewById<View>(R.id.login_btn_id).performClick()
        waitFor("error") { ShadowToast.getTextOfLatestToast() == "邮箱或密码错误" }
        // A refused login must leave no account logged in.
        assertFalse(AccountManager.getInstance().isLoggedIn)

        // The same form is reused: with the right password the screen starts `HomeActivity` and
        // finishes itself.
        login.findViewById<EditText>(R.id.password_edit_id).setText("123456")
        login.findViewById<View>(R.id.login_btn_id).performClick()
        waitFor("home opened") { shadowOf(login).peekNextStartedActivity() != null }
        assertEquals(HomeActivity::class.java.name, shadowOf(login).nextStartedActivity.component!!.className)
        assertTrue(AccountManager.getInstance().isLoggedIn)
        assertTrue(login.isFinishing)
    }

    @Test
    fun firstStartShowsTheFormWhereANewUserRegistersLogsInAndReachesHome() {
        // no account saved: the main screen hands on to the launch screen, which ends in the form
        assertTrue(Robolectric.buildActivity(HomeActivity::class.java).setup().get().isFinishing)
        // `nextStarted()` is the intent that the finishing `HomeActivity` started, so the launch
        // screen is built as the app would open it.
        val launch = Robolectric.buildActivity(LoginActivity::class.java, nextStarted()).setup()
        val login = launch.get()
        // The form appears only after the launch screen's delay, which `waitFor` lets pass by
        // moving the clock forward.
        waitFor("login form") { login.findViewById<View>(R.id.login_layout_id).isShown }
        login.findViewById<View>(R.id.register_btn_id).performClick()
        val register = Robolectric.buildActivity(RegisterFragmentActivity::class.java, nextStarted()).setup().get()
        register.findViewById<EditText>(R.id.realname_edit_id).setText("李同学")
        register.findViewById<EditText>(R.id.email_edit_id).setText("new@campus.example")
        register.findViewById<EditText>(R.id.password_edit_id).setText("secret1")
        register.findViewById<EditText>(R.id.confirm_password_edit_id).setText("secret1")
        register.findViewById<View>(R.id.register_btn_id).performClick()
        // Registering also logs the new account in, so success is waited for on `isLoggedIn`
        // rather than on a toast.
        waitFor("registered and logged in") { AccountManager.getInstance().isLoggedIn }
        assertEquals("new@campus.example", AccountManager.getInstance().user.email)
        // The intent popped here is the home screen that the login started. It stays open because
        // an account is now logged in.
        assertFalse(Robolectric.buildActivity(HomeActivity::class.java, nextStarted()).setup().get().isFinishing)
        launch.pause().stop().destroy()
        // the same email again is refused
        val again = Robolectric.buildActivity(RegisterFragmentActivity::class.java).setup().get()
        listOf(R.id.realname_edit_id to "李同学", R.id.email_edit_id to "new@campus.example", R.id.password_edit_id to "secret1",
            R.id.confirm_password_edit_id to "secret1").forEach { (id, text) -> again.findViewById<EditText>(id).setText(text) }
        again.findViewById<View>(R.id.register_btn_id).performClick()
        waitFor("refused") { ShadowToast.getTextOfLatestToast() == "该邮箱已注册" }
    }

    @Test
    fun savedAccountOutlivesARestartButTheLoginDoesNot() {
        OldApp.logIn()
        // Running `init` again stands in for a restart: the saved account's email comes back, but
        // the logged-in flag does not.
        AccountManager.getInstance().init(app)
        assertEquals(OldApp.EMAIL, AccountManager.getInstance().user.email)
        assertFalse(AccountManager.getInstance().isLoggedIn)
        AdCache.getInstance().load()
        // The launch screen below reads the ad that `AdCache` already holds, so the load must
        // finish first.
        waitFor("ad loaded") { AdCache.getInstance().bitmap != null }
        // not logged in with a saved account and no isSkip: the main screen asks for the login,
        // whose launch screen shows the ad loaded before, logs the saved account in and goes home
        assertTrue(Robolectric.buildActivity(HomeActivity::class.java).setup().get().isFinishing)
        val launch = Robolectric.buildActivity(LoginActivity::class.java, nextStarted()).setup()
        assertEquals("春季双选招聘会3月15日开幕，名企岗位抢先看", launch.get().findViewById<TextView>(R.id.ad_text_id).text.toString())
        // The saved account is logged in without any typing. Only the launch screen's clock has to
        // pass before home is started.
        waitFor("home opened") { shadowOf(launch.get()).peekNextStartedActivity() != null }
        assertEquals(HomeActivity::class.java.name, nextStarted().component!!.className)
        assertTrue(AccountManager.getInstance().isLoggedIn)
        launch.pause().stop().destroy()
    }

    @Test
    fun commonUtilsRules() {
        // `md5` must give this lowercase hex digest for the password the tests log in with.
        assertEquals("e10adc3949ba59abbe56e057f20f883e", CommonUtils.md5("123456"))
        // `isValidId` accepts `12` and `007`, so leading zeros are allowed. It rejects `0`, the
        // empty string and null.
        assertEquals(listOf(true, true, false, false, false), listOf("12", "007", "0", "", null).map { CommonUtils.isValidId(it) })
        assertTrue(CommonUtils.isValidDate("2026-02-28 10:00:00"))
        // 30 February fails, so `isValidDate` checks the calendar date, not only the `yyyy-MM-dd
        // HH:mm:ss` shape.
        assertFalse(CommonUtils.isValidDate("2026-02-30 10:00:00"))
        assertTrue(CommonUtils.isEmail("a.b@campus.example"))
        // A domain with no dotted suffix is not accepted as an email.
        assertFalse(CommonUtils.isEmail("a.b@campus"))
    }
}
