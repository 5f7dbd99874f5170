/*
 * A WebViewFragment whose initData only goes ahead once the stored sp_is_agree_user flag is true,
 * while the URL load in the parent's initView is not gated by it.
 */
package com.taldatix.app.page.webview_page

import android.os.Bundle
import com.taldatix.app.utils.SPUtil

/**
 *  用户协议
 */
open class UserXYWebViewFragment : WebViewFragment() {


    override fun initData() {
        //用户已同意用户协议
        if (SPUtil.getInstance().getBoolean("sp_is_agree_user", false)) {
            super.initData()
        }
    }

    /**
     * Binds the fragment to WebViewViewModel, the same type named by the parent's generic
     * parameter.
     */
    override fun getViewModalClass(): Class<WebViewViewModel>? {
        return WebViewViewModel::class.java
    }

    companion object {
        fun getInstance(bundle: Bundle?): UserXYWebViewFragment {
            val userXYWebViewFragment = UserXYWebViewFragment()
            userXYWebViewFragment.arguments = bundle
            return userXYWebViewFragment
        }
    }
}
