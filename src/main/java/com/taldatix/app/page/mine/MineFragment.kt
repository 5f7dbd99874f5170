/*
 * Shows the signed-in user's profile page: avatar, name and school, post and collect counts, the
 * footprint count, job intentions, resume completion and a rotating list of to-do items. Data
 * comes from the shared appViewModel user info, which drives most widgets, and from MineViewModel
 * for footprints and to-dos, all observed in registerEvent. Pull-to-refresh, first load and each
 * login event go through onRefresh. Avatar changes chain a chooser dialog, a camera or album pick,
 * a crop and an upload, all sharing the launcher keys registered in onViewCreated and released in
 * onDestroy.
 */
package com.taldatix.app.page.mine

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.ScaleDrawable
import android.net.Uri
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.FitCenter
import com.bumptech.glide.request.RequestOptions
import com.taldatix.app.R
import com.taldatix.app.base.BaseFragment
import com.taldatix.app.bean.OtherWaitDoneItem
import com.taldatix.app.bean.WSWaitDoneItem
import com.taldatix.app.bean.WaitDoneItem
import com.taldatix.app.bean.WaitDoneItemType
import com.taldatix.app.helper.ChooseImageHelper
import com.taldatix.app.helper.ImageHelper
import com.taldatix.app.helper.UniAppHelper
import com.taldatix.app.network.ApiConfig
import com.taldatix.app.page.login.LoginActivity
import com.taldatix.app.page.mine.footprint.FootprintActivity
import com.taldatix.app.page.mine.setting.SettingActivity
import com.taldatix.app.page.register.RegisterActivity
import com.taldatix.app.page.webview_page.WebViewActivity
import com.taldatix.app.utils.AntiShakeUtils
import com.taldatix.app.utils.DeviceUtils
import com.taldatix.app.utils.FileUtil
import com.taldatix.app.utils.TextViewUtils
import com.taldatix.app.widget.dialog.SelectionDialogFragment
import com.taldatix.app.widget.imageview.CustomImageView
import com.taldatix.app.widget.imageview.RoundedCornersTransform
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import java.io.File
import java.net.URI

class MineFragment : BaseFragment<MineViewModel>(), View.OnClickListener {

    private lateinit var mIvAvatar: CustomImageView
    private lateinit var mTvUserName: TextView
    private lateinit var mTvUniversity: TextView
    private lateinit var mIvEdit: ImageView


    private lateinit var mTvPostCount: TextView
    private lateinit var mTvCollectCount: TextView
    private lateinit var mTvFootprintCount: TextView
    /**
     * Shows the backlog count from user info; hidden when the count is zero or less.
     */
    private lateinit var mTvWaitDealtCount: TextView //待办事项徽标


    private lateinit var mLlUserInfo: LinearLayout
    private lateinit var mTvIntentionJob: TextView
    private lateinit var mTvLikeCity: TextView


    private lateinit var mIvResume: ImageView

    private lateinit var mTvResumeTitle: TextView

    private lateinit var mIvResumeGood: ImageView
    private lateinit var mTvResumeDesc: TextView
    private lateinit var mTvResumeProgressCount: TextView
    private lateinit var mPbResumeProgress: ProgressBar

    private lateinit var mRefreshLayout: SmartRefreshLayout


    private lateinit var mViewFlipper: ViewFlipper
    private lateinit var mLlWaitEmpty: LinearLayout
    /**
     * The three keys name separate image launchers; the same string must be used to register,
     * launch and destroy each one.
     */
    private val takePhotoKey = "MineTakePhoto"
    private val choosePhotoKey = "MineChoosePhoto"
    private val cropPhotoKey = "MineCropPhoto"
    private lateinit var mTvICP: TextView


    override fun initData() {
        super.initData()
        // Runs the full refresh once on first load, so the data does not wait for a pull gesture.
        onRefresh()
    }

    override fun onResume() {
        super.onResume()
        // Footprints can change while the user is on other pages, so the count is reloaded on
        // every resume, not just on refresh.
        mViewModel.loadFootprintCount()
    }

