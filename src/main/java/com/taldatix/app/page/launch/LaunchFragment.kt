/*
 * Runs the launch screen. It first makes sure the user has accepted the agreement, then starts
 * app-wide setup and asks LaunchViewModel for today's ad. It runs a countdown that ends in
 * jumpHome. When an ad arrives, the countdown is longer and tapping the ad opens its url.
 * Separately, registerEvent watches todayAdLiveData to fill in the ad image and title and reveal
 * the skip button. jumpHome is the single exit: it stops the countdown, opens HomeActivity and
 * finishes the host activity.
 */
package com.taldatix.app.page.launch

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.taldatix.app.R
import com.taldatix.app.base.BaseFragment
import com.taldatix.app.bean.AdBean
import com.taldatix.app.helper.ImageHelper
import com.taldatix.app.page.HomeActivity
import com.taldatix.app.page.webview_page.WebViewActivity
import com.taldatix.app.utils.DeviceUtils
import com.taldatix.app.utils.SPUtil
import com.taldatix.app.utils.Utils
import com.taldatix.app.widget.dialog.UserAgreeDialog
import com.taldatix.app.getAppContext

class LaunchFragment : BaseFragment<LaunchViewModel>() {
    lateinit var mIvLaunchAd: ImageView
    private lateinit var mIvJump: ImageView
    lateinit var mRlAdTitleLayout: View

    override fun getBodyLayoutId() = R.layout.fragment_launch

    private lateinit var mTvAdTitle: TextView

    companion object {
        /**
         * 获得实例
         */
        fun getInstance(bundle: Bundle?): LaunchFragment {
            val fragment = LaunchFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun isUseStatusView() = false

    override fun setStatusBarGrey() = true

    override fun showToolbar() = false

    override fun initData() {
        // Everything inside runs only after the agreement is accepted. If the user declines, the
        // activity finishes and no ad is loaded.
        checkAgreeUser {
            super.initData()
            //初始化其他数据
            getAppContext().initOther()
            mViewModel.loadAd { bean: AdBean? ->
                var time = 1
                bean?.apply {
                    time = 5
                    mRlAdTitleLayout.setOnClickListener {
                        openUrl(url)
                    }
                    mIvLaunchAd.setOnClickListener {
                        openUrl(url)
                    }
                }
                // When the countdown completes it jumps home, the same exit used by the skip and
                // tap paths.
                startRunTime(time) {
                    jumpHome()
                }
            }
        }
    }


    /**
     * 同意用户协议相关
     */
    private fun checkAgreeUser(callback: () -> Unit) {
        // Acceptance is a persisted boolean, so after the first agreement later launches skip the
        // dialog entirely.
        if (SPUtil.getInstance().getBoolean("sp_is_agree_user", false)) {
            callback()
            return
        }
        UserAgreeDialog(requireActivity())
                .apply {
                    setUserAgreeClick(object : UserAgreeDialog.UserAgreeClick {
                        override fun onContentClick(isUser: Boolean) {
                            // isUser is passed through to pick which agreement page
                            // WebViewActivity shows.
                            WebViewActivity.goToUserAgreementActivity(activity, isUser)
                        }

                        override fun onSureOrCancelClick(isSure: Boolean) {
                            // The flag is saved before the callback runs, so acceptance sticks
                            // even if the launch is interrupted. Declining closes the host
                            // activity.
                            if (isSure) {
                                SPUtil.getInstance().putBoolean("sp_is_agree_user", true)
                                callback()
                            } else {
                                activity?.finish()
                            }
                        }
                    })
                }.show()
    }


    override fun initView(rootView: View) {
        super.initView(rootView)
        mIvLaunchAd = rootView.findViewById(R.id.mIvLaunchAd)
        mIvJump = rootView.findViewById(R.id.mIvJump)
        mRlAdTitleLayout = rootView.findViewById(R.id.mRlAdTitleLayout)
        mTvAdTitle = rootView.findViewById(R.id.mTvAdTitle)
        activity?.apply {
            // Reuses the skip button's margin params when it has them, otherwise starts from
            // wrap-content ones. It then adds the status bar height to the top margin to push the
            // button below the status bar.
            val margin = mIvJump.layoutParams as? ViewGroup.MarginLayoutParams
                    ?: ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            margin.setMargins(margin.leftMargin, margin.topMargin + DeviceUtils.getInstance().getStatusBarHeight(this), margin.rightMargin, margin.bottomMargin)
            mIvJump.layoutParams = margin
        }
    }

    override fun initListener(rootView: View) {
        super.initListener(rootView)
        // Both the skip button and a tap anywhere on the parent layout leave for home immediately.
        mIvJump.setOnClickListener { jumpHome() }
        rootView.findViewById<View>(R.id.mRlParent).setOnClickListener { jumpHome() }
    }

    override fun registerEvent() {
        super.registerEvent()
        // Null values are ignored, and the view model can post null when today's entry fails to
        // parse. So the title bar and skip button appear only for a real ad.
        mViewModel.todayAdLiveData.observe(this, {
            if (it != null) {
                context?.apply {
                    ImageHelper.loadImageWithDefault(this, it.imageUrl, mIvLaunchAd, R.mipmap.default_ad, R.mipmap.default_ad)
                }
                mRlAdTitleLayout.visibility = View.VISIBLE
                mTvAdTitle.text = it.title
                mIvJump.visibility = View.VISIBLE
            }
        })
    }

    fun jumpHome() {
        // The countdown started in initData is stopped before navigating.
        stopTime()
        HomeActivity.goHomeActivity(context)
        activity?.finish()
    }

    fun openUrl(url: String?){
        // A null or empty url does nothing. Otherwise home opens and the activity finishes first,
        // then the url is opened with the context captured above.
        if (!TextUtils.isEmpty(url)) {
            context?.apply {
                jumpHome()
                Utils.openUrl(this, url ?: "")
            }
        }
    }
}
