/*
 * Shows the account-cancellation agreement in a WebView and lets the user either leave or go on to
 * the verification step. The fragment is built through getInstance with an optional bundle.
 * initView reads "isHideBtn" to show or hide the bottom buttons, configures the WebView, attaches
 * a chrome client that drives a progress bar, and loads the agreement URL. initListener wires both
 * buttons to onClick. When "checkRole" is set, onClick stops users whose hrStaffRole flag is true
 * with a dialog, and otherwise pushes LogOffVerifyFragment.
 */
package com.taldatix.app.page.mine.logOff

import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ProgressBar

import androidx.core.content.ContextCompat

import com.taldatix.app.R
import com.taldatix.app.appContext
import com.taldatix.app.base.BaseFragment
import com.taldatix.app.manager.UserInfoManager
import com.taldatix.app.network.ApiConfig
import com.taldatix.app.utils.AntiShakeUtils
import com.taldatix.app.widget.dialog.CommonDialog

class LogOffAgreementFragment : BaseFragment<LogOffViwModel>(), View.OnClickListener {
    private lateinit var logOffWebView: WebView
    override fun getBodyLayoutId() = R.layout.fragment_log_off_agreement
    override fun getCenterTitle() = "注销账号"
    override fun getStatusViewBackGround() = R.color.white
    override fun setCenterTitleColor(): Int = R.color.b_title_color0

    override fun setTitleBg(): Int = R.color.white
    override fun setLeftImage(): Int = R.mipmap.img_log_off_return
    override fun setStatusBarGrey(): Boolean = true
    override fun initView(rootView: View) {
        super.initView(rootView)
        logOffWebView = rootView.findViewById(R.id.logOffWebView)
        // The result is null when there are no arguments and false when the key is absent, so only
        // an explicit true hides the bottom bar.
        val isHideBtn = arguments?.getBoolean("isHideBtn")
        rootView.findViewById<View>(R.id.logOffBottom).visibility = if (isHideBtn == true) View.GONE else View.VISIBLE
        val progressBar = rootView.findViewById<ProgressBar>(R.id.progressBar)
        logOffWebView.settings?.apply {
            blockNetworkImage = false//允许加载网络图片
            useWideViewPort = true//网页宽度自适应手机屏幕
            loadWithOverviewMode = true//网页自适应屏幕显示
            domStorageEnabled = true//开启DOM
            javaScriptEnabled = true//启用js
            pluginState = WebSettings.PluginState.ON
            cacheMode = WebSettings.LOAD_NO_CACHE
            javaScriptCanOpenWindowsAutomatically = false
            defaultTextEncodingName = "utf-8"
            mediaPlaybackRequiresUserGesture = false//允许自动播放视频
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                //允许https页面加载http资源
                mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
            }
        }
        // For updates 10, 60, 100: at 10 the bar becomes visible and shows 10, at 60 it shows 60,
        // and at 100 it is hidden. A later load that reports below 100 makes it visible again.
        logOffWebView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                if (newProgress == 100) {
                    progressBar.visibility = View.GONE//加载完网页进度条消失
                } else {
                    if (progressBar.visibility == View.GONE) progressBar.visibility = View.VISIBLE//开始加载网页时显示进度条
                    progressBar.progress = newProgress//设置进度值
                    Log.e("LogOffFragment", "onProgressChanged:$newProgress ")
                }
                super.onProgressChanged(view, newProgress)
            }
        }

        // The page path is appended directly to ApiConfig.APP_M_URL. With LOAD_NO_CACHE set above,
        // each load fetches the page from the network instead of the cache.
        val url = ApiConfig.APP_M_URL + "h5/cancellationAgreement"
        logOffWebView.loadUrl(url)
    }

    override fun initListener(rootView: View) {
        super.initListener(rootView)
        rootView.findViewById<View>(R.id.logOffSureCancel).setOnClickListener(this)
        rootView.findViewById<View>(R.id.logOffSureBtn).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // Taps that AntiShakeUtils reports as invalid return here, before any dialog or navigation
        // runs.
        if (AntiShakeUtils.isInvalidClick(v)) return
        when (v?.id) {
            R.id.logOffSureCancel -> {
                // Cancel finishes the whole host activity, not only this fragment.
                activity?.finish()
            }
            R.id.logOffSureBtn -> {
                // The role check runs only when the caller passed checkRole as true. A missing
                // bundle or key goes straight to verification.
                if (arguments?.getBoolean("checkRole") == true) {
                    if (UserInfoManager.INSTANCE.hrStaffRole) {
                        // If user info or its company is not loaded, shortName is null and the
                        // Kotlin string template prints "null" in the message.
                        val shortName = appContext.appViewModel.userInfoLiveData.value?.company?.shortname
                        CommonDialog(activity)
                            .setTitle("提示")
                            .setMessage("该账号绑定为${shortName}超级管理员，请联系客服解绑公司后注销")
                            .setSureText("确定")
                            .setSingle(true)
                            .setSureTextColor(ContextCompat.getColor(requireContext(), R.color.main_color))
                            .setOnCancelClick { it.dismiss() }
                            .setOnSureClick {
                                // Both dialog buttons only dismiss, so the user stays on this
                                // page.
                                it.dismiss()
                            }.show()
                    } else {
                        jumpNewFragment(LogOffVerifyFragment())
                    }
                } else {
                    jumpNewFragment(LogOffVerifyFragment())
                }
            }
        }
    }

    companion object {
        /**
         * The bundle is stored as given. A null bundle makes both isHideBtn and checkRole read as
         * not true.
         */
        fun getInstance(bundle: Bundle?) = LogOffAgreementFragment().apply {
            arguments = bundle
        }
    }
}