    private fun onRefresh() {
        // Each flag is captured by its own callback and cleared when that request ends; the
        // footprint load is not tracked and does not hold the spinner.
        var userLoading = true
        var waitDoneLoading = true
        // 两个请求都结束后才结束下拉刷新
        val checkHide = {
            if (!userLoading && !waitDoneLoading) {
                // Example: if the user info returns first, userLoading becomes false but
                // waitDoneLoading is still true, so nothing happens; the spinner stops only when
                // the second callback clears the other flag.
                mRefreshLayout.finishRefresh(true)
            }
        }
        appViewModel.reLoadUserInfo(false) {
            userLoading = false
            checkHide()
        }
        mViewModel.fetchWaitDoneList {
            waitDoneLoading = false
            checkHide()
        }
        mViewModel.loadFootprintCount()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Launchers are registered here, before any click can call takePicture, openAlbum or
        // startCropActivity with the same key.
        ChooseImageHelper.getInstance().initLauncher(takePhotoKey, this)
        ChooseImageHelper.getInstance().initLauncher(choosePhotoKey, this)
        ChooseImageHelper.getInstance().initLauncher(cropPhotoKey, this)
    }

    override fun onDestroy() {
        // Releases all three keys before super.onDestroy(), mirroring their registration in
        // onViewCreated.
        ChooseImageHelper.getInstance().destroyLauncher(takePhotoKey)
        ChooseImageHelper.getInstance().destroyLauncher(choosePhotoKey)
        ChooseImageHelper.getInstance().destroyLauncher(cropPhotoKey)
        super.onDestroy()
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        // 用户基本信息
        mIvAvatar = rootView.findViewById(R.id.mIvAvatar)
        mTvUserName = rootView.findViewById(R.id.mTvUserName)
        mTvUniversity = rootView.findViewById(R.id.mTvUniversity)
        mIvEdit = rootView.findViewById(R.id.mIvEdit)

        //保存收藏等
        mTvPostCount = rootView.findViewById(R.id.mTvPostCount)
        mTvCollectCount = rootView.findViewById(R.id.mTvCollectCount)
        mTvFootprintCount = rootView.findViewById(R.id.mTvFootprintCount) //足迹
        mTvWaitDealtCount = rootView.findViewById(R.id.mTvWaitDealtCount)


        //求职意向部分
        mLlUserInfo = rootView.findViewById(R.id.mLlUserInfo)
        mTvIntentionJob = rootView.findViewById(R.id.mTvIntentionJob)
        mTvLikeCity = rootView.findViewById(R.id.mTvLikeCity)


        //简历
        mIvResume = rootView.findViewById(R.id.mIvResume)
        mTvResumeTitle = rootView.findViewById(R.id.mTvResumeTitle)
        mIvResumeGood = rootView.findViewById(R.id.mIvResumeGood)
        mTvResumeDesc = rootView.findViewById(R.id.mTvResumeDesc)
        mTvResumeProgressCount = rootView.findViewById(R.id.mTvResumeProgressCount)
        mPbResumeProgress = rootView.findViewById(R.id.mPbResumeProgress)
        mRefreshLayout = rootView.findViewById(R.id.mRefreshLayout)
        // A pull gesture runs the same refresh as first load; the spinner is stopped by
        // onRefresh's paired callbacks.
        mRefreshLayout.setOnRefreshListener {
            onRefresh()
        }

        //待办事项
        mLlWaitEmpty = rootView.findViewById(R.id.mLlWaitEmpty)
        mViewFlipper = rootView.findViewById(R.id.mViewFlipper)
        mTvICP = rootView.findViewById(R.id.mTvICP)


    }

