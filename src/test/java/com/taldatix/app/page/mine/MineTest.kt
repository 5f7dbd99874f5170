/*
 * Drives the Mine tab of HomeActivity and the settings, footprint and log-off pages against
 * Backend.server. setUp resets what outlives a test (SPUtil's auth, user and footprint keys and
 * FileProvider's cache) and runs initOther, so each test starts as a new install, logged out.
 * login() signs in through UserRepository and hands the result to UserInfoManager. Started pages
 * are read from shadowOf(appContext), follow() builds the one expected, and tap() presses shown
 * text through its nearest clickable parent.
 */
package com.taldatix.app.page.mine

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.provider.MediaStore
import android.provider.Settings
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.FileProvider
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.BitmapResource
import com.taldatix.app.Backend
import com.taldatix.app.R
import com.taldatix.app.Screen
import com.taldatix.app.appContext
import com.taldatix.app.manager.UserInfoManager
import com.taldatix.app.network.repository.UserRepository
import com.taldatix.app.page.HomeActivity
import com.taldatix.app.page.login.LoginActivity
import com.taldatix.app.page.mine.footprint.FootprintActivity
import com.taldatix.app.page.mine.logOff.LogOffActivity
import com.taldatix.app.page.mine.logOff.LogOffVerifyFragment
import com.taldatix.app.page.mine.setting.SettingActivity
import com.taldatix.app.page.register.RegisterActivity
import com.taldatix.app.page.webview_page.WebViewActivity
import com.taldatix.app.utils.SPUtil
import com.taldatix.app.widget.dialog.DownProgressDialog
import com.taldatix.app.widget.imageview.CustomImageView
import com.taldatix.app.widget.imageview.RoundedCornersTransform
import com.yalantis.ucrop.UCropActivity
import io.dcloud.feature.sdk.DCUniMPSDK
import java.io.File
import java.security.MessageDigest
import javax.imageio.ImageIO
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stub.backend.Store

@RunWith(RobolectricTestRunner::class)
class MineTest {

    @Before
    fun setUp() {
        Backend.server
        Backend.setAndroidId()
        // SPUtil and FileProvider keep the last test's preferences and folders: start as a new install, logged out
        SPUtil.getInstance().remove("sp_auth", SPUtil.FILE_NAME_USER)
        SPUtil.getInstance().remove("footprint")
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        appContext.initOther()
    }

    /** Logs in with an SMS code through the backend and hands the user to UserInfoManager, as the login page does. */
    private fun login(phone: String) = runBlocking {
        val users = UserRepository()
        users.sendCodeByLogin(phone)
        // The code the server stored for the login purpose is read back, so no SMS is needed.
        UserInfoManager.INSTANCE.loginSuccess(users.codeLogin(phone, Backend.server.store.code(phone, "login")))
    }

    /** Home with the Mine tab chosen; returns the Mine page's view. */
    private fun mineTab(): View {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        home.findViewById<View>(R.id.mRlMine).performClick()
        // The never-true wait lets 300 ms pass, so the tab's fragment is created and shown.
        Screen.waitUntil(300) { false }
        // MineFragment is a child of HomeActivity's first fragment, so it is looked up in that
        // fragment's child manager.
        return home.supportFragmentManager.fragments[0].childFragmentManager.fragments.first { it is MineFragment }.requireView()
    }

