/*
 * Shows the SMS code entry screen for one phone number and requests a code as soon as data loads.
 * It then runs a 60-second resend countdown and hands the finished code to inputFinishCallback.
 * getPhoneCode starts the countdown, whose values are posted to the view model's timerLiveData.
 * The observer in registerEvent turns each value into the resend label's text and colour. A resend
 * tap repeats getPhoneCode, which does nothing while the countdown is still positive.
 */
package com.taldatix.app.page.code_input

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.taldatix.app.R
import com.taldatix.app.base.BaseFragment
import com.taldatix.app.utils.AntiShakeUtils
import com.taldatix.app.utils.CheckUtils
import com.taldatix.app.widget.dialog.CommonDialog
import com.taldatix.app.widget.mobile_verify.MobileVerifyView

class CodeInputFragment : BaseFragment<CodeInputViewModel>(), View.OnClickListener {

    private var phone: String = ""
    private var type: GetCodeType = GetCodeType.LOGIN
    private lateinit var mTvDesc: TextView
    /**
     * Set by the host to receive the entered code; while null, a finished input is dropped.
     */
    var inputFinishCallback: ((String) -> Unit)? = null

    override fun initParams() {
        super.initParams()
        // Both keys are written only by getInstance; with no arguments, the defaults of an empty
        // phone and LOGIN stay in place.
        arguments?.let {
            phone = it.getString("phone", "")
            type = it.getSerializable("get_code_type") as GetCodeType
        }
    }

    private lateinit var mMobileVerifyView: MobileVerifyView
    private lateinit var mTvSendCode: TextView
    override fun initView(rootView: View) {
        super.initView(rootView)
        rootView.setBackgroundResource(R.mipmap.login_bg)
        mTvDesc = rootView.findViewById(R.id.mTvDesc)
        mMobileVerifyView = rootView.findViewById(R.id.mMobileVerifyView)
        mMobileVerifyView.setFinishInputCallback {
            inputFinishCallback?.invoke(it)
        }
        mTvSendCode = rootView.findViewById(R.id.mTvSendCode)
        // Only a phone that passes checkPhone shows its last four characters, so substring is
        // never applied to an empty or short value. For an 11-character number, substring(7) gives
        // the final four.
        if (!CheckUtils.checkPhone(phone))
            mTvDesc.text = "短信验证码已发送"
        else
            mTvDesc.text = "已发送验证码至尾号${phone.substring(phone.length - 4)}"
    }

    override fun initListener(rootView: View) {
        super.initListener(rootView)
        rootView.findViewById<View>(R.id.mTvNotReceiveCode).setOnClickListener(this)
        mTvSendCode.setOnClickListener(this)
    }

    override fun registerEvent() {
        super.registerEvent()
        // Remaining seconds of the resend countdown
        mViewModel.timerLiveData.observe(this) {
            // Skipped when the fragment has no context. A positive value shows the remaining
            // seconds in the muted colour; 0 or null restores the plain label in the main colour.
            context?.let { context ->
                if (it != null && it > 0) {
                    mTvSendCode.text = "重新发送（${it}s）"
                    mTvSendCode.setTextColor(ContextCompat.getColor(context, R.color.text_color_3))
                } else {
                    mTvSendCode.text = "重新发送"
                    mTvSendCode.setTextColor(ContextCompat.getColor(context, R.color.main_color))
                }
            }
        }
    }

    override fun initData() {
        super.initData()
        getPhoneCode()
    }

    private fun getPhoneCode() {
        // A positive value means a countdown is running, so a tap during it sends no new request.
        if (mViewModel.timerLiveData.value!! > 0) return
        if (TextUtils.isEmpty(phone)) {
            showMessage("手机号不能为空")
            return
        }
        if (!CheckUtils.checkPhone(phone)) {
            showMessage("手机号格式错误")
            return
        }
        // The countdown starts before requestCode, and each value it reports is posted to
        // timerLiveData. postValue lets the updates come from any thread.
        startRunTime(60, onEach = {
            mViewModel.timerLiveData.postValue(it)
        })
        mViewModel.requestCode(phone, type)
    }


    private fun showNotReceiveCodeDialog() {
        // A single-button dialog whose button only dismisses it.
        CommonDialog(activity)
            .setSingle(true)
            .setSureText("知道了")
            .setTitle("收不到验证码")
            .setMessage("1.请确认手机号码是否正确\n2.请确认手机号是否停机　\n3.请确认手机号是否被禁用\n4.可尝试使用其他账号登录")
            .setOnSureClick {
                it.dismiss()
            }
            .show()
    }

    override fun onClick(v: View?) {
        // Rapid repeat clicks are filtered out before dispatch.
        if (AntiShakeUtils.isInvalidClick(v)) return
        when (v?.id) {
            R.id.mTvNotReceiveCode -> showNotReceiveCodeDialog()
            R.id.mTvSendCode -> getPhoneCode()
        }
    }

    companion object {
        /**
         * Passed as a Serializable argument and forwarded to requestCode to choose which kind of
         * code is sent.
         */
        enum class GetCodeType {
            LOGIN, FIND_PWD
        }

        /**
         * Writes phone and type under the same keys that initParams reads back.
         */
        fun getInstance(phone: String, type: GetCodeType): CodeInputFragment {
            val fragment = CodeInputFragment()
            fragment.arguments = Bundle().apply {
                putString("phone", phone)
                putSerializable("get_code_type", type)
            }
            return fragment
        }
    }

    override fun getBodyLayoutId(): Int {
        return R.layout.fragment_code_input
    }

    override fun getStatusViewBackGround(): Int {
        return R.color.transparency
    }

    override fun setTitleBg(): Int {
        return R.color.transparency
    }

    override fun setStatusBarGrey(): Boolean {
        return true
    }

    override fun setLeftImage(): Int {
        return R.mipmap.ic_go_back
    }

    override fun showAppBarDriver(): Boolean {
        return false
    }
}
