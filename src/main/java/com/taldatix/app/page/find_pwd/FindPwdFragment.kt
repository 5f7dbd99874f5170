/*
 * Password-recovery screen: it validates phone, code and new password, then hands them to
 * FindPwdViewModel. Requesting a code first shows a puzzle dialog; its callback starts a 60-step
 * countdown whose ticks go into timerLiveData, and the observer in registerEvent turns each value
 * into the get-code label and its enabled state. Views must be bound in initView before
 * registerEvent and initListener touch them.
 */
package com.taldatix.app.page.find_pwd

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.taldatix.app.R
import com.taldatix.app.base.BaseFragment
import com.taldatix.app.utils.AntiShakeUtils
import com.taldatix.app.utils.CheckUtils
import com.taldatix.app.utils.Utils
import com.taldatix.app.widget.dialog.PuzzleVerificationDialog
import com.taldatix.app.widget.edittext.EditTextDelOrSee

/**
 * Description:找回密码Fragment
 */
class FindPwdFragment : BaseFragment<FindPwdViewModel>(), View.OnClickListener {
    //手机号
    private lateinit var mEtPhone: EditTextDelOrSee

    //验证码
    private lateinit var mEtCode: EditTextDelOrSee

    //密码
    private lateinit var mEtPwd: EditTextDelOrSee

    //获取验证码
    private lateinit var mTvGetCode: TextView

    //完成
    private lateinit var mBtFinish: Button

    //滑块认证弹窗
    private var mPuzzleVerificationDialog: PuzzleVerificationDialog? = null

    companion object {
        fun getInstance(bundle: Bundle?): FindPwdFragment {
            val fragment = FindPwdFragment()
            // The bundle may be null; it is stored as-is.
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getBodyLayoutId(): Int {
        return R.layout.fragment_find_pwd
    }

    override fun setTitleBg(): Int {
        return R.color.transparency
    }

    override fun setLeftImage(): Int {
        return R.mipmap.ic_go_back
    }

    override fun getStatusViewBackGround(): Int {
        return R.color.transparency
    }

    override fun setStatusBarGrey(): Boolean {
        return true
    }

    override fun showAppBarDriver(): Boolean {
        return false
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        // These ids must exist in fragment_find_pwd, or the lateinit fields stay unset and later
        // access throws.
        rootView.setBackgroundResource(R.mipmap.login_bg)
        mEtPhone = rootView.findViewById(R.id.mEtPhone)
        mEtCode = rootView.findViewById(R.id.mEtCode)
        mEtPwd = rootView.findViewById(R.id.mEtPwd)
        mTvGetCode = rootView.findViewById(R.id.mTvGetCode)
        mBtFinish = rootView.findViewById(R.id.mBtFinish)
    }

    override fun registerEvent() {
        super.registerEvent()
        mViewModel.timerLiveData.observe(this) {
            // Any positive value locks the button and shows the seconds left, e.g. 60 shows "60s".
            // Zero or null restores the label and re-enables it, so the button is free again once
            // the countdown posts 0.
            if (null != it && it > 0) {
                mTvGetCode.text = "${it}s"
                mTvGetCode.isEnabled = false
            } else {
                mTvGetCode.text = context?.getText(R.string.get_code_text)
                mTvGetCode.isEnabled = true
            }
        }
    }

    override fun initListener(rootView: View) {
        super.initListener(rootView)
        mTvGetCode.setOnClickListener(this)
        mBtFinish.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // Rejected clicks return before the keyboard is hidden or any action runs.
        if (AntiShakeUtils.isInvalidClick(v)) {
            return
        }
        hideInput()
        when (v?.id) {
            R.id.mTvGetCode -> {
                sendCodeForPhone()
            }
            R.id.mBtFinish -> {
                handleFinish()
            }
        }
    }

    /**
     * 发送验证码
     */
    private fun sendCodeForPhone() {
        hideInput()
        // The text is not trimmed, so spaces reach checkPhone unchanged.
        val phone = mEtPhone.edtCenter.editableText.toString()
        if (TextUtils.isEmpty(phone)) {
            showMessage("手机号不能为空")
            return
        }
        if (!CheckUtils.checkPhone(phone)) {
            showMessage("手机号格式错误")
            return
        }
        // A new dialog is built on every request. The field keeps only the latest one for
        // onDestroy to dismiss.
        mPuzzleVerificationDialog = PuzzleVerificationDialog(requireActivity())
        mPuzzleVerificationDialog?.setCallback {
            // postValue is used because the ticks may arrive off the main thread. The code is sent
            // only after the dialog invokes this callback, not when the dialog is shown.
            startRunTime(60, 1, {
                mViewModel.timerLiveData.postValue(it)
            })
            mViewModel.sendCodeFindPwd(phone)
        }
        mPuzzleVerificationDialog?.show()
    }

    /**
     * 处理完成
     */
    private fun handleFinish() {
        // Checks run in order: phone empty, phone format, code empty, password empty, password
        // format. The first failure shows one message and stops, so findPwd runs only when all
        // pass.
        var phone = mEtPhone.edtCenter.editableText.toString()
        if (TextUtils.isEmpty(phone)) {
            showMessage("手机号不能为空")
            return
        }
        if (!CheckUtils.checkPhone(phone)) {
            showMessage("手机号格式错误")
            return
        }
        val code = mEtCode.edtCenter.editableText.toString()
        if (TextUtils.isEmpty(code)) {
            showMessage("请输入验证码")
            return
        }
        val pwd = mEtPwd.edtCenter.editableText.toString()
        if (TextUtils.isEmpty(pwd)) {
            showMessage("请输入密码")
            return
        }
        if (!CheckUtils.checkPassword(pwd)) {
            showMessage("密码必须是6到20位的字母与数字")
            return
        }
        mViewModel.findPwd(phone, code, pwd) {
            // The screen closes only when the view model invokes this lambda. A null activity
            // skips it.
            activity?.finish()
        }
    }

    override fun hideInput() {
        // Every field is handled, since any of the three may hold focus.
        Utils.hideKeyboard(mEtPhone.edtCenter)
        Utils.hideKeyboard(mEtCode.edtCenter)
        Utils.hideKeyboard(mEtPwd.edtCenter)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismissing here keeps the dialog from outliving the fragment. Nulling the field drops
        // the last reference.
        mPuzzleVerificationDialog?.dismiss()
        mPuzzleVerificationDialog = null
    }
}