    /** Starts the activity the app last asked for, as Android would. */
    private fun <T : Activity> follow(cls: Class<T>): T {
        val intent = shadowOf(appContext).nextStartedActivity
        assertEquals(cls.name, intent.component?.className)
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /** Taps the shown text (dialogs first) through its nearest clickable parent. */
    private fun tap(root: View, text: String) {
        // On failure, the message prints the view tree under root.
        assertTrue("no \"$text\" in\n" + Screen.tree(root), Screen.waitUntil { Screen.text(root, text) != null })
        var v: View = Screen.text(root, text)!!
        // Climbs from the text to the first ancestor with a click listener, stopping at the root.
        while (!v.hasOnClickListeners() && v.parent is View) v = v.parent as View
        v.performClick()
        Screen.waitUntil(100) { false }
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun texts(view: View, id: Int) = Screen.all(view).filter { it.id == id }.map { (it as TextView).text.toString() }

    @Test
    fun mineTabOffersLoginThenShowsTheUserAndWaitDone() {
        val mine = mineTab()
        assertEquals("点击登录", mine.text(R.id.mTvUserName))
        // Logged out, the wait-done area shows its empty state.
        assertTrue(Screen.waitUntil { mine.findViewById<View>(R.id.mLlWaitEmpty).isShown })
        mine.findViewById<View>(R.id.mLlUserInfo).performClick()
        assertEquals(LoginActivity::class.java.name, shadowOf(appContext).nextStartedActivity.component?.className)
        val icp = mine.findViewById<TextView>(R.id.mTvICP)
        (icp.text as Spanned).getSpans(0, icp.text.length, ClickableSpan::class.java)[0].onClick(icp)
        assertEquals(Backend.server.url("/m/", "user/humanResources"), shadowOf(appContext).nextStartedActivity.getStringExtra("web_url"))

        login(Store.DEMO_PHONE)
        val flipper = mine.findViewById<ViewGroup>(R.id.mViewFlipper)
        // The login happens with the page already open; the page must refresh by itself to the
        // user's name and two wait-done items.
        assertTrue(Screen.waitUntil { mine.text(R.id.mTvUserName) == "张三" && flipper.childCount == 2 })
        assertEquals("示例大学", mine.text(R.id.mTvUniversity))
        assertEquals("Java开发工程师、产品经理", mine.text(R.id.mTvIntentionJob))
        assertEquals("非常完美！", mine.text(R.id.mTvResumeTitle))
        assertEquals("90%", mine.text(R.id.mTvResumeProgressCount))
        assertEquals("2", mine.text(R.id.mTvWaitDealtCount))
        assertEquals(listOf("Java开发工程师", "测试工程师"), texts(flipper, R.id.mTvTitle))
        assertEquals(listOf("3月1日", "5月9日"), texts(flipper, R.id.mTvTime))
    }

    @Test
    fun avatarIsPickedCroppedSquareAndUploaded() {
        val phone = "13900000002"
        login(phone)
        val mine = mineTab()
        // a new user: resume empty, the three fixed wait-done items
        val flipper = mine.findViewById<ViewGroup>(R.id.mViewFlipper)
        assertTrue(Screen.waitUntil { flipper.childCount == 3 })
        assertEquals(listOf("你有1份简历未确认", "你有1份简历待完善", "绑定云帆服务号"), texts(flipper, R.id.mTvTitle))
        assertEquals("简历空荡荡", mine.text(R.id.mTvResumeTitle))

        // Granted up front, so neither the camera nor the gallery path stops for a permission
        // request.
        shadowOf(appContext).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val account = Backend.server.store.account(phone)
        val avatar = mine.findViewById<ImageView>(R.id.mIvAvatar)
        // The gallery gets a 120x80 red picture and the camera a 60x90 blue one.
        for ((menu, picture) in listOf("从相册中选择" to picture(120, 80, Color.RED), "拍照" to picture(60, 90, Color.BLUE))) {
            // faceVersion rises with each upload, so a higher value means this round's upload has
            // arrived.
            val version = account.faceVersion
            changeAvatar(mine, menu, picture)
            assertTrue(Screen.waitUntil { account.faceVersion > version })
            val face = ImageIO.read(account.face.inputStream())
            val side = minOf(picture.width, picture.height)
            // The upload is cropped square to the shorter side: 120x80 gives 80x80 and 60x90 gives
            // 60x60.
            assertEquals(listOf(side, side), listOf(face.width, face.height))
            // the new avatar shows in the picture's colour (the default one is grey)
            assertTrue(Screen.waitUntil {
                (avatar.drawable as? BitmapDrawable)?.bitmap?.getPixel(10, 10)
                    ?.let { (Color.red(it) > 128) == (Color.red(picture.getPixel(0, 0)) > 128) && (Color.blue(it) > 128) == (Color.blue(picture.getPixel(0, 0)) > 128) } == true
            })
        }
    }

    /** The resume picture's rounding: a square crop of a portrait picture, a cache key per shape; and a picture view with no ratio. */
    @Test
    fun roundedPicturesCropSquareAndKeyTheirShape() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val rounded = RoundedCornersTransform(activity, 8f)
        // A 100x200 picture asked for at 50x50 comes back 100x100, square on its shorter side
        // rather than at the requested size.
        val square = rounded.transform(activity, BitmapResource.obtain(picture(100, 200, Color.RED), Glide.get(activity).bitmapPool)!!, 50, 50).get()
        assertEquals(100 to 100, square.width to square.height)
        // Digests what each transform feeds into its disk cache key, so two shapes can be compared
        // by their keys.
        val key = { t: RoundedCornersTransform -> MessageDigest.getInstance("SHA-256").also { t.updateDiskCacheKey(it) }.digest().toList() }
        val topOnly = RoundedCornersTransform(activity, 8f, leftBottom = false, rightBottom = false)
        assertEquals(rounded, RoundedCornersTransform(activity, 8f))
        assertNotEquals(rounded, topOnly)
        // Shapes that differ in corners or in radius must give different keys, or Glide's disk
        // cache could return one shape's bitmap for the other.
        assertNotEquals(key(rounded), key(topOnly))
        assertNotEquals(key(rounded), key(RoundedCornersTransform(activity, 16f)))

        // With civ_shapeType 1 and an exact 100x60 measure spec, the view keeps the given height
        // of 60 instead of deriving it from a ratio.
        val image = CustomImageView(activity, Robolectric.buildAttributeSet().addAttribute(R.attr.civ_shapeType, "1").build())
        image.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY))
        assertEquals(60, image.measuredHeight)
    }

    private fun picture(width: Int, height: Int, color: Int) = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }

    /** Chooses the avatar menu entry and answers as the gallery (a content Uri) or the camera (writes to the Uri it is given) would, then lets the crop screen run. */
    private fun changeAvatar(mine: View, menu: String, picture: Bitmap) {
        val home = mine.context as HomeActivity
        Thread.sleep(1000) // the avatar ignores taps within a second
        mine.findViewById<View>(R.id.mIvAvatar).performClick()
        tap(mine, menu)
        // This is the gallery or camera intent the menu entry started for a result.
        val pick = shadowOf(home).nextStartedActivityForResult.intent
        // The camera intent carries EXTRA_OUTPUT to write to; a gallery pick has none, so a
        // FileProvider Uri under cache/gallery is made and returned as the picked file.
        val out = pick.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT) ?: FileProvider.getUriForFile(appContext, "com.taldatix.app.provider", File(appContext.cacheDir, "gallery/picked.png").apply { parentFile!!.mkdirs() })
        appContext.contentResolver.openOutputStream(out)!!.use { picture.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // Only a gallery result carries the Uri as data; the camera result has none, as the
        // picture is already at the Uri it was given.
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, Intent().setData(out).takeIf { pick.action == Intent.ACTION_GET_CONTENT })
        val crop = shadowOf(home).nextStartedActivityForResult.intent
        val cropper = Robolectric.buildActivity(UCropActivity::class.java, crop).setup().get()
        // The crop screen's result code and intent are handed back to the home page unchanged.
        shadowOf(home).receiveResult(crop, shadowOf(cropper).resultCode, shadowOf(cropper).resultIntent)
    }

    @Test
    fun editProfileIntentionAndResumeCentreOpenTheirPages() {
        login(Store.DEMO_PHONE)
        val mine = mineTab()
        assertTrue(Screen.waitUntil { mine.text(R.id.mTvUserName) == "张三" })
        mine.findViewById<View>(R.id.mIvEdit).performClick()
        val edit = shadowOf(appContext).nextStartedActivity
        assertEquals(RegisterActivity::class.java.name, edit.component?.className)
        // Edit opens the register pages at step 1.
        assertEquals(1, edit.getIntExtra("step", 0))
        mine.findViewById<View>(R.id.mRlJobIntention).performClick()
        val intention = shadowOf(appContext).nextStartedActivity
        assertEquals(3, intention.getIntExtra("step", 0))
        assertTrue(intention.getBooleanExtra("back_finish", false))
        mine.findViewById<View>(R.id.mRlResumeCenter).performClick()
        val resume = shadowOf(appContext).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, resume.component?.className)
        // The resume centre URL carries the current auth as its query.
        assertEquals(Backend.server.url("/jlcr/", "jianlizhongxin?auth=" + UserInfoManager.INSTANCE.auth), resume.getStringExtra("web_url"))
    }

    @Test
    fun footprintsListViewedJobsNewestFirst() {
        login(Store.DEMO_PHONE)
        val mine = mineTab()
        // the mini program reports the jobs viewed in it
        mine.findViewById<View>(R.id.mLlPostHistory).performClick()
        for (id in listOf(1003, 1021)) {
            DCUniMPSDK.getInstance().sendUniMPEvent("unimp-Footprint-Add", mapOf("id" to id))
            // The short pause keeps the two events apart in time, so the later one, 1021, is the
            // newer.
            Thread.sleep(5)
        }
        mine.findViewById<View>(R.id.mLlFootprint).performClick()
        val footprints = follow(FootprintActivity::class.java)
        val root = footprints.window.decorView
        assertTrue(Screen.waitUntil { texts(root, R.id.title_view_id).size == 2 })
        // Newest first: the first title belongs to job 1021, which the tap below opens.
        assertEquals(listOf("远山软件有限公司", "青禾互联有限公司"), texts(root, R.id.title_view_id))
        tap(root, "远山软件有限公司")
        assertTrue(DCUniMPSDK.getInstance().opened.last().path.startsWith("pages/app/post-resume?"))
        assertTrue(DCUniMPSDK.getInstance().opened.last().path.contains("id=1021"))
    }

    @Test
    fun settingsOpenAboutUsAgreementsPrivacyAndLogOut() {
        login(Store.DEMO_PHONE)
        mineTab().findViewById<View>(R.id.mIBSetting).performClick()
        val settings = follow(SettingActivity::class.java)
        val root = settings.window.decorView
        settings.findViewById<View>(R.id.mIBAboutUs).performClick()
        assertTrue(Screen.waitUntil { root.findViewById<View>(R.id.tv_service)?.isShown == true })
        // 6.0.0 is also the version the update test reports as up to date.
        assertEquals("6.0.0", root.text(R.id.version_title_id))
        assertTrue(root.text(R.id.about_info_text_view_id).startsWith("示例网"))
        for ((id, page) in listOf(R.id.tv_service to "user/protocol", R.id.tv_conceal to "user/privacy")) {
            root.findViewById<View>(id).performClick()
            // Both links go to the /m/ pages with client=android added.
            assertEquals(Backend.server.url("/m/", "$page?client=android"), shadowOf(appContext).nextStartedActivity.getStringExtra("web_url"))
        }
        // Back leaves the about page and returns to the settings list.
        settings.onBackPressed()
        assertTrue(Screen.waitUntil { root.findViewById<View>(R.id.mIBYS)?.isShown == true })
        root.findViewById<View>(R.id.mIBYS).performClick()
        val privacy = shadowOf(appContext).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, privacy.action)
        // The privacy entry opens the system's details page for this package.
        assertEquals("package:com.taldatix.app", privacy.dataString)
        root.findViewById<View>(R.id.mBtOutLogin).performClick()
        tap(root, "退出")
        assertEquals(LoginActivity::class.java.name, shadowOf(appContext).nextStartedActivity.component?.className)
        // Confirming log-out starts the login page and closes settings; the logged-out state may
        // come later, hence the wait.
        assertTrue(settings.isFinishing)
        assertTrue(Screen.waitUntil { !appContext.appViewModel.isLogged() })
    }

    @Test
    fun updateCheckSaysUpToDateOrDownloadsAndInstalls() {
        val store = Backend.server.store
        val settings = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        val root = settings.window.decorView
        try {
            // A latest version equal to the app's own 6.0.0 counts as up to date.
            store.setLatestVersion("6.0.0", "", false)
            root.findViewById<View>(R.id.mIBUpdateApp).performClick()
            assertTrue(Screen.waitUntil { ShadowToast.getTextOfLatestToast() == "当前已经是最新版本" })
            // The $ in the notes is shown as a line break in the dialog.
            store.setLatestVersion("9.9.9", "修复问题\$新增功能", false)
            Thread.sleep(1000) // the button ignores taps within a second
            root.findViewById<View>(R.id.mIBUpdateApp).performClick()
            assertTrue(Screen.waitUntil { Screen.text(root, "发现新版本(9.9.9)") != null && Screen.text(root, "修复问题\n新增功能") != null })
            tap(root, "更新")
            assertTrue(Screen.waitUntil { Screen.text(root, "下载成功！") != null })
            val progress = ShadowDialog.getShownDialogs().first { it is DownProgressDialog }
            // The progress dialog stays up at 100% after the download.
            assertEquals("100%", progress.window!!.decorView.text(R.id.mTvLeftProgress))
            val install = shadowOf(appContext).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, install.action)
            assertEquals("application/vnd.android.package-archive", install.type)
            val apk = appContext.contentResolver.openInputStream(install.data!!)!!.use { it.readBytes() }
            // The downloaded file is the server's 256 KiB package, whose first five bytes are the
            // version string.
            assertEquals(256 * 1024, apk.size)
            assertEquals("9.9.9", String(apk, 0, 5))
        } finally {
            // Reset in finally, even if an assertion fails, so the store is not left offering
            // 9.9.9 to later tests.
            store.setLatestVersion("1.0.0", "", false)
        }
    }

    @Test
    fun deletingTheAccountNeedsTheSmsCodeThenLoginAnswers20004() {
        val phone = "13900000006"
        login(phone)
        // The log-off entry is in settings; a fresh SettingActivity is enough to start the log-off
        // page.
        Robolectric.buildActivity(SettingActivity::class.java).setup().get().findViewById<View>(R.id.mIBLogOff).performClick()
        val logOff = follow(LogOffActivity::class.java)
        val root = logOff.window.decorView
        root.findViewById<View>(R.id.logOffBtn).performClick()
        // Lets the next step show before its button is pressed.
        Screen.waitUntil(300) { false }
        root.findViewById<View>(R.id.logOffSureBtn).performClick()
        assertTrue(Screen.waitUntil { root.findViewById<View>(R.id.mTvSendCode)?.isShown == true })
        // The description names only the last four digits of the phone, 0006 for 13900000006.
        assertEquals("验证已绑定的尾号为0006手机号", root.text(R.id.mTvDesc))
        // getInstance accepts null and still returns the verify fragment.
        assertEquals(LogOffVerifyFragment::class.java, LogOffVerifyFragment.getInstance(null).javaClass)
        root.findViewById<View>(R.id.mTvSendCode).performClick()
        assertTrue(Screen.waitUntil { Backend.server.store.code(phone, "logoff") != null })
        val code = Backend.server.store.code(phone, "logoff")
        val input = root.findViewById<TextView>(R.id.mMobileVerifyView)
        // The first pass uses a code sure to differ from the real one, and the second uses the
        // real one.
        for (entered in listOf(if (code == "000000") "111111" else "000000", code)) {
            input.text = entered
            Thread.sleep(1000) // the button ignores taps within a second
            root.findViewById<View>(R.id.logOffSureBtn).performClick()
            // Each press opens a confirm dialog, which is accepted through its positive button.
            Screen.dialogViews().last().findViewById<View>(R.id.positive).performClick()
            // Only the wrong code should bring the error toast.
            if (entered != code) assertTrue(Screen.waitUntil { ShadowToast.getTextOfLatestToast() == "验证码错误" })
        }
        assertTrue(Screen.waitUntil { logOff.isFinishing })
        assertEquals(LoginActivity::class.java.name, shadowOf(appContext).nextStartedActivity.component?.className)
        // Success closes the page, starts the login page and logs the user out.
        assertTrue(Screen.waitUntil { !appContext.appViewModel.isLogged() })
        val relogin = runBlocking {
            UserRepository().run { sendCodeByLogin(phone); codeLogin(phone, Backend.server.store.code(phone, "login")) }
        }
        // Logging in again to the deleted account returns code 20004 instead of a user.
        assertEquals(20004, relogin.code)
    }
}
