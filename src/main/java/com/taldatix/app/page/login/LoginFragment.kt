/*
 * Runs the login screen, offering password login, SMS-code login and WeChat login behind a pair of
 * agreement checkboxes that must be ticked first. Clicks go through one debounced onClick that
 * hides the keyboard and then dispatches by view id. The current login way lives in the view
 * model's loginWayLiveData: the toggle asks the view model to change it, and the observer in
 * registerEvent calls setLoginWay to restyle the form. Code login passes a puzzle dialog, then
 * pushes CodeInputFragment, whose callback calls codeLogin. Both password and code login end in
 * loginSuccess, which finishes the hosting activity.
 */
package com.taldatix.app.page.login

import android.graphics.Color
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.taldatix.app.R
import com.taldatix.app.base.BaseFragment
import com.taldatix.app.bean.UserInfoBean
import com.taldatix.app.bean.event.UpdateEvent
import com.taldatix.app.page.code_input.CodeInputFragment
import com.taldatix.app.page.find_pwd.FindPwdActivity
import com.taldatix.app.page.login.dialog.RevokeLogOffDialog
import com.taldatix.app.page.register.RegisterActivity
import com.taldatix.app.page.webview_page.WebViewActivity
import com.taldatix.app.utils.AntiShakeUtils
import com.taldatix.app.utils.CheckUtils
import com.taldatix.app.utils.TextViewUtils
import com.taldatix.app.utils.Utils
import com.taldatix.app.utils.WxLogin
import com.taldatix.app.widget.dialog.PuzzleVerificationDialog
import com.taldatix.app.widget.edittext.EditTextDelOrSee

class LoginFragment : BaseFragment<LoginViewModel>(), View.OnClickListener {

    /* 登录方式切换文案 */
    private lateinit var mTvChangeWay: TextView
    private lateinit var mTvForgetPwd: TextView
    /**
     * Two agreement checkboxes showing the same text and mirroring each other's checked state, so
     * checkYX passes when either is ticked.
     */
    private lateinit var mCbUserAgree: CheckBox
    private lateinit var mCbUserAgree2: CheckBox
    private lateinit var mTvTitle: TextView
    private lateinit var mEtPhone: EditTextDelOrSee
    private lateinit var mEtPwd: EditTextDelOrSee
    private lateinit var mBtLogin: Button
    /**
     * Starts in whatever state the layout gives it; tapping mTvPhoneCodeLogin shows this view and
     * hides mLlQuickLogin.
     */
    private lateinit var mLlCodeLogin: View/* 验证码登录相关view */
    private lateinit var mLlQuickLogin: View/* 一件登录相关view */

    companion object {
        /**
         * The bundle, which may be null, becomes the fragment's arguments unchanged.
         */
        fun getInstance(bundle: Bundle?): LoginFragment {
            val fragment = LoginFragment()
            fragment.arguments = bundle
            return fragment
        }

        /**
         * PWD shows the password field and the forgot-password link; CODE hides both, and the
         * login button then fetches a code.
         */
        enum class LoginWay {
            PWD, CODE
        }
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        rootView.setBackgroundResource(R.mipmap.login_bg)
        mLlCodeLogin = rootView.findViewById(R.id.mLlCodeLogin)
        mTvTitle = rootView.findViewById(R.id.mTvTitle)
        mTvChangeWay = rootView.findViewById(R.id.mTvChangeWay)
        mEtPhone = rootView.findViewById(R.id.mEtPhone)
        mEtPwd = rootView.findViewById(R.id.mEtPwd)
        mBtLogin = rootView.findViewById(R.id.mBtLogin)
        mTvForgetPwd = rootView.findViewById(R.id.mTvForgetPwd)
        mCbUserAgree = rootView.findViewById(R.id.mCbUserAgree)
        mLlQuickLogin = rootView.findViewById(R.id.mLlQuickLogin)
        mCbUserAgree2 = rootView.findViewById(R.id.mCbUserAgree2)
    }

