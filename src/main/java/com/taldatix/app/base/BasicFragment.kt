/*
 * Builds each screen's view in code: a vertical column holding an optional status-bar spacer, an
 * optional title bar inflated from a layout, and the subclass's body layout. Subclasses supply the
 * body layout id and override small hooks that return colors, texts, icons and flags, which
 * getContentView and initDefaultToolBar read while building. The lifecycle order is fixed:
 * onCreateView stores the inflater before building, then onViewCreated runs initView,
 * initListener, registerEvent and initData. It also keeps one countdown job and one wait dialog
 * per fragment, released in onDestroy, and offers fragment transactions into R.id.content.
 */
package com.taldatix.app.base

import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import android.app.Dialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import com.android.permission.OnPermissionCallBack
import com.taldatix.app.AppApplication
import com.taldatix.app.AppViewModel
import com.taldatix.app.R
import com.taldatix.app.utils.AntiShakeUtils
import com.taldatix.app.utils.DeviceUtils
import com.taldatix.app.utils.DialogUtils
import com.taldatix.app.utils.Utils
import com.taldatix.app.utils.status.StatusBarUtils
import com.taldatix.app.utils.toast.ToastUtils
import de.greenrobot.event.EventBus
import kotlinx.coroutines.Job
import java.util.Objects

abstract class BasicFragment : Fragment(), OnBackPressedListener, IStatusView {
    /**
     * Holds at most one running countdown; startRunTime cancels the previous job before storing a
     * new one, and stopTime and onDestroy clear it.
     */
    private var mCountdownJob: Job? = null
    /**
     * Assigned in onCreateView before getContentView runs; reading it earlier throws because the
     * property is lateinit.
     */
    protected lateinit var mLayoutInflater: LayoutInflater
    protected lateinit var mRootView: View
    /**
     * The title-bar views stay null when showToolbar returns false or the toolbar layout lacks the
     * matching id, so every access uses safe calls.
     */
    protected var mIbLeftImage: ImageButton? = null
    protected var mIbRightImage: ImageButton? = null
    protected var mTvCenterTitle: TextView? = null
    protected var mLlTitle: View? = null
    protected var mLeftText: TextView? = null
    protected var mRightText: TextView? = null
    protected var mVDriver: View? = null

    /**
     * Runs last in onViewCreated, after initView and initListener, so overrides can rely on the
     * views being bound; overrides should call super to keep the shared view model initialized.
     */
    open fun initData() {
        appViewModel.init()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Clears the window's dim amount before the base onCreate runs.
        activity?.window?.setDimAmount(0f)
        super.onCreate(savedInstanceState)
        // Registration here pairs with the unregister in onDestroy, and both check useEventBus, so
        // an override must return the same value for the fragment's whole life.
        if (useEventBus()) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * 添加可重写方法
     */
    open fun initParams() {}
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // initParams runs before the view is built, so hooks that getContentView reads can depend
        // on values it sets.
        initParams()
        mLayoutInflater = inflater
        mRootView = getContentView()
        return mRootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initView(view)
        initListener(view)
        registerEvent()
        initData()
        // The base onViewCreated is called only after all the subclass hooks have run.
        super.onViewCreated(view, savedInstanceState)
    }

    protected fun startRunTime(
            time: Int,
            interval: Int = 1,
            onEach: ((Int) -> Unit)? = null,
            onStart: (() -> Unit)? = null,
            onFinish: (() -> Unit)? = null
    ) {
        // Cancelling first means a second call restarts the countdown instead of running two
        // timers in parallel.
        mCountdownJob?.cancel()
        // The job runs in lifecycleScope, so it is also cancelled when the fragment's lifecycle is
        // destroyed.
        mCountdownJob = Utils.countdownTime(
                time,
                lifecycleScope,
                interval,
                onEach,
                onStart,
                onFinish
        )
        // start() begins the job if it was created lazily; on a job that is already active it does
        // nothing.
        mCountdownJob?.start()
    }

    protected fun stopTime() {
       if (mCountdownJob != null) {
           mCountdownJob?.cancel()
           mCountdownJob = null
       }
    }

    open fun initView(rootView: View) {

    }

    open fun initListener(rootView: View) {

    }

    override fun showEmptyView() {

    }

    /**
     * showLoadingView and showLoading behave the same way: true shows the shared wait dialog,
     * false hides it.
     */
    open override fun showLoadingView(isShow: Boolean) {
        if (isShow) {
            showWaitDialog()
        } else {
            hideWaitDialog()
        }
    }

    override fun showLoading(isShow: Boolean) {
        if (isShow) {
            showWaitDialog()
        } else {
            hideWaitDialog()
        }
    }

