/*
 * Robolectric tests of the resume screens for the demo account: the resume page and its sections,
 * the section editors, the school and major pickers, the hobby, language and computer-skills
 * screens, and the card editor. Before every test `Backend.server` is touched and the account
 * logged in. `resumePage` reaches `MyNewAddResumeActivity` the way the resume list does. `next`
 * pops the last screen started for a result, checks its class and builds it. Results are handed
 * back by hand with `receiveResult`, because activities built one by one in Robolectric do not
 * pass results to each other. `ResumeDataManager` holds the loaded resume that tests read and
 * reload. `withApi` points requests at another address for one block.
 */
package com.taldatix.app

import android.app.Activity
import android.app.AlertDialog
import android.app.Application
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.support.v4.app.FragmentActivity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import com.taldatix.app.fragment.MyResumeBasicInfoActivity
import com.taldatix.app.fragment.common.ResumeEditFragment
import com.taldatix.app.fragment.resume.AwardEditFragment
import com.taldatix.app.fragment.resume.BasicInfoEditFragment
import com.taldatix.app.fragment.resume.CollegeJobEditFragment
import com.taldatix.app.fragment.resume.EduEditFragment
import com.taldatix.app.fragment.resume.JobExpEditFragment
import com.taldatix.app.fragment.resume.OtherInfoEditFragment
import com.taldatix.app.fragment.resume.PracticeEditFragment
import com.taldatix.app.fragment.resume.ProjectEditFragment
import com.taldatix.app.tools.ApiEndpoint
import com.taldatix.app.tools.LoginManager
import com.taldatix.app.tools.RequestManager
import com.taldatix.app.tools.ResumeDataManager
import com.taldatix.app.widget.SortGridLayout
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
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.net.HttpURLConnection
import java.net.ServerSocket
import java.net.URL

/** The Java version's resume screens against the stand-in backend, as the demo account. */
@RunWith(RobolectricTestRunner::class)
@Config(application = TaldatixApplication::class)
class ResumeTest {
    /**
     * A getter, so every read returns the current application.
     */
    private val app: Application get() = RuntimeEnvironment.getApplication()

    @Before
    fun logIn() {
        // Touching `Backend.server` runs its initialisation before the login and the screens below
        // send requests.
        Backend.server
        OldApp.logIn()
    }

    /** The resume page as the resume list opens it: the first resume's row tapped. */
    private fun resumePage(): MyNewAddResumeActivity {
        // `ACTIONCEODE` 0 opens the list from which a resume is chosen.
        val list = Robolectric.buildActivity(ModuleDetailActivity::class.java, Intent().putExtra("ACTIONCEODE", 0)).setup().get()
        val rows = list.findViewById<ListView>(R.id.content_list_view)
        // `check` throws if the list gets no row within `waitUntil`'s 20 s.
        check(Screen.waitUntil { rows.adapter.count > 0 })
        // A click on position 0 with id 0 and no view, as a tap on the first row would make.
        rows.performItemClick(null, 0, 0)
        var started: Intent? = null
        // `nextStartedActivity` removes the intent it returns, so the predicate keeps it in
        // `started` on the same read that tests it for null.
        check(Screen.waitUntil { shadowOf(app).nextStartedActivity?.also { started = it } != null })
        return Robolectric.buildActivity(MyNewAddResumeActivity::class.java, started).setup().get()
    }

    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    /**
     * Joins the text of every `TextView` below the section with `|`, so one `contains` can find a
     * value on any row.
     */
    private fun sectionText(page: Activity, id: Int) =
        Screen.all(page.findViewById(id)).filterIsInstance<TextView>().joinToString("|") { it.text }

    /** The editor screen that the page (or the editor) opened last, started. */
    private fun <T : Activity> next(from: Activity, type: Class<T>): Pair<Intent, T> {
        // Pops the intent, so each click that opens an editor must be followed by exactly one
        // call.
        val intent = shadowOf(from).nextStartedActivityForResult.intent
        assertEquals(type.name, intent.component!!.className)
        // The intent is returned as well, so the caller can pass the editor's result back to the
        // page with `receiveResult`.
        return intent to Robolectric.buildActivity(type, intent).setup().get()
    }

    private fun fields(editor: Activity) =
        editor.findViewById<View?>(R.id.resume_form_id)?.let { Screen.all(it).filterIsInstance<EditText>() } ?: emptyList()

