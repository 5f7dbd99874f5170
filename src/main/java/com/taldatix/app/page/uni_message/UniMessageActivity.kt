/*
 * Runs a short-lived, nearly invisible activity that turns an event name and a JSON payload into
 * one native action. That action is either choosing an installed map app to open a location, or
 * sharing a mini program with a downloaded image. Callers start it through goToUniMessageActivity,
 * which uses Gson to serialise the payload into the intent. onCreate reads both extras back and
 * passes them to handleMessage, which dispatches on the event string. Each handled path ends by
 * finishing the activity: at once, after a fixed delay through delayFinishActivity, or when the
 * dialog closes or the image load settles.
 */
package com.taldatix.app.page.uni_message

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.google.gson.Gson
import com.taldatix.app.bean.MiniShareBean
import com.taldatix.app.bean.OpenMapBean
import com.taldatix.app.getAppContext
import com.taldatix.app.utils.DeviceUtils
import com.taldatix.app.utils.WxLogin
import com.taldatix.app.utils.status.StatusBarUtils
import com.taldatix.app.utils.toast.ToastUtils
import com.taldatix.app.widget.dialog.SelectionDialogFragment
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class UniMessageActivity : AppCompatActivity() {

    companion object {

        private const val UNI_MSG_EVENT = "uni_message_event"

        private const val UNI_MSG_DATA = "uni_message_data"

        /**
         * A null context makes this a no-op. The payload is optional: null data adds no data
         * extra, so the receiver reads null. Gson then returns null for it, and each handler
         * treats that as a parse failure.
         */
        fun goToUniMessageActivity(context: Context?, event: String, data: Any?) {
            if (context != null) {
                val intent = Intent(context, UniMessageActivity::class.java)
                intent.putExtra(UNI_MSG_EVENT, event)
                data?.let {
                    intent.putExtra(UNI_MSG_DATA, Gson().toJson(data))
                }
                context.startActivity(intent)
            }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getContentView())
        // The activity is driven only by these two extras. Without an event there is nothing to
        // handle, so it closes straight away.
        val event = intent.getStringExtra(UNI_MSG_EVENT)
        val data = intent.getStringExtra(UNI_MSG_DATA)
        if (event != null)
            handleMessage(event, data)
        else
            finish()
    }

    /**
     * Builds the full-screen root in code with a background whose alpha is 1 out of 255. This lets
     * the activity sit over the caller while only the dialog or toast shows.
     */
    private fun getContentView(): View {
        val contentView = LinearLayout(this)
        contentView.orientation = LinearLayout.VERTICAL
        contentView.layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        StatusBarUtils.transparencyBar(this)
        contentView.fitsSystemWindows = false
        contentView.setBackgroundColor(Color.parseColor("#01000000"))
        return contentView
    }

    /**
     * A delay of zero or less finishes synchronously. A positive delay such as 1000L finishes from
     * a coroutine about one second later, so a toast shown just before it can still be seen.
     */
    private fun delayFinishActivity(delayTime: Long = 0) {
        if (delayTime <= 0) {
            this.finish()
            return
        }
        GlobalScope.launch {
            delay(delayTime)
            this@UniMessageActivity.finish()
        }
    }

    private fun handleMessage(event: String, data: String?) {
        // Only candidate packages that are installed pass the filter, and each is mapped to its
        // display label. This label list feeds the dialog rows and is also read back when a row is
        // picked.
        if (event == "unimp-call-map") {
            val appList = mutableListOf("com.baidu.BaiduMap", "com.autonavi.minimap", "com.tencent.map")
                .filter { DeviceUtils.getInstance().checkAppsIsInstall(it) }
                .map { packageName ->
                    if (packageName == "com.autonavi.minimap") "高德地图"
                    else if (packageName == "com.tencent.map") "腾讯地图"
                    else "百度地图"
                }
            Log.i("mapList", appList.size.toString())
            // A malformed or null payload gives null here instead of throwing, which routes to the
            // error toast below.
            val basicEntity = try {
                Gson().fromJson<OpenMapBean>(data, OpenMapBean::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
            if (basicEntity == null) {
                ToastUtils.showToast("地址错误")
                delayFinishActivity(1000L)
                return
            }
            // This check runs after parsing, so a bad payload is reported before a missing map
            // app.
            if (appList.isEmpty()) {
                ToastUtils.showToast("未找到地图软件")
                delayFinishActivity(1000L)
                return
            }
            val menu = SelectionDialogFragment(this)
            menu.setTitle("选择地图")
                .setMenusWithMenuSelectedListener(appList.toMutableList(),
                    object : SelectionDialogFragment.OnMenuSelectedListener {
                        override fun onMenuSelected(
                            which: Int,
                            dialogInterface: DialogInterface?
                        ) {
                            // which indexes the same list given to the dialog, so it maps back to
                            // one installed app. The when branches must match the labels produced
                            // above exactly, or no map opens.
                            val selectedAppName = appList[which]
                            when (selectedAppName) {
                                "百度地图" -> DeviceUtils.getInstance().openBaiduMap(
                                    this@UniMessageActivity,
                                    basicEntity.latitude,
                                    basicEntity.longitude,
                                    basicEntity.address
                                )
                                "腾讯地图" -> DeviceUtils.getInstance().openTencent(
                                    this@UniMessageActivity,
                                    basicEntity.latitude,
                                    basicEntity.longitude,
                                    basicEntity.address
                                )
                                "高德地图" -> DeviceUtils.getInstance().openGaoDeMap(
                                    this@UniMessageActivity,
                                    basicEntity.latitude,
                                    basicEntity.longitude,
                                    basicEntity.address
                                )
                            }
                            dialogInterface?.dismiss()
                        }
                    })
            // Both dismiss and cancel schedule the finish after 300 ms, so picking a row (which
            // dismisses) and backing out both close the activity.
            menu.setOnDismissListener {
                delayFinishActivity(300L)
            }
            menu.setOnCancelListener {
                delayFinishActivity(300L)
            }
            menu.show()
        } else if (event == "unimp-call-share") {
            val basicEntity = try {
                Gson().fromJson<MiniShareBean>(data, MiniShareBean::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
            if (basicEntity == null) {
                ToastUtils.showToast("分享失败")
                delayFinishActivity(1000L)
                return
            }
            // The load uses getAppContext() rather than this activity. The share is started only
            // inside the callback because the loaded bitmap is one of shareMiniProgram's
            // arguments.
            Glide.with(getAppContext()).asBitmap().load(basicEntity.smallAvatar).into(
                object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap>?
                    ) {
                        // The activity is finished first, then the share is started with the
                        // payload's path, a title built from its name, and the loaded bitmap.
                        this@UniMessageActivity.finish()
                        WxLogin.getInstance().shareMiniProgram(
                            basicEntity.path,
                            "分享了一条${basicEntity.name}的冒泡～",
                            resource,
                            null
                        )
                    }

                    // A failed image load cancels the share completely, with the same toast and
                    // one-second delay as a parse failure.
                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        super.onLoadFailed(errorDrawable)
                        ToastUtils.showToast("分享失败")
                        delayFinishActivity(1000L)
                    }
                }
            )
        } else {
            // Unrecognised events close without any feedback.
            finish()
        }
    }


}
