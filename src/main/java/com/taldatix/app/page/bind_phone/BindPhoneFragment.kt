/*
 * Checks a phone number and a verification code, then binds the phone through the view model.
 * Getting a code first requires the puzzle dialog. Its callback starts startRunTime with 60,
 * posting each tick into timerLiveData, and then requests the code. The observer in registerEvent
 * turns that timer into the code button's label and enabled state. When the bind returns a Success
 * state, the fragment posts a LOGIN_FINISH event and finishes its activity.
 */
package com.taldatix.app.page.bind_phone

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import com.taldatix.app.R
import com.taldatix.app.base.BaseFragment
import com.taldatix.app.bean.event.UpdateEvent
import com.taldatix.app.network.ReqState
import com.taldatix.app.utils.AntiShakeUtils
import com.taldatix.app.utils.CheckUtils
import com.taldatix.app.widget.dialog.PuzzleVerificationDialog
import de.greenrobot.event.EventBus

class BindPhoneFragment : BaseFragment<BindPhoneViewModel>(), View.OnClickListener {

    companion object {
        fun getInstance(bundle: Bundle?): BindPhoneFragment {
            return BindPhoneFragment().apply {
                arguments = bundle
            }
        }
    }

    private lateinit var phoneNumberEdit: EditText
    private lateinit var codeEdit: EditText
    private lateinit var codeBtn: Button
    /**
     * A new dialog is created on every code request. onDestroy dismisses it and clears this
     * reference.
     */
    private var mPuzzleVerificationDialog: PuzzleVerificationDialog? = null //验证码图片验证框

    override fun getBodyLayoutId(): Int {
        return R.layout.fragment_bind_phone
    }

    override fun getCenterTitle(): String = "验证手机号"

    override fun initView(rootView: View) {
        super.initView(rootView)
        phoneNumberEdit = rootView.findViewById(R.id.phone_number_edit_id)
        codeEdit = rootView.findViewById(R.id.code_edit_id)
        codeBtn = rootView.findViewById(R.id.get_code_btn_id)
    }

    override fun initListener(rootView: View) {
        super.initListener(rootView)
        codeBtn.setOnClickListener(this)
        rootView.findViewById<Button>(R.id.continue_btn_id).setOnClickListener(this)
    }

    override fun registerEvent() {
        super.registerEvent()
        mViewModel.timerLiveData.observe(
            this,
        ) {
            // A null or non-positive value restores the default label and re-enables the button. A
            // value such as 60 shows "60s" and blocks further requests until the ticks reach zero.
            if (it != null && it > 0) {
                codeBtn.text = "${it}s"
                codeBtn.isEnabled = false
            } else {
                codeBtn.text = "获取验证码"
                codeBtn.isEnabled = true
            }
        }
    }

    override fun hideInput() {
        activity?.let {
            val imm = it.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
            if (imm!!.isActive) {
                imm.hideSoftInputFromWindow(phoneNumberEdit.applicationWindowToken, 0)
                imm.hideSoftInputFromWindow(codeEdit.applicationWindowToken, 0)
            }
        }
    }

    /**
     * 发送验证码
     */
    private fun sendCodeForPhone() {
        hideInput()
        val phone = phoneNumberEdit.editableText.toString()
        // Empty input is rejected before the format check, so each case gets its own message.
        if (TextUtils.isEmpty(phone)) {
            showMessage("手机号不能为空")
            return
        }
        if (!CheckUtils.checkPhone(phone)) {
            showMessage("手机号格式错误")
            return
        }

        // Any earlier dialog reference is replaced. The countdown and the code request run only
        // when this dialog invokes its callback.
        mPuzzleVerificationDialog = PuzzleVerificationDialog(requireActivity())
        mPuzzleVerificationDialog?.setCallback {
            // The countdown starts before the send request and does not wait for that request's
            // result.
            startRunTime(60, onEach = {
                mViewModel.timerLiveData.postValue(it)
            })
            mViewModel.sendCodeBindPhone(phone)
        }
        mPuzzleVerificationDialog?.show()

    }

    /**
     * 绑定手机号
     */
    private fun validateCode() {
        hideInput()
        // The phone number is checked again here, because the user can edit the field after
        // requesting a code.
        val phone = phoneNumberEdit.editableText.toString()
        if (TextUtils.isEmpty(phone)) {
            showMessage("手机号不能为空")
            return
        }
        if (!CheckUtils.checkPhone(phone)) {
            showMessage("手机号格式错误")
            return
        }
        val code = codeEdit.editableText.toString()
        if (TextUtils.isEmpty(code)) {
            showMessage("请输入验证码")
            return
        }
        // Only a Success state closes the screen. Any other state leaves it open so the user can
        // try again.
        mViewModel.bindPhone(phone, code) {
            if (it.state == ReqState.Success) {
                checkFinish()
            }
        }

    }

    private fun checkFinish() {
        // Subscribers receive LOGIN_FINISH before this activity finishes.
        EventBus.getDefault().post(UpdateEvent(UpdateEvent.LOGIN_FINISH))
        activity?.finish()
    }

    override fun onClick(v: View?) {
        // Clicks that AntiShakeUtils reports as invalid are dropped before either action runs.
        if (AntiShakeUtils.isInvalidClick(v)) {
            return
        }
        when (v?.id) {
            R.id.get_code_btn_id -> {
                sendCodeForPhone()
            }
            R.id.continue_btn_id -> {
                validateCode()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismisses a dialog that is still showing, so it does not remain attached after the
        // fragment is destroyed.
        mPuzzleVerificationDialog?.dismiss()
        mPuzzleVerificationDialog = null
    }


}
