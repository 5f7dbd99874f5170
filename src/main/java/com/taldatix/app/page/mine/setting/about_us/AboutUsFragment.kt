package com.taldatix.app.page.mine.setting.about_us

import android.text.Html
import android.view.View
import android.widget.TextView

import com.taldatix.app.R
import com.taldatix.app.base.BaseFragment
import com.taldatix.app.helper.AppHelper
import com.taldatix.app.page.webview_page.WebViewActivity
import com.taldatix.app.utils.AntiShakeUtils

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.util.Calendar

class AboutUsFragment : BaseFragment<AboutUsViewModel>(), View.OnClickListener{

    private lateinit var versionText: TextView
    private lateinit var contentText: TextView
    private lateinit var mTvCopyright: TextView

    override fun initView(rootView: View) {
        super.initView(rootView)
        versionText = rootView.findViewById(R.id.version_title_id)
        contentText = rootView.findViewById(R.id.about_info_text_view_id)
        mTvCopyright = rootView.findViewById(R.id.mTvCopyright)

        versionText.text = AppHelper.instance.versionName

        // The about_us_copyright resource must hold one format placeholder, which receives the
        // current calendar year as an integer.
        mTvCopyright.text = String.format(resources.getString(R.string.about_us_copyright), Calendar.getInstance().get(Calendar.YEAR))

        val aboutStr = getAboutContent()

        // The asset text is parsed as HTML, so tags in the file become styled text; an empty
        // result leaves the view blank.
        contentText.text = Html.fromHtml(aboutStr)
    }

    /**
     * 获取关于我们的内容
     */
    private fun getAboutContent(): String {
        // Returns an empty string when the fragment has no activity, and also when opening or
        // reading the asset throws an IOException.
        val activity = activity ?: return ""
        try {
            val mApasset = activity.assets
            val ais = mApasset.open("about")
            val bufferReader = BufferedReader(InputStreamReader(ais))

            // use closes the reader even when reading fails. Lines are joined with no separator,
            // so line breaks in the file are lost and the HTML tags must carry the layout.
            return bufferReader.use {
                var line = bufferReader.readLine()
                val builder = StringBuilder()
                while (line != null) {
                    builder.append(line)
                    line = bufferReader.readLine()
                }
                builder.toString()
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return ""
    }

    override fun initListener(rootView: View) {
        super.initListener(rootView)
        rootView.findViewById<View>(R.id.tv_service).setOnClickListener(this)
        rootView.findViewById<View>(R.id.tv_conceal).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // Rapid repeated clicks are dropped before any navigation happens.
        if (AntiShakeUtils.isInvalidClick(v)) return
        when (v?.id) {
            // The same call serves both links; only the boolean differs, true for tv_service and
            // false for tv_conceal.
            R.id.tv_service -> WebViewActivity.goToUserAgreementActivity(activity, true)
            R.id.tv_conceal -> WebViewActivity.goToUserAgreementActivity(activity, false)
        }
    }

    override fun getCenterTitle(): String {
        return "关于我们"
    }

    override fun getBodyLayoutId(): Int {
        return R.layout.fragment_about_us
    }
}