    override fun showErrorView(errMsg: String) {
    }

    /**
     * 设置布局
     */
    open fun getContentView(): View {
        // The root is a vertical column whose children are added in order: status spacer, toolbar,
        // then the body.
        val parentView = LinearLayout(activity)
        parentView.orientation = LinearLayout.VERTICAL
        parentView.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        val mContext = context
        // The spacer view is as tall as the status bar and painted with getStatusViewBackGround,
        // so content starts below the status bar even when the bar itself is transparent.
        if (isUseStatusView() && mContext != null) {
            val statusView = View(mContext)
            // Without an attached activity the spacer gets no explicit layout params and so no
            // status-bar height.
            activity?.let{
                statusView.layoutParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        DeviceUtils.getInstance().getStatusBarHeight(it)
                )
            }
            statusView.setBackgroundColor(ContextCompat.getColor(requireContext(), getStatusViewBackGround()))
            parentView.addView(statusView)
        }
        if (showToolbar()) {
            val toolBarContainer = mLayoutInflater.inflate(getToolBarLayoutId(), null)
            initDefaultToolBar(toolBarContainer)
            parentView.addView(toolBarContainer)
        }
        // By default setUseStatusBar is true only on API 19 to 22; there the bar is colored and
        // the root fits system windows, while on other versions the bar is made transparent and
        // the root draws beneath it.
        if (!setUseStatusBar()) {
            activity?.let { StatusBarUtils.transparencyBar(it) }
            parentView.fitsSystemWindows = false
        } else {
            activity?.let { StatusBarUtils.setStatusBarColor(it, getStatusViewBackGround()) }
            parentView.fitsSystemWindows = true
        }
        // With the default setStatusBarGrey of false, statusBarLightModeWhile is applied.
        changeStatusTextColor(setStatusBarGrey())
        val bodyView = mLayoutInflater.inflate(getBodyLayoutId(), null)
        bodyView.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // When an activity is attached the body is wrapped in a full-size FrameLayout, otherwise
        // it is added directly to the column.
        if (activity != null) {
            val frameLayout = FrameLayout(requireActivity())
            frameLayout.setLayoutParams(ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            frameLayout.addView(bodyView)
            parentView.addView(frameLayout)
        } else {
            parentView.addView(bodyView)
        }
        // The default body color is R.color.transparency, which lets the window background show
        // through.
        parentView.setBackgroundColor(ContextCompat.getColor(requireContext(), getBodyColor()))
        return parentView
    }


    protected abstract fun getBodyLayoutId(): Int
    protected open fun showToolbar(): Boolean {
        return true
    }

    /**
     * 是否使用默认状态栏高度
     */
    protected open fun isUseStatusView(): Boolean {
        return true
    }

    /**
     * 状态栏颜色
     */
    protected open fun getStatusViewBackGround(): Int {
        return R.color.main_color
    }

    /**
     * ToolBar布局的ID
     */
    protected open fun getToolBarLayoutId(): Int {
        return R.layout.fragment_title
    }

