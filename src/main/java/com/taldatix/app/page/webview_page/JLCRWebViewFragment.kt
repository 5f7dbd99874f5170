/*
 * A WebView screen built on MWebViewFragment that sets a white title bar and status bar, its own
 * back icon and a grey status bar, and asks UserInfoManager to reload user info and resume state
 * when it is destroyed.
 */
package com.taldatix.app.page.webview_page

import android.os.Bundle
import com.taldatix.app.R
import com.taldatix.app.manager.UserInfoManager

/**
 *  简历中心 webview
 */
class JLCRWebViewFragment : MWebViewFragment() {

    override fun getStatusViewBackGround(): Int = R.color.white

    override fun setLeftImage(): Int = R.mipmap.icon_resume_back

    override fun setTitleBg(): Int = R.color.white

    override fun setCenterTitleColor(): Int = R.color.title_color

    override fun setStatusBarGrey(): Boolean = true

    /**
     * Both reloads are issued before super.onDestroy, each time this fragment is torn down.
     */
    override fun onDestroy() {
        UserInfoManager.INSTANCE.reLoadUserInfo()
        UserInfoManager.INSTANCE.loadResumeStateData()
        super.onDestroy()
    }

    companion object {
        fun getInstance(bundle: Bundle?): JLCRWebViewFragment {
            val fragment = JLCRWebViewFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