    override fun initListener(rootView: View) {
        super.initListener(rootView)
        //忘记密码
        mTvForgetPwd.setOnClickListener(this)
        //登录方式切换文字
        mTvChangeWay.setOnClickListener(this)
        //登录
        mBtLogin.setOnClickListener(this)
        // Skipped when the fragment has no context, leaving the agreement text unstyled and the
        // two checkboxes unsynced.
        context?.run {
            //隐私协议
            val spBuilder = SpannableStringBuilder()
            spBuilder.append(getString(R.string.user_agree_login))
            // Spans are placed by fixed character offsets (3 to 11, then 14 to 20) into the
            // user_agree_login string, so editing that text means updating these offsets; the
            // first span opens the agreement page with true, the second with false.
            TextViewUtils.setTextViewOtherTextStyle(spBuilder, 3, 11,
                    ContextCompat.getColor(this, R.color.main_color)) {
                WebViewActivity.goToUserAgreementActivity(activity, true)
            }
            TextViewUtils.setTextViewOtherTextStyle(spBuilder, 14, 20,
                    ContextCompat.getColor(this, R.color.main_color)) {
                WebViewActivity.goToUserAgreementActivity(activity, false)
            }
            mCbUserAgree.apply {
                // LinkMovementMethod makes the clickable spans respond to taps, and the
                // transparent highlight removes the pressed tint.
                movementMethod = LinkMovementMethod.getInstance()
                text = spBuilder
                highlightColor = Color.parseColor("#00000000")
            }
            mCbUserAgree2.apply {
                movementMethod = LinkMovementMethod.getInstance()
                text = spBuilder
                highlightColor = Color.parseColor("#00000000")
            }
            // No feedback loop: setting isChecked to its current value does not notify again, so
            // each mirror update stops after one hop.
            mCbUserAgree.setOnCheckedChangeListener { buttonView, isChecked ->
                mCbUserAgree2.isChecked = isChecked
            }
            mCbUserAgree2.setOnCheckedChangeListener { buttonView, isChecked ->
                mCbUserAgree.isChecked = isChecked
            }
        }
        //微信登录
        rootView.findViewById<View>(R.id.mBtWechatLogin).setOnClickListener(this)
        rootView.findViewById<View>(R.id.mIvWeChat).setOnClickListener(this)
        rootView.findViewById<TextView>(R.id.mTvPhoneCodeLogin).setOnClickListener(this)
    }

    /**
     * 处理密码登录/获取验证码功能
     */
    private fun handleLoginOrGetCode() {
        // Checks run in order (agreement, empty phone, phone format, password) and the first
        // failure shows its message and stops.
        if (!checkYX()) return
        val phone = mEtPhone.edtCenter.text.toString()
        when {
            TextUtils.isEmpty(phone) -> showMessage("请输入手机号")
            !CheckUtils.checkPhone(phone) -> showMessage("手机号格式错误")
            // A null login way is not PWD, so it falls through to the code path below.
            mViewModel.loginWayLiveData.value == LoginWay.PWD -> {
                val pwd = mEtPwd.edtCenter.text.toString()
                when {
                    TextUtils.isEmpty(pwd) -> showMessage("请输入密码")
                    else -> {
                        mViewModel.pwdLogin(phone, pwd) {
                            loginSuccess(it)
                        }
                    }
                }
            }
            else -> {
                // Kept in a field so onDestroy can dismiss it if still showing; passing the puzzle
                // opens code input for this phone.
                mPuzzleVerificationDialog = PuzzleVerificationDialog(requireActivity()).apply {
                    setCallback {
                        showCodeInfo(phone)
                    }
                }
                mPuzzleVerificationDialog?.show()
            }
        }
    }

    private var mPuzzleVerificationDialog: PuzzleVerificationDialog? = null

    /**
     * 验证协议
     */
    private fun checkYX(): Boolean {
        // Fails only when both boxes are unchecked.
        if (!mCbUserAgree.isChecked && !mCbUserAgree2.isChecked) {
            showMessage("请勾选下方登录相关服务选项")
            return false
        }
        return true
    }

    /**
     * 微信登录
     */
    private fun handleWeChatLogin() {
        if (!checkYX()) return
        WxLogin.getInstance().loginWx()
    }

    /**
     * 验证码输入
     * @param phone 手机号
     */
    private fun showCodeInfo(phone: String) {
        val codeFragment = CodeInputFragment.getInstance(phone, CodeInputFragment.Companion.GetCodeType.LOGIN).apply {
            // The callback keeps the phone number and, once the code is entered, logs in with both
            // and forwards success to loginSuccess.
            inputFinishCallback = { code ->
                this@LoginFragment.mViewModel.codeLogin(phone, code) {
                    loginSuccess(it)
                }
            }
        }
        // Added on top of the content container and put on the back stack, so back returns to this
        // login form.
        parentFragmentManager
                .beginTransaction()
                .setCustomAnimations(R.anim.fade_in, 0, 0, R.anim.fade_out)
                .add(R.id.content, codeFragment)
                .addToBackStack("code_input")
                .commit()
    }

