/*
 * Shows an advertisement dialog with an image and a close icon that back presses and outside
 * touches cannot dismiss. onCreate inflates the layout, sizes the image from the screen width,
 * loads the ad image with rounded corners and wires both views to onClick. Tapping the image runs
 * doJump. It opens an in-app page chosen by the ad's app type and id, or else the redirect URL,
 * and then dismisses the dialog.
 */
package com.taldatix.app.widget.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup.LayoutParams
import android.widget.ImageView
import android.widget.LinearLayout
import com.taldatix.app.R
import com.taldatix.app.bean.HomeAdBean
import com.taldatix.app.helper.ImageHelper
import com.taldatix.app.helper.UniAppHelper
import com.taldatix.app.manager.UserInfoManager
import com.taldatix.app.page.login.LoginActivity
import com.taldatix.app.page.webview_page.WebViewActivity
import com.taldatix.app.utils.AntiShakeUtils
import com.taldatix.app.utils.DeviceUtils
import java.util.HashMap

class AdDialog(private val activity: Activity, private val mAdBean: HomeAdBean) : Dialog(
    activity, R.style.normal_dialog
), View.OnClickListener {

    private lateinit var imageView: ImageView
    private lateinit var ivClose: ImageView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_ad)
        // This is called after setContentView, so the window exists; it stretches the dialog to
        // full screen width.
        this.window!!.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        setCanceledOnTouchOutside(false)
        // With both flags off, only the close icon or a jump can dismiss the dialog.
        setCancelable(false)
        initView()
        bindHeaderImage(mAdBean.data?.imageUrl)
        initListener()
    }

    private fun initView() {
        imageView = findViewById(R.id.iv_Image)
        ivClose = findViewById(R.id.iv_close)

        // 设置image 宽高比
        val width = context.resources.displayMetrics.widthPixels
        val params = imageView.layoutParams as LinearLayout.LayoutParams
        // Sizes are integer units of one fifteenth of the screen width. At 1080 px a unit is 72,
        // which gives a height of 1008 and a weight of 792.
        val widthUnit = width / 15
        params.weight = (widthUnit * 11).toFloat()
        params.height = widthUnit * 14
        imageView.layoutParams = params
    }

    private fun bindHeaderImage(bannerUrl: String?) {
        ImageHelper.loadImageWithRadioDefault(
            context, bannerUrl,
            imageView, DeviceUtils.getInstance().dipToPX(10f))
    }

    private fun initListener() {
        ivClose.setOnClickListener(this)
        imageView.setOnClickListener(this)
    }

    private fun doJump() {
        try {
            // Both type and id must be present for in-app routing. An unrecognised type then opens
            // nothing, and the redirect URL is not tried.
            if (mAdBean.app?.type != null && mAdBean.app?.id != null) {
                val adApp = mAdBean.app
                val type = adApp?.type
                val id = adApp?.id
                when (type) {
                    "xjh" -> {
                        //跳转宣讲会详情
                        if (id != null) {
                            // The id and a source tag are passed to the uni page as its
                            // parameters.
                            val map = HashMap<String, Any>()
                            map["id"] = id
                            map["fromPage"] = "xjh"
                            UniAppHelper.getInstance()
                                .openUniPage(activity, "pages/app/old-post-resume", map)
                        }
                    }
                    "live" -> {
                        //跳转直播间
                        id?.let {
                            run {
                                if (UserInfoManager.INSTANCE.isLogged()) {
                                    WebViewActivity.goToLive(activity, it)
                                } else {
                                    LoginActivity.goToLoginActivity(activity)
                                    // Because let and run are inline, this returns from doJump
                                    // itself, so the dialog stays open behind the login screen.
                                    return
                                }
                            }
                        }

                    }
                    "xyzp" -> {
                        //跳转岗位详情
                        if (id != null) {
                            val map = HashMap<String, Any>()
                            map["id"] = id
                            map["fromPage"] = "xyzp"
                            UniAppHelper.getInstance()
                                .openUniPage(activity, "pages/app/post-resume", map)
                        }
                    }
                }
            } else if (!TextUtils.isEmpty(mAdBean.data?.redirectUrl)) {
                // If no app can handle the URL, startActivity throws, the catch below swallows the
                // exception, and the dialog still closes.
                val intent = Intent(
                    Intent.ACTION_VIEW, Uri.parse(mAdBean.data?.redirectUrl)
                )
                activity.startActivity(intent)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // This runs after a caught failure too, but the early return for a logged-out live jump
        // skips it.
        dismiss()
    }

    override fun onClick(v: View?) {
        // Clicks that AntiShakeUtils reports as invalid are dropped before the id dispatch.
        if (AntiShakeUtils.isInvalidClick(v)) {
            return
        }
        when (v?.id) {
            R.id.iv_close -> {
                dismiss()
            }
            R.id.iv_Image -> {
                doJump()
            }
        }
    }

}
