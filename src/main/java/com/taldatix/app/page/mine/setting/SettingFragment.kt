/*
 * Settings screen with a cache-size row, a personalized-recommendation switch, and entries for
 * feedback, about, update check, permission settings, sign-out and account log-off. initView binds
 * the views and restores their state. initListener routes every row's click to onClick and handles
 * the switch. registerEvent hides the account-only controls when appViewModel reports no login.
 * The recommendation choice is kept in the SPUtil flag "sp_close_recommend", stored as the inverse
 * of the switch. Both sign-out and turning recommendation off go through a CommonDialog
 * confirmation before they act.
 */
package com.taldatix.app.page.mine.setting

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.Switch

import androidx.core.content.ContextCompat

import com.taldatix.app.R
import com.taldatix.app.base.BaseFragment
import com.taldatix.app.base.BasicFragment
import com.taldatix.app.helper.CacheHelper
import com.taldatix.app.helper.JumpPermissionHelper
import com.taldatix.app.helper.UniAppHelper
import com.taldatix.app.manager.UserInfoManager
import com.taldatix.app.manager.VersionManager
import com.taldatix.app.page.login.LoginActivity
import com.taldatix.app.page.mine.logOff.LogOffActivity
import com.taldatix.app.page.mine.setting.about_us.AboutUsFragment
import com.taldatix.app.utils.AntiShakeUtils
import com.taldatix.app.utils.SPUtil
import com.taldatix.app.widget.CustomItemButton
import com.taldatix.app.widget.dialog.CommonDialog

class SettingFragment : BaseFragment<SettingViwModel>(), View.OnClickListener {

    private lateinit var mIBClearCache: CustomItemButton
    private lateinit var mBtOutLogin: Button
    private lateinit var mIBLogOff: CustomItemButton
    private lateinit var mSwRecommend: Switch
    private lateinit var mLlRecommend: LinearLayout

    override fun initView(rootView: View) {
        super.initView(rootView)
        mIBClearCache = rootView.findViewById(R.id.mIBClearCache)
        mBtOutLogin = rootView.findViewById(R.id.mBtOutLogin)
        mIBLogOff = rootView.findViewById(R.id.mIBLogOff)
        mLlRecommend = rootView.findViewById(R.id.mLlRecommend)
        mSwRecommend = rootView.findViewById(R.id.mSwRecommend)
        // The switch shows the inverse of the stored close flag: with no saved value, the default
        // false gives a checked switch. This assignment opens no dialog only while the change
        // listener is not yet attached.
        mSwRecommend.isChecked = !SPUtil.getInstance().getBoolean("sp_close_recommend", false)
        initCacheSize()
    }

    private fun initCacheSize() {
        // tvRight is nullable, so the size text is skipped when that view is absent.
        mIBClearCache.tvRight?.text = CacheHelper.getInstance().getTotalCacheSize()
    }

    override fun initListener(rootView: View) {
        super.initListener(rootView)
        rootView.findViewById<CustomItemButton>(R.id.mIBFeedback).setOnClickListener(this)
        rootView.findViewById<CustomItemButton>(R.id.mIBAboutUs).setOnClickListener(this)
        rootView.findViewById<CustomItemButton>(R.id.mIBUpdateApp).setOnClickListener(this)
        rootView.findViewById<CustomItemButton>(R.id.mIBYS).setOnClickListener(this)
        mIBClearCache.setOnClickListener(this)
        mBtOutLogin.setOnClickListener(this)
        mIBLogOff.setOnClickListener(this)
        // Turning the switch on saves at once, with the close flag set to false. Turning it off
        // saves nothing until the dialog is confirmed.
        mSwRecommend.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                SPUtil.getInstance().putBoolean("sp_close_recommend", !isChecked)
            } else {
                showCloseRecommendDialog()
            }
        }
    }

    override fun registerEvent() {
        super.registerEvent()
        // Runs on each user-info change, so the sign-out button, the log-off entry and the
        // recommendation row follow the login state. The recommendation row also requires
        // VersionManager.isNeedLogOut.
        appViewModel.userInfoLiveData.observe(this) {

            val isLogged = appViewModel.isLogged()
            mBtOutLogin.visibility = if (isLogged) View.VISIBLE else View.GONE
            mIBLogOff.visibility = if (appViewModel.isLogged()) View.VISIBLE else View.GONE
            mLlRecommend.visibility = if (appViewModel.isLogged() && VersionManager.isNeedLogOut) View.VISIBLE else View.GONE
        }
    }

    private fun showCloseRecommendDialog() {
        CommonDialog(activity)
            .setTitle("提示")
            .setMessage("是否关闭个性化推荐？")
            .setSureText("关闭").setSureTextColor(ContextCompat.getColor(requireContext(), R.color.red_color))
            .setOnCancelClick {
                it.dismiss()
                // Reverting the switch re-enters the change listener with isChecked true, which
                // stores false, so cancelling leaves recommendation on.
                mSwRecommend.isChecked = true
            }.setOnSureClick {
                it.dismiss()
                SPUtil.getInstance().putBoolean("sp_close_recommend", true)
                showMessage("已关闭个性化推荐")

            }.show()

    }

    private fun showOutLoginDialog() {
        CommonDialog(activity)
            .setTitle("提示")
            .setMessage("是否退出当前账号？")
            .setSureText("退出").setSureTextColor(ContextCompat.getColor(requireContext(), R.color.red_color))
            .setOnCancelClick {
                it.dismiss()
            }
            .setOnSureClick {
                it.dismiss()
                // The session is cleared first. Then the login page opens and this activity
                // finishes, so back does not return to settings.
                UserInfoManager.INSTANCE.outLogin()
                LoginActivity.goToLoginActivity(activity)
                activity?.finish()
            }.show()


    }

    override fun onClick(v: View?) {
        // Taps that AntiShakeUtils marks invalid are dropped before any dispatch.
        if (AntiShakeUtils.isInvalidClick(v)) {
            return
        }
        when (v?.id) {
            R.id.mIBFeedback -> {
                //意见反馈
                UniAppHelper.getInstance().openUniPage(activity, "pages/app/feedback")
            }
            R.id.mIBAboutUs -> {
                //关于我们
                jumpNewFragment(AboutUsFragment())
            }
            R.id.mIBUpdateApp -> {
                //版本更新
                mViewModel.checkAppVersion { checkVersionBean ->
                    activity?.run {
                        VersionManager.with(this).checkVersion(
                            checkVersionBean,
                            true
                        )
                    }
                }

            }
            R.id.mIBClearCache -> {
                //清空缓存
                CacheHelper.getInstance().clearAllCache()
                showMessage("清除成功")
                // The size is read again after clearing, so the row shows the new total.
                initCacheSize()

            }
            R.id.mIBYS -> {
                //隐私设置
                JumpPermissionHelper.getInstance().goIntentSetting()

            }
            R.id.mBtOutLogin -> {
                //退出登录
                showOutLoginDialog()

            }
            R.id.mIBLogOff -> {
                //注销账号
                LogOffActivity.goLogOffActivity(activity)

            }
        }
    }

    override fun getBodyLayoutId(): Int {
        return R.layout.fragment_setting
    }

    override fun getCenterTitle(): String {
        return "设置"
    }

    companion object {

        @JvmStatic
        fun getInstance(bundle: Bundle?) = SettingFragment().apply {
            arguments = bundle
        }
    }
}
