/*
 * Hosts one of four web fragments, chosen from the web_type extra, and offers static entry points
 * that pack URL, title, type and title-change flag into the launching Intent. Each entry point
 * does nothing when given a null Context. The extras bundle is handed unchanged to the fragment as
 * its arguments, where WebViewFragment.initParams reads web_url and web_title_change back. Like
 * UserXYWebViewFragment, initData only proceeds once the sp_is_agree_user preference is true.
 */
package com.taldatix.app.page.webview_page

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.taldatix.app.base.BaseActivity
import com.taldatix.app.manager.UserInfoManager
import com.taldatix.app.network.ApiConfig
import com.taldatix.app.utils.SPUtil

class WebViewActivity : BaseActivity<WebViewFragment>() {

    override fun getFragment(): WebViewFragment {
        // The cast requires every launch to carry web_type; both builders below always put one,
        // and a launch without it throws here.
        val webType = intent.extras?.get("web_type") as Companion.WebType
        // The when is exhaustive over WebType, so a new constant needs a new branch here.
        val fragment = when (webType) {
            Companion.WebType.M_WEB -> MWebViewFragment.getInstance(intent.extras)
            Companion.WebType.JLCR -> JLCRWebViewFragment.getInstance(intent.extras)
            Companion.WebType.USER_XY -> UserXYWebViewFragment.getInstance(intent.extras)
            Companion.WebType.DEFAULT -> WebViewFragment.getInstance(intent.extras)
        }
        return fragment
    }

    override fun initData() {
        //用户已同意用户协议
        if (SPUtil.getInstance().getBoolean("sp_is_agree_user", false)) {
            super.initData()
        }
    }

    companion object {

        /**
         * As an enum it is Serializable, which lets it travel through the Bundle with
         * putSerializable and be read back in getFragment.
         */
        enum class WebType {
            DEFAULT,
            M_WEB,
            JLCR,
            USER_XY
        }

        /**
         * 跳转到指定界面
         * @param url
         */
        fun goWebViewActivity(
            context: Context?, url: String, title: String? = null,
            type: WebType = WebType.DEFAULT, titleChange: Boolean = false
        ) {
            if (context != null) {
                val intent = Intent(context, WebViewActivity::class.java).apply {
                    val bundle = Bundle()
                    bundle.putString("web_url", url)
                    bundle.putString("web_title", title)
                    bundle.putSerializable("web_type", type)
                    bundle.putBoolean("web_title_change", titleChange)
                    putExtras(bundle)
                }
                context.startActivity(intent)
            }
        }

        fun goToUserAgreementActivity(context: Context?, isUser: Boolean) {
            if (context != null) {
                // isUser picks the page; for example, true gives APP_M_URL followed by
                // user/protocol?client=android and the user agreement title, false gives the
                // privacy page and title.
                val suffix = if (isUser) "user/protocol?client=android" else "user/privacy?client=android"
                val url = ApiConfig.APP_M_URL + suffix
                val title = if (isUser) "示例平台用户服务协议" else "示例平台隐私保护指引"
                val intent = Intent(context, WebViewActivity::class.java).apply {
                    val bundle = Bundle()
                    bundle.putString("web_url", url)
                    bundle.putString("web_title", title)
                    // USER_XY routes the page to UserXYWebViewFragment, and title change is off so
                    // the fixed title stays.
                    bundle.putSerializable("web_type", WebType.USER_XY)
                    bundle.putBoolean("web_title_change", false)
                    putExtras(bundle)
                }
                context.startActivity(intent)
            }
        }

        fun goResumeCenter(context: Context?) {
            // The auth token is read from UserInfoManager at call time and appended to the query,
            // and JLCR makes the page reload user and resume data when closed.
            goWebViewActivity(
                context, ApiConfig.APP_M_JLCR + "jianlizhongxin?auth=" +
                        UserInfoManager.INSTANCE.auth, type = WebType.JLCR
            )
        }

        /**
         * 跳转直播
         */
        fun goToLive(context: Context?, liveId: Int) {
            // For liveId 42 the URL is APP_M_URL followed by live/42?platform=android&auth= and
            // the current auth, opened in an MWebViewFragment.
            goWebViewActivity(
                context,
                ApiConfig.APP_M_URL + "live/${liveId}?platform=android&auth=" + UserInfoManager.INSTANCE.auth,
                type = WebType.M_WEB
            )
        }
    }
}