    /**
     * 初始化默认ToolBar
     */
    protected open fun initDefaultToolBar(toolBarContainer: View) {
        // Each lookup returns null when the toolbar layout lacks that id, which is allowed when
        // getToolBarLayoutId is overridden.
        mIbLeftImage = toolBarContainer.findViewById(R.id.ib_left_image)
        mTvCenterTitle = toolBarContainer.findViewById(R.id.tv_center_title)
        mIbRightImage = toolBarContainer.findViewById(R.id.ib_right_image)
        mLlTitle = toolBarContainer.findViewById(R.id.ll_title)
        mLeftText = toolBarContainer.findViewById(R.id.tv_left_text)
        mRightText = toolBarContainer.findViewById(R.id.tv_right_text)
        mVDriver = toolBarContainer.findViewById(R.id.v_drive)

        // A resource id of 0 means no icon: the default left icon is the back arrow and the
        // default right icon is 0, so by default only the left button shows.
        if(setLeftImage() == 0){
            mIbLeftImage?.visibility = View.GONE
        }else{
            mIbLeftImage?.visibility = View.VISIBLE
            context?.let { mIbLeftImage?.setImageDrawable(ContextCompat.getDrawable(it, setLeftImage())) }
        }
        if(setRightImage() == 0){
            mIbRightImage?.visibility = View.GONE

        }else{
            mIbRightImage?.visibility = View.VISIBLE
            mIbRightImage?.setImageDrawable(context?.let { ContextCompat.getDrawable(it, setRightImage()); })
            mIbRightImage?.setOnClickListener{
                // Clicks that AntiShakeUtils reports as invalid are dropped, so rapid repeated
                // taps trigger the handler at most once per accepted click.
                if (AntiShakeUtils.isInvalidClick(it)) return@setOnClickListener
                onRightImageClick()
            }
        }

        context?.let { mLlTitle?.setBackgroundColor(ContextCompat.getColor(it, setTitleBg())) }
        mTvCenterTitle?.text = getCenterTitle()
        context?.let { mTvCenterTitle?.setTextColor(ContextCompat.getColor(it, setCenterTitleColor())) }
        // The left click listener is attached even when the left icon is hidden.
        mIbLeftImage?.setOnClickListener{
            if (AntiShakeUtils.isInvalidClick(it)) return@setOnClickListener
            onLeftImageClickListener()
        }

        // An empty string hides the text view; the color and click listener are applied only when
        // text is present.
        if (setLeftText() == ""){
            mLeftText?.visibility = View.GONE
        }else{
            mLeftText?.text = setLeftText()
            context?.let { mLeftText?.setTextColor(ContextCompat.getColor(it, setLeftTextColor())) }
            mLeftText?.setOnClickListener{
                if (AntiShakeUtils.isInvalidClick(it)) return@setOnClickListener
                onLeftTextClick()
            }
        }

        if (setRightText() == ""){
            mRightText?.visibility = View.GONE
        }else{
            mRightText?.text = setRightText()
            context?.let { mRightText?.setTextColor(ContextCompat.getColor(it, setRightTextColor())) }
            mRightText?.setOnClickListener{
                if (AntiShakeUtils.isInvalidClick(it)) return@setOnClickListener
                onRightTextClick()
            }
        }

        // The divider under the title bar is shown by default using R.color.driver_color.
        mVDriver?.visibility = if(showAppBarDriver()) View.VISIBLE else View.GONE
        context?.let { mVDriver?.setBackgroundColor(ContextCompat.getColor(it, appBarDriverColor())) }
    }

    /**
     * Title左侧的Image的点击事件
     */
    protected open fun onLeftImageClickListener() {
        // Closes the keyboard first, then pops one fragment off the back stack if there is one,
        // and only finishes the activity when nothing was popped.
        hideInput()
        if (doBackAction()) return
        activity?.finish()
    }

    protected open fun getBodyColor(): Int {
        return R.color.transparency
    }

    protected open fun showAppBarDriver(): Boolean {
        return true
    }

    protected open fun appBarDriverColor(): Int {
        return R.color.driver_color
    }

    /**
     * 是否使用默认状态栏
     */
    protected open fun setUseStatusBar(): Boolean {
        // Returns true only for SDK 19 through 22, for example 21 gives true and 23 gives false.
        return Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
    }

    /**
     * 改变状态栏文字颜色
     */
    protected fun changeStatusTextColor(isDark: Boolean) {
        // isDark true selects statusBarLightMode; false selects statusBarLightModeWhile. Nothing
        // happens when the fragment is detached.
        activity?.let{
            if (isDark){
                StatusBarUtils.statusBarLightMode(it)
            }else{
                StatusBarUtils.statusBarLightModeWhile(it)
            }
        }
    }

    open fun doBackAction(): Boolean {
        // Works on the parent fragment manager, so it pops entries added by jumpNewFragment and
        // its variants with the default manager.
        if (parentFragmentManager.backStackEntryCount > 0) {
            parentFragmentManager.popBackStack()
            return true
        }
        return false
    }

    /**
     * 设置ToolBar背景颜色
     */
    protected open fun setTitleBg(): Int {
        return R.color.main_color
    }

    /**
     * 设置Title
     */
    protected open fun getCenterTitle(): String {
        return ""
    }

    /**
     * 设置状态栏的字体颜色
     */
    protected open fun setStatusBarGrey(): Boolean {
        return false
    }

    /**
     * 设置Title左侧文字点击事件
     */
    protected open fun onLeftTextClick() {

    }

    /**
     * 设置Title右侧文字点击事件
     */
    protected open fun onRightTextClick() {

    }

    /**
     * 设置Title中文字颜色
     */
    protected open fun setCenterTitleColor(): Int {
        return R.color.white
    }

    /**
     * 设置Title右侧图片
     */
    protected open fun setRightImage(): Int {
        return 0
    }

    /**
     * 设置Title右侧图片点击事件
     */
    protected open fun onRightImageClick() {
    }

    /**
     * 设置Title左侧图片
     */
    protected open fun setLeftImage(): Int {
        return R.mipmap.ic_go_back_white
    }