    /**
     * 登录成功的回调
     * @param userInfo 用户信息
     */
    fun loginSuccess(userInfo: UserInfoBean) {
        // When infoFlag is false, the registration screen opens with the user info first; the
        // activity finishes in both cases.
        if (!userInfo.infoFlag) {
            RegisterActivity.goToRegisterByUserInfo(activity, userInfo)
        }
        activity?.finish()
    }

    override fun onClick(v: View?) {
        // Debounced clicks return before the keyboard is hidden.
        if (AntiShakeUtils.isInvalidClick(v)) {
            return
        }
        hideInput()
        when (v?.id) {
            // CODE switches to PWD; PWD or a null value switches to CODE.
            R.id.mTvChangeWay -> mViewModel.changeLoginWay(if (mViewModel.loginWayLiveData.value == LoginWay.CODE)
                LoginWay.PWD else LoginWay.CODE)
            R.id.mBtLogin -> handleLoginOrGetCode()
            R.id.mIvWeChat, R.id.mBtWechatLogin -> handleWeChatLogin()
            R.id.mTvPhoneCodeLogin -> {
                mLlCodeLogin.visibility = View.VISIBLE
                mLlQuickLogin.visibility = View.GONE
            }
            R.id.mTvForgetPwd -> FindPwdActivity.goFindPwdActivity(activity)
        }
    }

    /**
     * 设置不同登录方式进行样式切换
     * @param way 登录方式  密码/验证码登录
     */
    fun setLoginWay(way: LoginWay) {
        // Each line is keyed on the same way value; for example CODE gives the code_login title,
        // hides the password field and the forgot link, and labels the button get_code_text.
        mTvTitle.setText(if (way == LoginWay.PWD) R.string.pwd_login else R.string.code_login)
        mTvChangeWay.setText(if (way == LoginWay.PWD) R.string.code_login else R.string.pwd_login)
        // The password is cleared on every switch, so it is not carried between modes.
        mEtPwd.edtCenter.setText("")
        mEtPwd.visibility = if (way == LoginWay.PWD) View.VISIBLE else View.GONE
        mBtLogin.setText(if (way == LoginWay.PWD) R.string.login_btn_pwd else R.string.get_code_text)
        mTvForgetPwd.visibility = if (way == LoginWay.PWD) View.VISIBLE else View.GONE
    }

    override fun registerEvent() {
        super.registerEvent()
        // 登录方式是否变化
        mViewModel.loginWayLiveData.observe(this) {
            setLoginWay(it)
        }
        // 登录失败的错误码
        mViewModel.loginErrorCodeLiveData.observe(this) {
            when (it) {
                // Only code 20004 is handled; others are ignored here. Cancel dismisses and goes
                // back, while confirm calls revokeLogOff and posts doBackAction to the UI thread
                // from its callback.
                20004 -> {
                    RevokeLogOffDialog(activity).setOnCancelClick {
                        it.dismiss()
                        doBackAction()
                    }.setOnSureClick {
                        it.dismiss()
                        mViewModel.revokeLogOff {
                            activity?.runOnUiThread {
                                doBackAction()
                            }
                        }
                    }.show()
                }

            }
        }
    }

    /**
     * Hides the keyboard for both input fields, whichever one has focus.
     */
    override fun hideInput() {
        // 手机号输入框
        Utils.hideKeyboard(mEtPhone.edtCenter)
        // 密码输入框
        Utils.hideKeyboard(mEtPwd.edtCenter)
    }

    /**
     * Turns on event bus handling in the base class, which delivers onEvent below.
     */
    override fun useEventBus(): Boolean = true

    /**
     * 收到登录完成事件时关闭当前登录页面
     */
    fun onEvent(event: UpdateEvent) {
        if (event.type == UpdateEvent.LOGIN_FINISH) {
            activity?.finish()
        }
    }

    override fun onDestroy() {
        // Dismisses a still-showing puzzle dialog and drops the reference before the base teardown
        // runs.
        mPuzzleVerificationDialog?.run {
            if (isShowing) {
                dismiss()
            }
            mPuzzleVerificationDialog = null
        }
        super.onDestroy()
    }

    override fun getBodyLayoutId(): Int = R.layout.fragment_login

    /**
     * 灰色状态栏
     */
    override fun setStatusBarGrey(): Boolean = true

    /**
     * Hides the app bar divider, so the login background runs up under the transparent title bar.
     */
    override fun showAppBarDriver(): Boolean = false

    /**
     * 透明背景
     */
    override fun setTitleBg(): Int = R.color.transparency

    /**
     * 透明状态栏背景
     */
    override fun getStatusViewBackGround(): Int = R.color.transparency

    /**
     * 返回键  更改左侧图标
     */
    override fun setLeftImage(): Int = R.mipmap.ic_go_back
}
