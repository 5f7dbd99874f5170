/*
 * Robolectric tests drive the registration wizard end to end against the stub backend. A login
 * yields a UserInfoBean, and start hands it to RegisterActivity through the intent the login
 * screen starts. Each step page is found by its step number among the RegisterFragment's child
 * fragments. A selector is whatever fragment sits last on the activity's stack, and a picker
 * opened from a field is read from the latest popup window. Each test checks either what the
 * backend store holds afterwards or where the wizard opens and how it closes.
 */
package com.taldatix.app.page.register

import android.text.InputType
import android.view.View
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.taldatix.app.Backend
import com.taldatix.app.R
import com.taldatix.app.Screen
import com.taldatix.app.adapter.EducationSelectAdapter
import com.taldatix.app.appContext
import com.taldatix.app.bean.UserInfoBean
import com.taldatix.app.manager.UserInfoManager
import com.taldatix.app.network.repository.UserRepository
import com.taldatix.app.page.login.Account
import com.taldatix.app.page.login.Account.click
import com.taldatix.app.page.login.Account.tapText
import com.taldatix.app.page.login.Account.toastAfter
import com.taldatix.app.page.login.LoginActivity
import com.taldatix.app.page.webview_page.WebViewActivity
import com.taldatix.app.utils.FcUtils
import com.taldatix.app.utils.Utils
import com.taldatix.app.widget.SuggestMoreEditText
import com.taldatix.app.widget.edittext.EditTextDelOrSee
import com.taldatix.app.widget.popupwindow.EducationPopupWindow
import kotlinx.coroutines.runBlocking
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
import stub.backend.Store

@RunWith(RobolectricTestRunner::class)
class RegisterTest {

    @Before
    fun setUp() = Account.startApp()

    /** The register page a login sends the user on to. */
    private fun start(user: UserInfoBean): RegisterActivity {
        // Marks the user as logged in before the login screen is created and set up.
        UserInfoManager.INSTANCE.loginSuccess(user)
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // goToRegisterByUserInfo only starts an activity from login; the intent it started is
        // taken from the login's shadow and used to build and set up the RegisterActivity, as the
        // system would.
        RegisterActivity.goToRegisterByUserInfo(login, user)
        return Robolectric.buildActivity(RegisterActivity::class.java, shadowOf(login).nextStartedActivity).setup().get()
    }

    /**
     * single throws when no child RegisterItemFragment, or more than one, reports that step, so a
     * test fails here if the wizard lacks that step's fragment.
     */
    private fun RegisterActivity.page(step: Int): View = supportFragmentManager.fragments.filterIsInstance<RegisterFragment>().single()
        .childFragmentManager.fragments.filterIsInstance<RegisterItemFragment>().single { it.getStep() == step }.requireView()

    private fun View.field(id: Int) = findViewById<SuggestMoreEditText>(id)

    /**
     * The inner edit text is focused before its text is set, so a field that reacts only while
     * focused sees the change; the email and school steps tap a suggested completion right after.
     */
    private fun View.type(id: Int, text: String) = field(id).editText.run { requestFocus(); setText(text) }

    /**
     * Fields that open a picker are clicked on their mLlClickViw child rather than on the edit
     * text.
     */
    private fun View.open(id: Int) = click(field(id).getViewById(R.id.mLlClickViw))

    /** The selector page on top of the wizard. */
    private fun RegisterActivity.selector(): View = supportFragmentManager.fragments.last().requireView()

    /** The selector's items (its left list holds the sections). */
    private fun RegisterActivity.items(): View = selector().findViewById(R.id.mRvRight)

    /**
     * The popup Robolectric saw shown last, that is the picker just opened from a field.
     */
    private fun popup() = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView

    @Test
    fun wizardSavesWhatWasTyped() {
        val phone = "13911110003"
        // The code request makes the stub store hold a login code for the phone; it is read back
        // with the "login" purpose and sent, and the returned user starts the wizard.
        val activity = start(runBlocking {
            UserRepository().sendCodeByLogin(phone)
            UserRepository().codeLogin(phone, Backend.server.store.code(phone, "login"))
        })
        val root = activity.window.decorView
        val step1 = activity.page(1)
        // Next with an empty name is refused with a toast, checked before anything is filled in.
        assertEquals("请填写姓名", toastAfter { click(step1, R.id.mBtNext) })
        step1.type(R.id.mSEName, "李雷")
        click(step1, R.id.mTvSexMan)
        // The email field's input class, masked with TYPE_MASK_CLASS, must be plain text; typing
        // part of an address then offers a completion that is tapped anywhere in the window.
        assertEquals(InputType.TYPE_CLASS_TEXT, step1.field(R.id.mSEEmail).editText.inputType and InputType.TYPE_MASK_CLASS)
        step1.type(R.id.mSEEmail, "lilei@16")
        tapText(root, "lilei@163.com")
        click(step1, R.id.mBtNext)

        val step2 = activity.page(2)
        assertEquals("请选择学历", toastAfter { click(step2, R.id.mBtNext) })
        step2.open(R.id.mSEDegree)
        tapText(popup(), "本科")
        // Index 5 fixes which graduation label is picked, so the saved date can be derived from it
        // at the end.
        val year = FcUtils.getGraduations()[5]
        step2.open(R.id.mSEDate)
        tapText(popup(), year)
        step2.type(R.id.mSESchool, "北京")
        tapText(root, "北京大学")
        step2.open(R.id.mSEMajor)
        // after a rotation the system makes the open picker again from its class alone
        activity.supportFragmentManager.fragmentFactory.instantiate(activity.classLoader, activity.supportFragmentManager.fragments.last()::class.java.name)
        // The major selector holds sections on its left and items on its right, so the section is
        // tapped first and then the major.
        tapText(activity.selector(), "本科")
        tapText(activity.items(), "软件工程")
        click(step2, R.id.mBtNext)

        val step3 = activity.page(3)
        click(step3.field(R.id.mSECity).edCenter)
        tapText(activity.items(), "北京")
        tapText(activity.items(), "上海")
        tapText(activity.items(), "广州")
        // The fourth city is refused with a toast about the three-item limit; mBtSure then
        // confirms the three earlier picks.
        assertEquals("最多只能选择3个", toastAfter { tapText(activity.items(), "深圳") })
        click(activity.selector(), R.id.mBtSure)
        click(step3.field(R.id.mSEPosition).edCenter)
        // Text typed in the selector's search box fills search_list_view_id, where the match is
        // tapped.
        activity.selector().findViewById<EditTextDelOrSee>(R.id.search_edit_id).edtCenter.setText("java")
        tapText(activity.selector().findViewById(R.id.search_list_view_id), "Java开发工程师")
        click(activity.selector(), R.id.mBtSure)
        click(step3, R.id.mBtNext)

        // waitUntil polls for the create-resume button instead of checking once, since it appears
        // only after the last step is submitted.
        assertTrue(Screen.waitUntil { root.findViewById<View>(R.id.mBtCreateResume)?.isShown == true })
        click(root, R.id.mBtCreateResume)
        // Creating the resume starts WebViewActivity and finishes the wizard.
        assertEquals(WebViewActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
        // Null JSON values are dropped before comparing. The man button is saved as sex 1, the
        // major both as code 402 and by name, and cities joined with commas. The graduation date
        // is the picked label without its last character, followed by -06-30.
        val info = Backend.server.store.account(phone).info
        assertEquals(mapOf("name" to "李雷", "sex" to "1", "email" to "lilei@163.com", "degree" to "4", "graduation_date" to year.dropLast(1) + "-06-30",
            "college_name" to "北京大学", "major" to "402", "major_name" to "软件工程", "cities" to "北京,上海,广州", "positions" to "Java开发工程师"),
            info.entrySet().filter { !it.value.isJsonNull }.associate { it.key to it.value.asString })
        // The app's shared user info turns its infoFlag true as well.
        assertTrue(Screen.waitUntil { appContext.appViewModel.userInfoLiveData.value?.infoFlag == true })
    }

    @Test
    fun aPopupMadeFromAnothersBuilderShowsItsOwnList() {
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val adapter = EducationSelectAdapter(activity, R.layout.item_education, EducationSelectAdapter.SelectBean.getDateByString(listOf("本科"), 0))
        // A popup built by newBuilder from this one, given only a title, must build and show, and
        // its content must carry that title.
        val first = EducationPopupWindow.builder().with(activity).adapter(adapter).build()
        first.newBuilder().title("学历").build().show()
        assertEquals("学历", popup().findViewById<TextView>(R.id.tv_title).text.toString())
    }

    @Test
    fun aFilledProfileOpensAtItsLastStep() {
        // Password login sends the demo password as its MD5 hash; the demo account's profile is
        // already filled in.
        val activity = start(runBlocking { UserRepository().pwdLogin(Store.DEMO_PHONE, Utils.MD5(Store.DEMO_PASSWORD)) })
        val step3 = activity.page(3)
        // The pager opens on index 2, the third page, whose fields show the stored values joined
        // with 、.
        assertEquals(2, activity.findViewById<ViewPager2>(R.id.mViewPager).currentItem)
        assertEquals("北京、上海", step3.field(R.id.mSECity).edCenter.text.toString())
        assertEquals("Java开发工程师、产品经理", step3.field(R.id.mSEPosition).edCenter.text.toString())
        // Back from the trade selector pops only the selector, leaving RegisterFragment on top
        // while the activity keeps running.
        click(step3.field(R.id.mSETrade).edCenter)
        activity.onBackPressed()
        // A condition that is never true makes waitUntil simply wait out its limit of 200, giving
        // the back press time to settle.
        Screen.waitUntil(200) { false }
        assertTrue(activity.supportFragmentManager.fragments.last() is RegisterFragment)
        assertFalse(activity.isFinishing)

        // For a filled profile the last Next finishes the wizard without showing the create-resume
        // button.
        click(step3, R.id.mBtNext)
        assertTrue(Screen.waitUntil { activity.isFinishing })
        assertNull(activity.findViewById(R.id.mBtCreateResume))
    }
}