    override fun initListener(rootView: View) {
        super.initListener(rootView)
        mIvAvatar.setOnClickListener(this)
        mIvEdit.setOnClickListener(this)
        rootView.findViewById<View>(R.id.mLlFootprint).setOnClickListener(this)
        rootView.findViewById<View>(R.id.mLlCollect).setOnClickListener(this)
        rootView.findViewById<View>(R.id.mRlResumeCenter).setOnClickListener(this)
        rootView.findViewById<View>(R.id.mLlPostHistory).setOnClickListener(this)
        rootView.findViewById<View>(R.id.mRlJobIntention).setOnClickListener(this)
        rootView.findViewById<View>(R.id.mRlLikeCity).setOnClickListener(this)
        rootView.findViewById<View>(R.id.mLlWaitDone).setOnClickListener(this)
        rootView.findViewById<View>(R.id.mIBSetting).setOnClickListener(this)
        // Builds the footer text here because it needs both mTvICP, bound in initView, and a
        // context.
        initICP()

    }

    private fun initICP() {
        // Without an attached context the footer is left as it is.
        val context = context ?: return
        val ss = SpannableStringBuilder()
        val startIndex = ss.length
        var endIndex = 0
        ss.append(context.getString(R.string.text_icp_info))

        //人力资源许可证
        endIndex = startIndex + 7
        TextViewUtils.setTextViewOtherTextStyle(
            style = ss,
            start = startIndex,
            end = endIndex,
            color = ContextCompat.getColor(context, R.color.main_color)
        ) {
            WebViewActivity.goWebViewActivity(
                context,
                ApiConfig.M_SITE_URL + "user/humanResources",
                "人力资源许可证"
            )
        }

        //营业执照
        val businessLicenseStart = endIndex + 3
        TextViewUtils.setTextViewOtherTextStyle(
            style = ss,
            start = businessLicenseStart,
            end = businessLicenseStart + 4,
            color = ContextCompat.getColor(context, R.color.main_color)
        ) {
            WebViewActivity.goWebViewActivity(
                context,
                ApiConfig.M_SITE_URL + "user/businessLicense",
                "营业执照"
            )
        }

        // LinkMovementMethod is what lets the clickable spans receive taps; without it the text
        // would look styled but do nothing.
        mTvICP.movementMethod = LinkMovementMethod.getInstance()
        mTvICP.text = ss
        // A fully transparent highlight keeps a tapped span from showing a coloured background.
        mTvICP.highlightColor = Color.parseColor("#00000000")
    }

    private fun changeWaitDealtCount(count: Int) {
        mTvWaitDealtCount.text = count.toString()
        mTvWaitDealtCount.visibility = if (count > 0) View.VISIBLE else View.GONE
    }

