/*
 * Handles the SMS-code step of account deletion. The user requests a code, types it into the
 * verification view and confirms through a dialog, and the confirm action sends the stored code to
 * the view model. On success the user is logged out, the login screen opens and the current
 * activity finishes. The view model's timerLiveData holds the resend countdown: it blocks repeat
 * requests and also sets the send button's label and color. Clicks that
 * AntiShakeUtils.isInvalidClick rejects are dropped before dispatch.
 */
package com.taldatix.app.page.mine.logOff

import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer

import com.taldatix.app.R
import com.taldatix.app.base.BaseFragment
import com.taldatix.app.manager.UserInfoManager
import com.taldatix.app.page.login.LoginActivity
import com.taldatix.app.page.mine.logOff.dialog.LogOffDialog
import com.taldatix.app.utils.AntiShakeUtils
import com.taldatix.app.utils.CheckUtils
import com.taldatix.app.widget.mobile_verify.MobileVerifyView

/**
 * 注销账号验证短信验证码
 */
class LogOffVerifyFragment :BaseFragment<LogOffViwModel>(), View.OnClickListener{



    companion object{
        /**
         * Passes the given bundle through as the fragment's arguments; a null bundle leaves the
         * arguments null.
         */
        fun getInstance(bundle: Bundle?):LogOffVerifyFragment{

            val fragment = LogOffVerifyFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
    /**
     * Only the finish-input callback sets this, so it stays empty until input completes, and
     * closeAccount sends whatever it holds at that moment.
     */
    private var code :String = ""

    private lateinit var mTvSendCode : TextView
    private lateinit var logOffSureBtn : TextView
    private lateinit var mMobileVerifyView: MobileVerifyView

    override fun initListener(rootView: View) {
        super.initListener(rootView)

        rootView.findViewById<TextView>(R.id.logOffSureBtn).setOnClickListener(this)
        rootView.findViewById<TextView>(R.id.mTvSendCode).setOnClickListener(this)
    }

    override fun onClick(v: View?) {

        if (AntiShakeUtils.isInvalidClick(v)){
            return
        }
        when(v?.id){
            R.id.logOffSureBtn -> {//确定注销
                showLogOffDialog()
            }

            R.id.mTvSendCode -> {//发送验证码
                getPhoneCode()
            }

        }

    }

    override fun initView(rootView: View) {
        super.initView(rootView)

        mTvSendCode = rootView.findViewById<TextView>(R.id.mTvSendCode)
        logOffSureBtn = rootView.findViewById<TextView>(R.id.logOffSureBtn)

        mMobileVerifyView = rootView.findViewById(R.id.mMobileVerifyView)
        // The finish callback stores the full code, while the change callback below runs on every
        // edit and only controls the confirm button.
        mMobileVerifyView.setFinishInputCallback{
            code = it
        }
        mMobileVerifyView.setChangeInputCallback{
            Log.e("initView","setChangeInputCallback: $it")
            // The button is clickable at exactly six characters; five or seven characters make it
            // unclickable and give it the bg_fragment_log_off_enable background, while six give it
            // bg_fragment_log_off.
            logOffSureBtn.isClickable = it.length == 6

            if (logOffSureBtn.isClickable){
                logOffSureBtn.setBackgroundResource(R.drawable.bg_fragment_log_off)
            }else{
                logOffSureBtn.setBackgroundResource(R.drawable.bg_fragment_log_off_enable)
            }
        }

        val mTvDesc = rootView.findViewById<TextView>(R.id.mTvDesc)

        val phone = UserInfoManager.INSTANCE.getPhone()

        // With no stored phone the description text keeps its layout value.
        phone?.let{
            var newPhone = phone
            // Only the last four characters are shown, e.g. "13812345678" becomes "5678"; a number
            // shorter than four is shown whole.
            if (newPhone.length >= 4){

                newPhone = newPhone.substring(newPhone.length - 4)
            }

            mTvDesc.text = "验证已绑定的尾号为${newPhone}手机号"
        }
    }

    override fun getBodyLayoutId(): Int {
        return R.layout.fragment_log_off_verify
    }


    override fun setStatusBarGrey(): Boolean {
        return true
    }


    override fun getStatusViewBackGround(): Int {
        return R.color.white
    }

    override fun getCenterTitle(): String {
        return "注销账号"
    }

    override fun setLeftImage(): Int {
        return R.mipmap.img_log_off_return
    }

    override fun setCenterTitleColor(): Int {
        return R.color.b_title_color0
    }

    override fun setTitleBg(): Int {

        return R.color.white
    }

    /**
     * 注销账户
     */
    private fun showLogOffDialog(){

        // Cancel only dismisses the dialog; confirm dismisses it first and then starts the
        // close-account request.
        LogOffDialog(activity)
            .setOnCancelClick {
                it.dismiss()
            }
            .setOnSureClick {

                it.dismiss()

                closeAccount()
            }.show()
    }

    /**
     * 注销账号
     */
    private fun closeAccount(){

        // The view model calls this lambda only when the response isOk. Logging out happens before
        // the login screen opens, so that screen starts without the old session.
        mViewModel.closeAccount(code){

            UserInfoManager.INSTANCE.outLogin()

            LoginActivity.goToLoginActivity(activity)

            activity?.finish()
        }
    }

    /**
     * 获取 手机验证码
     */
    private fun getPhoneCode(){

        // A null timer counts as 0, so a request goes through before the first countdown and again
        // once it reaches zero.
        if((mViewModel.timerLiveData.value?:0) > 0){

            return
        }

        // A null phone becomes empty so the emptiness check below catches it.
        val phone = UserInfoManager.INSTANCE.getPhone()?:""

        if(TextUtils.isEmpty(phone)){
            showMessage("手机号不能为空")
            return
        }

        if(!CheckUtils.checkPhone(phone)){

            showMessage("手机号格式错误")
            return
        }

        // The countdown starts before the request is sent, so the button stays locked even if
        // sending fails; each value it reports is posted to timerLiveData.
        startRunTime(60, 1, { mViewModel.timerLiveData.postValue(it) })
        mViewModel.requestCode(phone)

    }

    override fun registerEvent() {

        super.registerEvent()

        // Null shows the first-time label, a positive value shows the remaining seconds, and zero
        // or below shows the resend label. The context check skips updates when the fragment has
        // no context.
        mViewModel.timerLiveData.observe(this, Observer {

            val context = context  ?: return@Observer
            if(it == null){
                mTvSendCode.text = "发送验证码"
                mTvSendCode.setTextColor(ContextCompat.getColor(context, R.color.main_color))
            }else if(it > 0){
                mTvSendCode.text = "重新发送（${it}s）"
                mTvSendCode.setTextColor(ContextCompat.getColor(context, R.color.text_color_3))
            }else{
                mTvSendCode.text = "重新发送"
                mTvSendCode.setTextColor(ContextCompat.getColor(context, R.color.main_color))
            }
        })

        // The initial false does nothing; only true opens the confirm dialog.
        mViewModel.logOffVerifyCodeLiveData.observe(this, Observer {

            if (it){
                showLogOffDialog()
            }
        })
    }
}
