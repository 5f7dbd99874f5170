/*
 * First registration step, which collects name, sex and notification email. bindData fills the
 * widgets from a shared RegisterModel, and getParams writes them back into that same model.
 * doCheck validates the fields in order and shows the first error. The Next button runs doCheck
 * and then onNext, while the two sex labels store 1 or 2 in mSex.
 */
package com.taldatix.app.page.register

import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.taldatix.app.R
import com.taldatix.app.network.model.RegisterModel
import com.taldatix.app.utils.AntiShakeUtils
import com.taldatix.app.utils.CheckUtils
import com.taldatix.app.utils.Utils
import com.taldatix.app.widget.EmailLXEditText
import com.taldatix.app.widget.SuggestMoreEditText

class RegStep1Fragment : RegisterItemFragment(), View.OnClickListener {

    private lateinit var mSEName: SuggestMoreEditText

    private lateinit var mTvSexMan: TextView

    private lateinit var mTvSexWoman: TextView

    private lateinit var mSEEmail: EmailLXEditText

    /**
     * Null until a sex is chosen or bound; only 1 and 2 pass doCheck.
     */
    private var mSex: Int? = null

    override fun getStep(): Int = 1

    override fun getBodyLayoutId(): Int = R.layout.view_register_step1

    /**
     * Stops at the first failure, checked in this order: empty name, bad name format, no sex,
     * empty email, bad email format. Each failure has its own message.
     */
    override fun doCheck(): Boolean {
        val name = mSEName.edCenter.text.toString()
        if (TextUtils.isEmpty(name)) {
            showMessage("请填写姓名")
            return false
        } else if (!CheckUtils.checkName(name)) {
            showMessage("姓名格式错误")
            return false
        }
        // A null or any other value carried over by bindData fails here; for example, a model with
        // sex 0 is rejected.
        if (mSex != 1 && mSex != 2) {
            showMessage("请选择性别")
            return false
        }
        val email = mSEEmail.edCenter.text.toString()
        if (TextUtils.isEmpty(email)) {
            showMessage("请填写通知接收邮箱")
            return false
        } else if (!CheckUtils.checkEmail(email)) {
            showMessage("邮箱格式错误")
            return false
        }
        return true
    }

    override fun bindData(registerModel: RegisterModel) {
        updateSexSelect(registerModel.sex)
        mSEName.edCenter.setText(registerModel.name)
        mSEEmail.edCenter.setText(registerModel.email)
    }

    /**
     * Mutates and returns the passed model. mSex can still be null here if getParams runs without
     * a successful doCheck.
     */
    override fun getParams(registerModel: RegisterModel): RegisterModel {
        registerModel.sex = mSex
        registerModel.name = mSEName.edCenter.text.toString()
        registerModel.email = mSEEmail.edCenter.text.toString()
        return registerModel
    }

    private lateinit var mRvEmailLX: RecyclerView

    override fun initData() {
        super.initData()
        // Needs mRvEmailLX assigned by initView first, or the lateinit access throws.
        mSEEmail.bindRecyclerView(mRvEmailLX)
    }

    /**
     * The chosen label is disabled to mark it. For sex 1 the man label is disabled and the woman
     * label enabled; for null both stay enabled.
     */
    private fun updateSexSelect(sex: Int?) {
        mSex = sex
        mTvSexMan.isEnabled = mSex != 1
        mTvSexWoman.isEnabled = mSex != 2
    }

    override fun getStatusViewBackGround(): Int = R.color.transparency

    override fun showAppBarDriver(): Boolean = false

    override fun setTitleBg(): Int = R.color.transparency

    override fun initView(rootView: View) {
        super.initView(rootView)
        rootView.setBackgroundResource(R.mipmap.login_bg)
        mSEName = rootView.findViewById(R.id.mSEName)
        mTvSexMan = rootView.findViewById(R.id.mTvSexMan)
        mTvSexWoman = rootView.findViewById(R.id.mTvSexWoman)
        mSEEmail = rootView.findViewById(R.id.mSEEmail)
        mRvEmailLX = rootView.findViewById(R.id.mRvEmailLX)
    }

    override fun initListener(rootView: View) {
        super.initListener(rootView)
        mTvSexMan.setOnClickListener(this)
        mTvSexWoman.setOnClickListener(this)
        rootView.findViewById<Button>(R.id.mBtNext).setOnClickListener(this)
    }

    /**
     * Hides the keyboard for both text fields; onClick calls this before handling any accepted
     * click.
     */
    override fun hideInput() {
        Utils.hideKeyboard(mSEName.editText, true)
        Utils.hideKeyboard(mSEEmail.editText, true)
    }

    override fun onClick(v: View?) {
        if (AntiShakeUtils.isInvalidClick(v)) return
        hideInput()
        when (v?.id) {
            R.id.mBtNext -> {
                if (doCheck()) {
                    onNext()

                }
            }
            R.id.mTvSexMan -> {
                updateSexSelect(1)
            }
            R.id.mTvSexWoman -> {
                updateSexSelect(2)
            }
        }
    }

}
