/*
 * Shows the account deregistration screen: a notice page loaded into a WebView, a tip text whose
 * agreement title is made tappable, and a button that leads on to the deregistration agreement.
 * initView sets up the WebView and its progress bar, turns the title inside the tip into a link,
 * then loads the notice. initListener hooks the button to onClick. There, a tap first passes
 * through AntiShakeUtils; if UserInfoManager reports hrStaffRole, a dialog asks the user to unbind
 * their company first, otherwise LogOffAgreementFragment opens.
 */
package com.taldatix.app.page.mine.logOff

import android.os.Build
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.Log
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.taldatix.app.R
import com.taldatix.app.appContext
import com.taldatix.app.base.BaseFragment
import com.taldatix.app.manager.UserInfoManager
import com.taldatix.app.network.ApiConfig
import com.taldatix.app.utils.AntiShakeUtils
import com.taldatix.app.widget.dialog.CommonDialog

/**
    注销账号
 */
class LogOffFragment : BaseFragment<LogOffViwModel>() ,
    View.OnClickListener {

    private lateinit var logOffWebView: WebView
    private var stepIndex = 1//第几步

    override fun initView(rootView: View) {
        super.initView(rootView)
        logOffWebView = rootView.findViewById(R.id.logOffWebView)

        //可点击的span
        val ss = SpannableString(activity?.getString(R.string.logoff_tip))
        // Only text matching this title exactly becomes clickable, so if the tip resource lacks
        // it, the text shows with no link.
        setContentSpan(ss,"《海投网注销协议》")

        val logOffAgreement = rootView.findViewById<TextView>(R.id.logOffAgreement)
        // Touches reach ClickableSpan only through LinkMovementMethod; without it the span draws
        // but onClick never fires.
        logOffAgreement.movementMethod = LinkMovementMethod.getInstance()
        logOffAgreement.setText(ss, TextView.BufferType.NORMAL);

        val progressBar = rootView.findViewById<ProgressBar>(R.id.progressBar)
        logOffWebView.settings.blockNetworkImage = false                                            // 解决图片不显示
        logOffWebView.settings.useWideViewPort = true                                               // 打开页面时，自适应屏幕
        logOffWebView.settings.loadWithOverviewMode = true                                          // 自适应屏幕
        logOffWebView.settings.domStorageEnabled = true//启用localstorage
        logOffWebView.settings.javaScriptEnabled = true//启用js
        logOffWebView.settings.pluginState = WebSettings.PluginState.ON// 启用插件
        logOffWebView.settings.cacheMode = WebSettings.LOAD_NO_CACHE
        logOffWebView.settings.javaScriptCanOpenWindowsAutomatically = false // 不允许JS自动打开新窗口
        logOffWebView.settings.defaultTextEncodingName = "utf-8"  // 设置编码格式
        logOffWebView.settings.mediaPlaybackRequiresUserGesture = false   //播放音频，多媒体需要用户手动？设置为false为可自动播放
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //5.0以后WebView默认不支持HTTP/HTTPS混合内容的加载,所以需要添加变量来设置WebView是否支持混合加载。
            logOffWebView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        }

        // Below 100 the bar is shown and set, so 30 makes it visible at 30. At 100 it is hidden,
        // and the next load shows it again.
        logOffWebView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                if (newProgress == 100) {
                    progressBar.visibility = View.GONE
                } else {
                    if (progressBar.visibility == View.GONE)
                        progressBar.visibility = View.VISIBLE
                    progressBar.progress = newProgress
                    Log.e("LogOffFragment", "onProgressChanged:$newProgress ")
                }
                super.onProgressChanged(view, newProgress)
            }
        }
        // The path is appended with no separator, so any slash between the two must come from
        // APP_M_URL.
        logOffWebView.loadUrl(ApiConfig.APP_M_URL + "h5/notesOnDeregistration")
    }

    //给字符串添加span
    private fun setContentSpan(sp: SpannableString, span: String) {
        // Marks every match of span, not just the first, by searching again from the end of each
        // match.
        var index = sp.indexOf(span)
        // Say the title is 9 chars and appears at 5 and 20. The spans cover 5..14 and 20..29, and
        // the search from 29 returns -1 and ends the loop.
        while (index != -1) {
            val end = index+span.length
            sp.setSpan(object : ClickableSpan(){
                override fun onClick(widget: View) {
                    val bundle = Bundle()
                    // This link passes checkRole and isHideBtn set to true, while the button opens
                    // LogOffAgreementFragment with no arguments.
                    bundle.putBoolean("checkRole",true)
                    bundle.putBoolean("isHideBtn",true)
                    jumpNewFragment(LogOffAgreementFragment.getInstance(bundle))
                }
                override fun updateDrawState(ds: TextPaint) {
                    // Since super is not called, ClickableSpan's default link color and underline
                    // are skipped, leaving only main_color.
                    ds.color = ContextCompat.getColor(requireContext(),R.color.main_color)
                }
            },index,end, Spannable.SPAN_INCLUSIVE_INCLUSIVE)//EXCLUSIVE_EXCLUSIVE左开右开，EXCLUSIVE_INCLUSIVE左开右闭 INCLUSIVE_EXCLUSIVE左闭右开 INCLUSIVE_INCLUSIVE左闭右闭
            index = sp.indexOf(span,end)//添加span后，下标后移
        }

    }


    override fun initListener(rootView: View) {
        super.initListener(rootView)
        rootView.findViewById<TextView>(R.id.logOffBtn).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // Clicks that AntiShakeUtils rejects return here, before any dialog or navigation.
        if (AntiShakeUtils.isInvalidClick(v)) {
            return
        }
        when (v?.id) {
            R.id.logOffBtn -> {//去注销
                // This role blocks the move to the agreement step, and the dialog shows the bound
                // company's fullname from the shared user info.
                if (UserInfoManager.INSTANCE.hrStaffRole) {
                    val userInfoBean =
                        appContext.appViewModel.userInfoLiveData.value
                    // The dialog has a single button, and both callbacks only dismiss it, so the
                    // user stays on this screen.
                    CommonDialog(activity)
                        .setTitle("提示")
                        .setMessage("该账号绑定为${userInfoBean?.company?.fullname}超级管理员，请联系客服解绑公司后注销")
                        .setSureText("确定")
                        .setSingle(true)
                        .setSureTextColor(ContextCompat.getColor(requireContext(),R.color.main_color))
                        .setOnCancelClick {
                            it.dismiss()
                        }.setOnSureClick {
                            it.dismiss()
                        }.show()

                } else {
                    jumpNewFragment(LogOffAgreementFragment())
                }
            }
        }
    }

    override fun getBodyLayoutId(): Int {
        return R.layout.fragment_log_off
    }

    override fun getCenterTitle(): String {
        return "注销账号"
    }

    override fun setStatusBarGrey(): Boolean {
        return true
    }

    override fun getStatusViewBackGround(): Int {
        return R.color.white
    }

    override fun setTitleBg(): Int {
        return R.color.white
    }

    override fun setCenterTitleColor(): Int {
        return R.color.b_title_color0
    }

    override fun setLeftImage(): Int {
        return R.mipmap.img_log_off_return
    }

    companion object {

        /**
         * The bundle becomes the fragment's arguments as given, and a null bundle leaves arguments
         * null.
         */
        fun getInstance( bundle: Bundle?): LogOffFragment {

            val logOffFragment = LogOffFragment()
            logOffFragment.arguments = bundle
            return logOffFragment
        }
    }
}
