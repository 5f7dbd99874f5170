/*
 * Last registration screen: a skip link closes the activity, and a create-resume button opens the
 * resume center through WebViewActivity and then closes the activity. Clicks go through
 * AntiShakeUtils, and the status bar and title use the reg_finish_bg color.
 */
package com.taldatix.app.page.register

import android.view.View
import android.widget.Button
import com.taldatix.app.R
import com.taldatix.app.base.BasicFragment
import com.taldatix.app.page.webview_page.WebViewActivity
import com.taldatix.app.utils.AntiShakeUtils

class RegStepFinishFragment : BasicFragment(), View.OnClickListener {

    override fun getBodyLayoutId(): Int {
        return R.layout.view_register_step_finish
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
    }

    override fun initListener(rootView: View) {
        super.initListener(rootView)
        rootView.findViewById<View>(R.id.mTvJump).setOnClickListener(this)
        rootView.findViewById<Button>(R.id.mBtCreateResume).setOnClickListener(this)
    }

    /**
     * In both branches the activity is finished, so the user returns to whatever screen started
     * registration.
     */
    override fun onClick(v: View?) {
        if (AntiShakeUtils.isInvalidClick(v)) {
            return
        }

        when (v?.id) {
            R.id.mTvJump -> {
                activity?.finish()
            }
            // The resume center is started before finish so that it opens from this activity.
            R.id.mBtCreateResume -> {
                WebViewActivity.goResumeCenter(activity)
                activity?.finish()
            }
        }
    }

    override fun getStatusViewBackGround(): Int {
        return R.color.reg_finish_bg
    }

    override fun setTitleBg(): Int {
        return R.color.reg_finish_bg
    }

    override fun showAppBarDriver(): Boolean {
        return false
    }

    override fun setLeftImage(): Int {
        return 0
    }

    override fun setStatusBarGrey(): Boolean {
        return true
    }
}