    /**
     * 设置Title左侧文字文本
     */
    protected open fun setLeftText(): String {
        return ""
    }

    /**
     * 设置Title左侧文字颜色
     */
    protected open fun setLeftTextColor(): Int {
        return R.color.white
    }

    /**
     * 设置Title右侧文字文本
     */
    protected open fun setRightText(): String {
        return ""
    }

    /**
     * 设置Title右侧文字颜色
     */
    protected open fun setRightTextColor(): Int {
        return R.color.white
    }

    protected open fun hideInput() {}

    /**
     * 返回键按下处理钩子函数
     */
    override fun onBackPressed(): Boolean {
        // Returning false leaves back handling to the caller; overrides return true to consume the
        // event.
        return false
    }

    /**
     * Created once on first use and reused by later calls.
     */
    private var waitDialog: Dialog? = null

    protected fun showWaitDialog(message: String? = "请稍后") {
        if (waitDialog == null) {
            waitDialog = DialogUtils.createDefaultProgressDialog(context)
        }
        val mHintView = waitDialog
                ?.findViewById<TextView>(R.id.mTvHint)
        if (mHintView != null) {
            // A null or empty message hides the hint line instead of showing a blank label.
            mHintView.text = if (TextUtils.isEmpty(message)) "" else message
            mHintView.visibility = if (TextUtils.isEmpty(message)) View.GONE else View.VISIBLE
        }
        // Showing is skipped when the dialog is already visible, so repeated calls do not stack
        // dialogs.
        if (waitDialog != null && !waitDialog!!.isShowing) {
            waitDialog!!.show()
        }
    }

    protected fun hideWaitDialog() {
        // Does nothing if the dialog was never created or is already hidden.
        if (waitDialog != null && waitDialog!!.isShowing) {
            waitDialog!!.dismiss()
        }
    }

    open override fun showMessage(message: String) {
        ToastUtils.showToast(message)
    }

    protected open fun requestPermission(permissions: Array<String>?, reason: String = "", call: OnPermissionCallBack?) {
        Utils.requestPermission(activity, permissions, reason, call)
    }

    /**
     * Resolved on first access from the application's shared provider, so all fragments get the
     * same AppViewModel; requireNonNull throws with the given message when the application is not
     * an AppApplication, and requireActivity throws when the fragment is detached.
     */
    protected val appViewModel: AppViewModel by lazy {
        val application = requireActivity().application as? AppApplication
        Objects.requireNonNull<AppApplication>(application, "Application does not inherit from BaseApplication")
                .let { it.getAppViewModelProvider().get(AppViewModel::class.java) }
    }


    /**
     * Uses the right-in and left-out animations for forward navigation and the reverse pair when
     * popping.
     */
    protected open fun jumpNewFragment(
            fragment: Fragment,
            fragmentManager: FragmentManager = parentFragmentManager
    ) {
        jumpNewFragmentByAnimation(
                fragment,
                R.anim.fragment_right_in,
                R.anim.fragment_left_out,
                R.anim.fragment_left_in,
                R.anim.fragment_right_out,
                fragmentManager
        )
    }

    /**
     * 无动画跳转页面
     */
    protected open fun jumpNewFragmentNoAnimation(
            fragment: Fragment,
            fragmentManager: FragmentManager = parentFragmentManager
    ) {
        // add keeps the current fragment in R.id.content under the new one, and the entry is named
        // by the fragment's class name.
        fragmentManager.beginTransaction().apply {
            add(R.id.content, fragment).addToBackStack(fragment::class.java.name)
        }.commit()
    }

    protected open fun jumpNewFragmentByAnimation(
            fragment: Fragment,
            enter: Int,
            exit: Int,
            popEnter: Int,
            popExit: Int,
            fragmentManager: FragmentManager = parentFragmentManager
    ) {
        // replace swaps out the fragment in R.id.content, and the back stack entries let a pop
        // restore the previous fragment with the pop animations.
        fragmentManager.beginTransaction().run {
            addToBackStack(fragment::class.java.toString())
            setCustomAnimations(
                    enter,
                    exit,
                    popEnter,
                    popExit
            )
            replace(
                    R.id.content,
                    fragment
            ).addToBackStack(fragment::class.java.name)
            commit()
        }
    }

    override fun onDestroy() {
        // The countdown is cancelled and the wait dialog closed here so neither outlives the
        // fragment.
        stopTime()
        super.onDestroy()
        hideWaitDialog()
        if (useEventBus()) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * 是否注册EventBus
     */
    protected open fun useEventBus(): Boolean {
        return false
    }

    /**
     * 重写要作为订阅者的方法
     */
    protected open fun registerEvent() {}
}