    override fun registerEvent() {
        super.registerEvent()
        appViewModel.userInfoLiveData.observe(viewLifecycleOwner) { bean ->
            if (bean == null) {
                changeWaitDealtCount(0)
                mIvAvatar.setImageResource(R.mipmap.default_head_icon)
                mTvUserName.text = "点击登录"
                mTvUserName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                mTvUniversity.text = "您尚未绑定/注册示例网账号"

                mIvEdit.visibility = View.GONE
                // Only in the logged-out state does the info block take clicks, which sends the
                // user through checkLogin to log in; the logged-in branch removes this listener
                // again.
                mLlUserInfo.setOnClickListener(this)

                mTvPostCount.text = "0"
                mTvCollectCount.text = "0"


                // 重置求职意向部分
                mTvIntentionJob.text = "无"
                mTvLikeCity.text = "无"

            } else {
                mIvEdit.visibility = View.VISIBLE
                // Missing num or backlog counts as zero, which hides the badge.
                changeWaitDealtCount(bean.num?.backlog ?: 0)
                val context = context
                if (context != null) {
                    ImageHelper.loadImageWithDefault(
                        context, bean.info?.faceLargeFullUrl,
                        mIvAvatar,
                        R.mipmap.default_head_icon,
                        R.mipmap.default_head_icon
                    )
                    val resId = getSexIcon(bean.info?.sex)
                    var sexDrawable: Drawable? = null
                    // getSexIcon returns 0 for an unknown sex, and the name then gets no end
                    // drawable; bounds are set from the drawable's own size.
                    if (resId > 0) {
                        sexDrawable = ContextCompat.getDrawable(context, resId)
                        sexDrawable?.setBounds(
                            0,
                            0,
                            sexDrawable.intrinsicWidth,
                            sexDrawable.intrinsicHeight
                        )
                    }
                    mTvUserName.setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        null,
                        sexDrawable,
                        null
                    )
                }

                // Missing name or school falls back to placeholder text instead of leaving the
                // previous user's values.
                mTvUserName.text = bean.info?.name ?: "用户名"

                mTvUniversity.text = bean.info?.universityName ?: "请完善个人信息"

                mLlUserInfo.setOnClickListener(null)


                mTvPostCount.text = (bean.submitCount ?: 0).toString()
                mTvCollectCount.text = (bean.saveCount ?: 0).toString()


                // 求职意向部分
                mTvIntentionJob.text = listToString(bean.info?.positionIntention)
                mTvLikeCity.text = listToString(bean.info?.cityIntentionShort)


            }

            // 简历部分

            val imgs = bean?.myFirstResume?.previewImageUrls
            // Only the first preview image is used, prefixed with ApiConfig.http; an empty or
            // missing list falls back to the default CDN picture.
            val resumeImgUrl = if (imgs != null && imgs.size > 0) ApiConfig.http + imgs[0]
            else ApiConfig.CDN_SITE_URL + "default/resume-preview-default.png"
            val resumeProgress = bean?.myFirstResume?.completion ?: 0
            changeResumeProgress(resumeProgress)

            val context = context
            if (context != null) {
                // The preview is fitted, then given 8dp corners on the top edges only, since both
                // bottom corners are switched off.
                Glide.with(context)
                    .load(resumeImgUrl)
                    .apply(
                        RequestOptions().transform(
                            FitCenter(),
                            RoundedCornersTransform(
                                context,
                                DeviceUtils.getInstance().dipToPX(8f).toFloat(),
                                leftBottom = false,
                                rightBottom = false
                            )
                        )
                    ).into(mIvResume)
            }


        }

        mViewModel.footprintCountLiveData.observe(viewLifecycleOwner) { count ->
            mTvFootprintCount.text = (count ?: 0).toString()
        }

        mViewModel.waitDoneListLiveData.observe(viewLifecycleOwner) { list ->
            initViewFlipper(list)
        }