    private fun clickDialogButton(which: Int) {
        // `idle()` runs what the click posted, such as the handler's work and the dialog's
        // dismissal, before the test reads the results.
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    @Test
    fun resumePageShowsEachSectionFromTheBackend() {
        val page = resumePage()
        assertEquals("我的中文简历", text(page, R.id.top_bar_title_id))
        assertTrue(text(page, R.id.view_card_info).contains("武汉大学"))
        // Each section container maps to a value its rows must show for the demo account.
        mapOf(R.id.ll_basic_background_container to "13800138000", R.id.ll_edu_background_container to "武汉大学",
            R.id.ll_jobexperience_background_container to "华星科技", R.id.ll_pro_background_container to "校园二手交易平台",
            R.id.ll_collogejob_background_container to "学生会宣传部部长", R.id.ll_prac_background_container to "暑期支教",
            R.id.ll_award_background_container to "校级一等奖学金", R.id.ll_perqual_background_container to "Java",
            R.id.otherinfo_container_id to "自我评价").forEach { (id, shown) ->
            assertTrue(shown, sectionText(page, id).contains(shown))
        }
        // The award section's add button is expected to be gone. The next test still clicks it
        // directly, since `performClick` works on a gone view.
        assertEquals(View.GONE, page.findViewById<View>(R.id.new_add_award).visibility)
    }

    @Test
    fun eachSectionsEditAndAddOpenItsOwnEditor() {
        val page = resumePage()
        listOf(Triple(R.id.add_new_info_edu, R.id.ll_edu_background_container, EduEditFragment::class.java),
            Triple(R.id.add_new_info_practice, R.id.ll_jobexperience_background_container, JobExpEditFragment::class.java),
            Triple(R.id.add_new_info_project, R.id.ll_pro_background_container, ProjectEditFragment::class.java),
            Triple(R.id.add_new_info_collegejob, R.id.ll_collogejob_background_container, CollegeJobEditFragment::class.java),
            Triple(R.id.add_new_info_jobexperience, R.id.ll_prac_background_container, PracticeEditFragment::class.java),
            Triple(R.id.new_add_award, R.id.ll_award_background_container, AwardEditFragment::class.java),
            Triple(R.id.add_new_perqual, R.id.ll_perqual_background_container, ResumeEditFragment::class.java),
            Triple(R.id.new_add_basic, R.id.ll_basic_background_container, BasicInfoEditFragment::class.java),
            Triple(R.id.add_new_info_otherinfo, R.id.otherinfo_container_id, OtherInfoEditFragment::class.java),
        ).forEach { (add, section, editor) ->
            for (button in listOf(page.findViewById(add), page.findViewById<ViewGroup>(section).getChildAt(0))) {
                button.performClick()
                val opened = next(page, MyResumeEditActivity::class.java).second
                // The editor activity hosts the section's editor fragment in `R.id.container`.
                val fragment = opened.supportFragmentManager.findFragmentById(R.id.container)!!
                assertEquals(editor, fragment.javaClass)
                // 删除 only on a saved entry of a list section
                val list = editor !in listOf(AwardEditFragment::class.java, BasicInfoEditFragment::class.java, ResumeEditFragment::class.java)
                // A missing delete button counts as not shown, through `?.isShown == true`.
                assertEquals(button.parent == page.findViewById(section) && list, opened.findViewById<View?>(R.id.more_action_btn_id)?.isShown == true)
                // a row opens its own entry; a list section's add opens a new one
                val first = fields(opened).firstOrNull()?.text?.toString() ?: continue
                // The row's text starts with the editor's first field. For example, an education
                // row starting with the school name opens with that name in the first field.
                if (button.parent == page.findViewById(section)) assertTrue((button as TextView).text.startsWith(first))
                else if (list) assertEquals("", first)
            }
        }
    }

    @Test
    fun savingAnEditorUpdatesTheBackendAndThePage() {
        val page = resumePage()
        page.findViewById<View>(R.id.add_new_info_otherinfo).performClick()
        val (intent, editor) = next(page, MyResumeEditActivity::class.java)
        // The first field becomes the entry's title, which the reload below checks in
        // `otherInfoItems`.
        fields(editor)[0].setText("求职意向")
        fields(editor)[1].setText("后端开发")
        // `logout_btn_id` is the save button on these editors. Once the save succeeds, the editor
        // finishes.
        editor.findViewById<View>(R.id.logout_btn_id).performClick()
        check(Screen.waitUntil { editor.isFinishing })
        // The page redraws the section when it gets `RESULT_OK` with the intent it opened the
        // editor with.
        shadowOf(page).receiveResult(intent, Activity.RESULT_OK, null)
        assertTrue(sectionText(page, R.id.otherinfo_container_id).contains("求职意向"))

        // the backend keeps it: a fresh load has it; deleting it there takes it off the page
        var loaded = false
        // Reloads resume 1 from the backend into `ResumeDataManager`. The callback's three
        // arguments are ignored and it only marks that the load returned.
        ResumeDataManager.getInstance().load(1) { _, _, _ -> loaded = true }
        check(Screen.waitUntil { loaded } && ResumeDataManager.getInstance().resume.otherInfoItems.any { it.title == "求职意向" })
        val row = page.findViewById<ViewGroup>(R.id.otherinfo_container_id)
        // A newly added entry is the section's last row.
        row.getChildAt(row.childCount - 1).performClick()
        val (again, entry) = next(page, MyResumeEditActivity::class.java)
        // On a saved entry this button deletes it, and the editor then finishes.
        entry.findViewById<View>(R.id.more_action_btn_id).performClick()
        check(Screen.waitUntil { entry.isFinishing })
        shadowOf(page).receiveResult(again, Activity.RESULT_OK, null)
        assertFalse(sectionText(page, R.id.otherinfo_container_id).contains("求职意向"))
    }

    @Test
    fun qualificationScreensSaveTheirListsAndThePageShowsThem() {
        val page = resumePage()
        page.findViewById<ViewGroup>(R.id.ll_perqual_background_container).getChildAt(0).performClick()
        val (intent, editor) = next(page, MyResumeEditActivity::class.java)
        editor.findViewById<View>(R.id.perqual_hobby_id).performClick()
        // The hobby screen is started with `startActivity`, not for a result, so it is popped with
        // `nextStartedActivity`.
        val hobbyIntent = shadowOf(editor).nextStartedActivity
        val hobby = Robolectric.buildActivity(HobbyActivity::class.java, hobbyIntent).setup().get()
        hobby.findViewById<EditText>(R.id.et_description_container).setText("篮球")
        hobby.findViewById<View>(R.id.logout_btn_id).performClick()
        check(Screen.waitUntil { hobby.isFinishing })
        // The result goes to the page with the intent it used to open the qualification editor,
        // not the hobby screen's intent.
        shadowOf(page).receiveResult(intent, Activity.RESULT_OK, null)
        assertTrue(sectionText(page, R.id.ll_perqual_background_container).contains("篮球"))
        ResumeDataManager.getInstance().load(1) { _, _, _ -> }
        // After saving, the hobby list is exactly `["篮球"]`.
        check(Screen.waitUntil { ResumeDataManager.getInstance().resume.hobbies == listOf("篮球") })
    }

    @Test
    fun schoolAndMajorPickersSetTheValueOnTheResume() {
        val page = resumePage()
        page.findViewById<View>(R.id.add_new_info_edu).performClick()
        val (intent, editor) = next(page, MyResumeEditActivity::class.java)
        // Destructuring needs at least two text fields: the first is the school and the second the
        // major.
        val (school, major) = fields(editor)

        school.performClick()
        val (schoolIntent, schools) = next(editor, EduSchoolActivity::class.java)
        // `ll_all2` shows the second grid, and its child 1 is the school picked.
        schools.findViewById<View>(R.id.ll_all2).performClick()
        schools.findViewById<ViewGroup>(R.id.sgl_edu_sgl2).getChildAt(1).performClick()
        schools.findViewById<View>(R.id.more_action_btn_id).performClick()
        // Confirms the choice in the dialog. Only after that do `resultCode` and `resultIntent`
        // hold the pick.
        clickDialogButton(DialogInterface.BUTTON_POSITIVE)
        shadowOf(editor).receiveResult(schoolIntent, shadowOf(schools).resultCode, shadowOf(schools).resultIntent)
        assertEquals("华中科技大学", school.text.toString())

        major.performClick()
        val (majorIntent, majors) = next(editor, EduMajorActivity::class.java)
        majors.findViewById<View>(R.id.ll_all).performClick()
        // `ll_all` loads the major list into `R.id.container` asynchronously, so the test waits
        // for the fragment before reading the list.
        check(Screen.waitUntil { majors.supportFragmentManager.findFragmentById(R.id.container) != null })
        val list = majors.findViewById<ListView>(R.id.content_list_view)
        list.performItemClick(null, 3, 3)
        majors.findViewById<View>(R.id.more_action_btn_id).performClick()
        clickDialogButton(DialogInterface.BUTTON_POSITIVE)
        shadowOf(editor).receiveResult(majorIntent, shadowOf(majors).resultCode, shadowOf(majors).resultIntent)
        assertEquals("软件工程", major.text.toString())

        editor.findViewById<View>(R.id.logout_btn_id).performClick()
        check(Screen.waitUntil { editor.isFinishing })
        shadowOf(page).receiveResult(intent, Activity.RESULT_OK, null)
        // The section shows the school and the major joined by two spaces.
        assertTrue(sectionText(page, R.id.ll_edu_background_container).contains("华中科技大学  软件工程"))
    }

    @Test
    fun pickersOpenEachGridOnItsOwnAndShowTheMajorTheyAreGiven() {
        val schools = Robolectric.buildActivity(EduSchoolActivity::class.java).setup().get()
        schools.findViewById<View>(R.id.ll_all).performClick()
        schools.findViewById<View>(R.id.ll_all2).performClick()
        assertEquals(View.VISIBLE, schools.findViewById<View>(R.id.sgl_edu_sgl2).visibility)
        // `setColumncount(4)` must show up as the grid's `columnCount`.
        assertEquals(4, schools.findViewById<SortGridLayout>(R.id.sgl_edu_sgl).apply { setColumncount(4) }.columnCount)
        val major = Intent(app, EduMajorActivity::class.java).putExtra("myMajorName", "软件工程")
        // A major passed in the `myMajorName` extra is shown as already chosen.
        assertEquals("软件工程", text(Robolectric.buildActivity(EduMajorActivity::class.java, major).setup().get(), R.id.tv_majorname))
    }

    /** Runs [block] with the old API at [url]; what it left pending is cancelled. */
    private fun withApi(url: String, block: () -> Unit) {
        // The old value is kept so that `finally` can restore it.
        val backend = System.getProperty(ApiEndpoint.BASE_URL_PROPERTY)
        System.setProperty(ApiEndpoint.BASE_URL_PROPERTY, url)
        // `cancelAll` drops requests still queued for the other address before the URL is
        // restored, so their late answers cannot reach later steps.
        try { block() } finally { RequestManager.getInstance().cancelAll(); System.setProperty(ApiEndpoint.BASE_URL_PROPERTY, backend) }
    }

    @Test
    fun aLanguageSavedAgainAfterANetworkErrorIsAddedOnce() {
        resumePage()
        // The test keeps its own reference to the list it hands to the manager and counts entries
        // in it at the end.
        val languages = ArrayList(ResumeDataManager.getInstance().resume.languageAbilities)
        ResumeDataManager.getInstance().setLanguageItems(languages)
        val edit = Robolectric.buildActivity(LanguageEditActivity::class.java).setup().get()
        mapOf(R.id.tv_language_type to "日语", R.id.tv_language_vabal to "良好", R.id.tv_language_writing to "一般")
            .forEach { (id, shown) -> edit.findViewById<TextView>(id).text = shown }
        // Nothing is expected to listen on port 1, so the save fails quickly and the screen shows
        // its network error toast.
        withApi("http://127.0.0.1:1/") {
            edit.findViewById<View>(R.id.logout_btn_id).performClick()
            check(Screen.waitUntil { Apps.toast() == "网络异常" })
        }
        // The second save goes to the backend. A count of 1 below means the failed attempt left no
        // extra entry.
        edit.findViewById<View>(R.id.logout_btn_id).performClick()
        check(Screen.waitUntil { edit.isFinishing })
        assertEquals(1, languages.count { it.language == "日语" })
    }

    @Test
    fun leavingTheComputerSkillsScreenWhileItSavesClosesItsLoadingDialog() {
        // The socket takes a free port but never answers, so the save stays pending and its
        // loading dialog stays open. `use` closes the socket afterwards.
        ServerSocket(0).use { silent ->
            withApi("http://127.0.0.1:${silent.localPort}/") {
                val screen = Robolectric.buildActivity(ITAblityActivity::class.java).setup()
                screen.get().findViewById<EditText>(R.id.et_description_container).setText("Java")
                screen.get().findViewById<EditText>(R.id.et_description_container_se).setText("SQL")
                screen.get().findViewById<View>(R.id.logout_btn_id).performClick()
                val loading = ShadowDialog.getLatestDialog()
                assertTrue(loading.isShowing)
                // Destroying the screen while it saves must dismiss the dialog it showed.
                screen.pause().stop().destroy()
                assertFalse(loading.isShowing)
            }
        }
    }

    /** Whether the backend has an avatar for the demo account. */
    private fun hasAvatar() = (URL(LoginManager.getInstance().user.avatarUrl).openConnection() as HttpURLConnection).responseCode == 200

    @Test
    fun cardSavesAndUploadsTheAvatarOnlyAfterItSaved() {
        val card = Robolectric.buildActivity(CardInfoEditActivity::class.java).setup().get()
        assertEquals("武汉大学", text(card, R.id.university_edit_id))
        // a picture from the gallery
        card.findViewById<View>(R.id.header_imageview_id).performClick()
        // `Screen.text` searches the shown dialogs before the window, so this finds the option in
        // the photo-source dialog.
        Screen.text(card.window.decorView, "从相册中选择")!!.performClick()
        val picture = File(app.cacheDir, "face.jpg")
        // An 80 by 80 JPEG in the cache directory serves as the picture the gallery returns.
        picture.outputStream().use { Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        shadowOf(card).receiveResult(shadowOf(card).nextStartedActivityForResult.intent, Activity.RESULT_OK,
            Intent().setData(Uri.fromFile(picture)))

        card.findViewById<EditText>(R.id.phone_edit_id).setText("123")
        card.findViewById<View>(R.id.continue_btn_id).performClick()
        check(Screen.waitUntil { Apps.toast() == "手机号码格式不正确" })
        assertFalse(card.isFinishing)
        // The save was refused because of the invalid phone, and the picture was not uploaded
        // either, since the upload waits for a successful save.
        assertFalse(hasAvatar())

        // a major, a degree and a graduation year picked
        card.findViewById<View>(R.id.major_layout_id).performClick()
        check(Screen.waitUntil { card.findViewById<ListView?>(R.id.content_list_view) != null })
        // The major picker fills the card with a list, and position 3 is the major expected below.
        card.findViewById<ListView>(R.id.content_list_view).performItemClick(null, 3, 3)
        fun pick(row: Int, option: String) {
            card.findViewById<View>(row).performClick()
            check(Screen.waitUntil { Screen.text(card.window.decorView, option) != null })
            (Screen.text(card.window.decorView, option)!!.parent as View).performClick()
        }
        pick(R.id.education_layout_id, "硕士")
        pick(R.id.graduation_layout_id, card.graduationYears[0])
        card.findViewById<EditText>(R.id.phone_edit_id).setText("13900139000")
        card.findViewById<View>(R.id.continue_btn_id).performClick()
        check(Screen.waitUntil { card.isFinishing })
        // The save succeeded, and only now is the avatar on the backend.
        assertTrue(hasAvatar())
        // reopened, the card shows it as saved
        val again = Robolectric.buildActivity(CardInfoEditActivity::class.java).setup().get()
        assertEquals(listOf("13900139000", "软件工程", "硕士", card.graduationYears[0]),
            listOf(R.id.phone_edit_id, R.id.major_edit_id, R.id.education_edit_id, R.id.graduation_edit_id).map { text(again, it) })
    }

    @Test
    fun requiredFieldLeftEmptyShowsTheCodesOwnPromptAndSendsNothing() {
        // `toList` takes a copy, so the comparison below is against the hobbies as they were
        // before the click.
        val hobbies = ResumeDataManager.getInstance().resume.hobbies.toList()
        val hobby = Robolectric.buildActivity(HobbyActivity::class.java).setup().get()
        hobby.findViewById<View>(R.id.logout_btn_id).performClick()
        // Read without waiting, so the prompt must be shown during the click itself.
        assertEquals("请填写兴趣爱好", Apps.toast())
        assertEquals(hobbies, ResumeDataManager.getInstance().resume.hobbies)

        val card = Robolectric.buildActivity(CardInfoEditActivity::class.java).setup().get()
        card.findViewById<EditText>(R.id.email_edit_id).setText("demo")
        card.findViewById<View>(R.id.continue_btn_id).performClick()
        assertEquals("邮箱格式不正确", Apps.toast())

        resumePage()
        val basic = Robolectric.buildActivity(MyResumeBasicInfoActivity::class.java).setup().get()
        basic.findViewById<TextView>(R.id.username_text_id).text = ""
        basic.findViewById<View>(R.id.logout_btn_id).performClick()
        assertEquals("姓名不能为空", Apps.toast())

        val page = resumePage()
        page.findViewById<View>(R.id.add_new_info_edu).performClick()
        val editor = next(page, MyResumeEditActivity::class.java).second
        editor.findViewById<View>(R.id.logout_btn_id).performClick()
        assertEquals("请填写学校", Apps.toast())
        // Runs the looper for about 300 ms with no condition, giving any request that was wrongly
        // sent time to finish its screen.
        Screen.waitUntil(300) { false }
        assertFalse(hobby.isFinishing || card.isFinishing || basic.isFinishing || editor.isFinishing)
        // filled in, the basic information saves
        basic.findViewById<TextView>(R.id.username_text_id).text = "张同学"
        basic.findViewById<View>(R.id.logout_btn_id).performClick()
        check(Screen.waitUntil { basic.isFinishing })
    }
}
