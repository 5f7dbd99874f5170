/*
 * Shared base for the web screens: it reads the URL and title-change flag from the arguments,
 * configures a WebView, installs chrome and view clients, then loads the URL with the header map.
 * Subclasses change behaviour by overriding initWebViewData, getWebChromeClient or
 * getWebViewClient. While a page loads, the client callbacks drive the progress bar and keep the
 * WebView hidden. The centre title follows the page title only when web_title_change was true.
 */
package com.taldatix.app.page.webview_page

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.os.Message
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ProgressBar
import com.daltato.utils.system.AppRuntimeUtils
import com.taldatix.app.R
import com.taldatix.app.base.BaseFragment

/**
 *  Base webview Fragment
 */
open class WebViewFragment : BaseFragment<WebViewViewModel>() {
    protected var mUrl: String? = null
    protected lateinit var mWebView: WebView
    protected lateinit var mProgressBar: ProgressBar
    protected var titleNeedChange = false
    /**
     * Extra headers sent with the first loadUrl only; links followed later in
     * shouldOverrideUrlLoading are loaded without them.
     */
    protected var header = HashMap<String, String>()

    override fun initParams() {
        super.initParams()
        arguments?.let {
            mUrl = it.getString("web_url")
            titleNeedChange = it.getBoolean("web_title_change", false)
        }
    }

    override fun getCenterTitle(): String {
        // Falls back to the base title when web_title is missing or null.
        return arguments?.getString("web_title") ?: super.getCenterTitle()
    }

    override fun getBodyLayoutId(): Int = R.layout.fragment_base_m_webview

    override fun initView(rootView: View) {
        super.initView(rootView)

        mWebView = rootView.findViewById(R.id.web_view)
        mProgressBar = rootView.findViewById(R.id.pb_bar)

        // Settings and clients are installed before loadUrl so the first load already uses them.
        initWebViewData()

        // A null URL is loaded as an empty string.
        mWebView.loadUrl(mUrl ?: "", header)
    }

    /**
     * 初始化 webview data
     */
    @SuppressLint("SetJavaScriptEnabled")
    protected open fun initWebViewData() {
        //webview 设置
        val webSettings = mWebView.settings
        //设置可缩放
        webSettings.setSupportZoom(true)
        //设置显示缩放按钮
        webSettings.builtInZoomControls = true
        webSettings.loadWithOverviewMode = true // 缩放至屏幕的大小
        webSettings.useWideViewPort = true
        webSettings.blockNetworkImage = false

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets an https page load some http sub-resources; the setting only
            // exists from Lollipop on, hence the version check.
            webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
        webSettings.setDefaultTextEncodingName("utf-8")
        webSettings.setLoadsImagesAutomatically(true)
        webSettings.setAllowFileAccessFromFileURLs(false)
        webSettings.setAllowFileAccess(true)
        webSettings.domStorageEnabled = true
        webSettings.javaScriptEnabled = true
        webSettings.javaScriptCanOpenWindowsAutomatically = true

        newWin(webSettings)
        mWebView.webChromeClient = getWebChromeClient()
        mWebView.webViewClient = getWebViewClient()
        // Remote debugging of page content follows the app's debug flag.
        WebView.setWebContentsDebuggingEnabled(AppRuntimeUtils.isDebug())
    }

    protected open fun getWebChromeClient(): WebChromeClient {
        return object : WebChromeClient() {
            override fun onCreateWindow(view: WebView, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message): Boolean {
                // Handing the same view back through the transport makes a new-window request
                // reuse this WebView.
                val transport = resultMsg.obj as WebView.WebViewTransport
                transport.webView = view
                resultMsg.sendToTarget()
                return true
            }

            override fun onProgressChanged(view: WebView, newProgress: Int) {
                setProgress(newProgress)
                super.onProgressChanged(view, newProgress)
            }

            private fun setProgress(newProgress: Int) {
                // Values 1 to 99 show the bar and set its value, 100 hides it, and 0 leaves it
                // unchanged; for example 40 shows the bar at 40, and a later 100 hides it.
                when (newProgress) {
                    in 1..99 -> {
                        if (View.GONE == mProgressBar.visibility) {
                            mProgressBar.visibility = View.VISIBLE
                        }
                        mProgressBar.progress = newProgress
                    }
                    100 -> {
                        mProgressBar.visibility = View.GONE
                    }
                }
            }

            override fun onReceivedTitle(view: WebView, title: String) {
                if (titleNeedChange) {
                    mTvCenterTitle?.text = title
                }
            }

            override fun getVideoLoadingProgressView(): View {
                // Requires an attached activity; the !! throws if the fragment is detached.
                val frameLayout = FrameLayout(activity!!)
                frameLayout.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                return frameLayout
            }
        }
    }

    protected open fun getWebViewClient(): WebViewClient {
        return object : WebViewClient() {

            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // Any URL starting with http, which covers https too, is loaded in this same
                // WebView; every other scheme is consumed by returning true and never loaded.
                if (url.startsWith("https")
                    || url.startsWith("http")
                ) {
                    view.loadUrl(url)
                }
                return true
            }

            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                // The WebView stays invisible from each page start until onPageFinished makes it
                // visible again.
                mWebView.visibility = View.INVISIBLE
            }

            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                mWebView.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Protected so subclasses that override initWebViewData can reuse the same window settings.
     */
    protected fun newWin(mWebSettings: WebSettings) {
        mWebSettings.setSupportMultipleWindows(false)
        mWebSettings.javaScriptCanOpenWindowsAutomatically = true
    }

    companion object {
        fun getInstance(bundle: Bundle?): WebViewFragment {
            val baseWebViewFragment = WebViewFragment()
            baseWebViewFragment.arguments = bundle
            return baseWebViewFragment
        }
    }
}