        appViewModel.userLoginLiveData.observe(viewLifecycleOwner) {
            // A login event reloads the user info, to-dos and footprints together.
            onRefresh()
        }
    }

    private fun initViewFlipper(list: List<WaitDoneItem>) {
        // Old pages are always cleared first, so each new list replaces the previous one rather
        // than adding to it.
        mViewFlipper.removeAllViews()
        if (list.isEmpty()) {
            mLlWaitEmpty.visibility = View.VISIBLE
            mViewFlipper.visibility = View.GONE
        } else {
            mLlWaitEmpty.visibility = View.GONE
            mViewFlipper.visibility = View.VISIBLE
            val context = context
            if (context != null) {
                // Items of type XZWS that are WSWaitDoneItem get the WS view; any other
                // OtherWaitDoneItem gets the generic view; an item matching neither adds no page.
                list.takeIf { it.isNotEmpty() }?.forEach { value ->
                    if (value.type == WaitDoneItemType.XZWS && value is WSWaitDoneItem) {
                        val view = WSWaitDoneView(context)
                        view.resetData(value)
                        mViewFlipper.addView(view)
                    } else {
                        if (value is OtherWaitDoneItem) {
                            val view = OtherWaitDoneView(context)
                            view.resetData(value)
                            mViewFlipper.addView(view)
                        }
                    }
                }
            }

            // Flipping depends on the list size, not on how many pages were added; a single item
            // stays still.
            if (list.size > 1) mViewFlipper.startFlipping() else mViewFlipper.stopFlipping()
        }
    }


    /**
     * Maps 1 to the male icon and 2 to the female icon; null or any other value gives 0, meaning
     * no icon.
     */
    private fun getSexIcon(sex: Int?): Int {
        return when {
            sex != null && sex == 1 -> {
                R.mipmap.sex_man
            }
            sex != null && sex == 2 -> {
                R.mipmap.sex_woman
            }
            else -> {
                0
            }
        }
    }


    /**
     * Picks a tier by strict thresholds: above 80, 61 to 80, 21 to 60, and 20 or less. Example: 65
     * gives the second tier with blue; 20 gives the last tier with orange.
     */
    private fun changeResumeProgress(progress: Int) {
        var color = "#2E6BFD"
        var desc = ""
        var titleStr = ""
        var isGoodVisible = false
        when {
            progress > 80 -> {
                // The top tier keeps the default blue and is the only tier that shows the extra
                // resume badge.
                isGoodVisible = true
                titleStr = "非常完美！"
                desc = "这么棒的简历，不投个百八十个岗位都浪费了~"
            }
            progress > 60 -> {
                titleStr = "还算丰富~吧~"
                desc = "但还可以更丰富~ 高于80%更受hr青睐哦"
                color = "#2E6BFD"
            }
            progress > 20 -> {
                titleStr = "内容不够看呀"
                desc = "完善度低于60%的简历，HR看了直摇头~"
                color = "#FFBD00"
            }
            else -> {
                titleStr = "简历空荡荡"
                desc = "不能说是内容充实吧，也可以说是白纸一张"
                color = "#FF6500"
            }
        }
        mTvResumeTitle.text = titleStr
        mIvResumeGood.visibility = if (isGoodVisible) View.VISIBLE else View.GONE
        mTvResumeDesc.text = desc
        mTvResumeProgressCount.text = "$progress%"
        mPbResumeProgress.progress = progress
        // Requires the bar's progress drawable to be a LayerDrawable whose layer 1 is a
        // ScaleDrawable wrapping a GradientDrawable; another layer layout makes these casts throw.
        val progressDrawable = mPbResumeProgress.progressDrawable as LayerDrawable
        val bgShape = progressDrawable.getDrawable(1) as ScaleDrawable
        val shape = bgShape.drawable as GradientDrawable
        // Recolouring the inner shape changes the filled part of the bar to match the tier.
        shape.setColor(Color.parseColor(color))
    }


    /**
     * Drops null or empty entries and joins the rest with "、"; example: ["a", "", "b"] becomes
     * "a、b". A null list, or one with only empty entries, gives "无".
     */
    private fun listToString(list: List<String>?): String {
        val string = if (list != null) {
            list
                .filter { !TextUtils.isEmpty(it) }
                .joinToString("、")
        } else {
            ""
        }
        return if (TextUtils.isEmpty(string)) {
            "无"
        } else {
            string
        }
    }



    /**
     * When not logged in, opens the login page and returns false so the caller skips its action;
     * callers act only on true.
     */
    private fun checkLogin(): Boolean {
        if (!appViewModel.isLogged()) {
            LoginActivity.goToLoginActivity(activity)
            return false
        }
        return true
    }


    /**
     * Index 0 opens the camera and any other index opens the album; either result goes to
     * startCropActivity, and the dialog is closed after the choice.
     */
    private fun showUploadAvatarWayDialog() {
        val activity = activity ?: return
        val menu = mutableListOf<String>()
        menu.add("拍照")
        menu.add("从相册中选择")
        val dialogFragment = SelectionDialogFragment(activity)
        dialogFragment
            .setTitle("上传头像")
            .setMenusWithMenuSelectedListener(menu,
                object : SelectionDialogFragment.OnMenuSelectedListener {
                    override fun onMenuSelected(
                        index: Int,
                        dialogInterface: DialogInterface?
                    ) {
                        if (index == 0) {
                            ChooseImageHelper.getInstance().takePicture(
                                takePhotoKey,
                                this@MineFragment,
                                "示例网对存储空间/照片/相机/摄像头权限申请说明：便于您使用该功能上传您的照片/图片及用于更换头像、意见反馈等场景中读取和写入相册和文件内容。"
                            ) { uri ->
                                startCropActivity(uri)
                            }

                        } else {
                            ChooseImageHelper.getInstance().openAlbum(
                                choosePhotoKey,
                                this@MineFragment,
                                "示例网对存储空间/照片/相机/摄像头权限申请说明：便于您使用该功能上传您的照片/图片及用于更换头像、意见反馈等场景中读取和写入相册和文件内容。"
                            ) { uri ->
                                startCropActivity(uri)
                            }


                        }
                        dialogInterface?.dismiss()
                    }


                })

        dialogFragment.show()
    }


    /**
     * The crop output goes to a file next to the picked image, with "tmp" appended to its path;
     * the cropped URI is then turned back into a File and passed to the ViewModel for upload.
     */
    internal fun startCropActivity(inputUri: Uri) {
        val context = context ?: return
        val filePath = FileUtil.getPath(context, inputUri)
        val tmpUri = Uri.fromFile(File(filePath + "tmp"))
        ChooseImageHelper.getInstance().startCropActivity(
            cropPhotoKey,
            this,
            inputUri,
            tmpUri
        ) { uri ->
            mViewModel.uploadUserAvatar(File(URI("$uri")))
        }
    }


    override fun onClick(v: View?) {

        // Rapid repeat clicks judged invalid by AntiShakeUtils are dropped before any action.
        if (AntiShakeUtils.isInvalidClick(v)) {
            return
        }
        when (v?.id) {
            R.id.mIvAvatar -> {
                //查看/更改头像
                if (checkLogin()) {
                    showUploadAvatarWayDialog()
                }
            }
            R.id.mLlUserInfo, R.id.mIvEdit -> {
                //编辑/查看个人资料
                if (checkLogin()) {
                    RegisterActivity.goToRegisterActivity(context, 1, false)
                }
            }
            // The to-do page opens without a login check.
            R.id.mLlWaitDone -> {
                //待办事项

                UniAppHelper.getInstance().openUniPage(
                    activity, "pages/app/waitToDone"
                )

            }
            R.id.mLlCollect -> {
                //收藏
                if (checkLogin()) {
                    UniAppHelper.getInstance().openUniPage(
                        activity, "pages/app/collect"
                    )
                }
            }
            R.id.mRlResumeCenter -> {
                //简历中心
                if (checkLogin()) {
                    WebViewActivity.goResumeCenter(activity)
                }
            }
            R.id.mLlPostHistory -> {
                //投递记录
                if (checkLogin()) {
                    UniAppHelper.getInstance().openUniPage(
                        activity, "pages/app/post-record"
                    )
                }
            }
            // Footprints and settings likewise open without checkLogin.
            R.id.mLlFootprint -> {
                //足迹
                FootprintActivity.goFootprintActivity(activity)
            }
            R.id.mRlJobIntention, R.id.mRlLikeCity -> {
                //求职意向
                if (checkLogin()) {
                    RegisterActivity.goToRegisterActivity(
                        context,
                        if (appViewModel.userInfoLiveData.value?.info != null) 3 else 1,
                        false,
                        true
                    )
                }
            }
            R.id.mIBSetting -> {
                //设置
                SettingActivity.goSettingActivity(context)
            }
        }

    }


    /**
     * Inflates fragment_mine, whose ids must match those bound in initView and initListener.
     */
    override fun getBodyLayoutId(): Int {
        return R.layout.fragment_mine
    }

    /**
     * The page draws its own header, so the base toolbar, app bar divider and status view are all
     * switched off.
     */
    override fun showToolbar(): Boolean {
        return false
    }

    override fun showAppBarDriver(): Boolean {
        return false
    }

    override fun isUseStatusView(): Boolean {
        return false
    }

}
