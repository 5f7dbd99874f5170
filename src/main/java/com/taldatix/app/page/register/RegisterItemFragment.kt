/*
 * Base class for each registration step page. Before the page is attached, it is given the host's
 * OnRegisterListener and a back-icon flag through chained setters. Toolbar back and system back
 * both call listener.onBack with the page's own getStep() value, and onNext() passes that step to
 * listener.onNext. It also observes the app-wide user info and, when info is present, turns it
 * into a RegisterModel for bindData so pages prefill existing values.
 */
package com.taldatix.app.page.register

import com.taldatix.app.R
import com.taldatix.app.appContext
import com.taldatix.app.base.BasicFragment
import com.taldatix.app.network.model.RegisterModel

abstract class RegisterItemFragment : BasicFragment() {

    protected var listener: OnRegisterListener? = null
    protected var showBack = true

    /**
     * Returns this so the setters can be chained when the pages are built.
     */
    fun onListener(listener: OnRegisterListener): RegisterItemFragment {
        this.listener = listener
        return this
    }

    fun setShowBack(show: Boolean): RegisterItemFragment {
        this.showBack = show
        return this
    }

    override fun registerEvent() {
        super.registerEvent()

        // The observer is tied to this fragment's lifecycle, and null user info or null info is
        // skipped.
        appContext.appViewModel.userInfoLiveData.observe(this) {
            it?.run {
                info?.run {
                    val registerModel = RegisterModel()
                    registerModel.bindUserInfo(this)
                    bindData(registerModel)
                }
            }
        }
    }

    /**
     * 重写工具栏方法
     */
    override fun setLeftImage(): Int {
        // Returns 0 in place of the back icon when showBack is false.
        if (!showBack)
            return 0
        return R.mipmap.ic_go_back
    }

    override fun onLeftImageClickListener() {
        listener?.onBack(getStep())
    }

    /**
     * Back is always handed to the listener and reported as consumed.
     */
    override fun onBackPressed(): Boolean {
        onLeftImageClickListener()
        return true
    }

    protected fun onNext() {
        listener?.onNext(getStep())
    }

    override fun setTitleBg(): Int = R.color.transparency

    /**
     * 状态栏背景
     * @return Int
     */
    override fun getStatusViewBackGround(): Int = R.color.transparency

    override fun showAppBarDriver(): Boolean = false

    /**
     * 获取当前步骤
     * @return Int
     */
    abstract fun getStep(): Int

    /**
     * 初始化参数到当前页面
     * @param data RegisterModel
     */
    abstract fun bindData(data: RegisterModel)

    /**
     * 获取参数
     * @param data RegisterModel
     * @return RegisterModel
     */
    abstract fun getParams(data: RegisterModel): RegisterModel

    /**
     * 检测工具
     * @return Boolean
     */
    abstract fun doCheck(): Boolean

    /**
     * 注册监听
     */
    interface OnRegisterListener {

        fun onBack(nowStep: Int)

        fun onNext(nowStep: Int)
    }
}
