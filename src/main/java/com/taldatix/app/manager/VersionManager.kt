/*
 * Turns a version-check result into an update prompt, then downloads and launches installation of
 * the new APK. checkVersion either opens the update dialog or shows a toast. It also sets the
 * companion-level isNeedLogOut flag, which every instance shares. Choosing update runs
 * downloadApp, which shows a blocking progress dialog and feeds download callbacks back to the UI
 * through runOnUiThread. On success it shows an install dialog and also starts installation at
 * once. On failure it offers a retry, which loops back to downloadApp, or opens the URL in a
 * browser.
 */
package com.taldatix.app.manager

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.util.Log
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentActivity
import com.taldatix.app.R
import com.taldatix.app.bean.CheckVersionBean
import com.taldatix.app.network.ReqState
import com.taldatix.app.utils.DownloadUtil
import com.taldatix.app.utils.toast.ToastUtils
import com.taldatix.app.widget.dialog.CommonDialog
import com.taldatix.app.widget.dialog.DownProgressDialog
import java.io.File

class VersionManager(private val activity: FragmentActivity) {

    companion object {

        fun with(activity: FragmentActivity): VersionManager {
            return VersionManager(activity)
        }
        /**
         * Reset to false on every checkVersion call and set to true only for an Error state whose
         * message is exactly "未知的版本号".
         */
        var isNeedLogOut = false
        /**
         * Marker in the server's feature text that is turned into a line break, so "a$b" is shown
         * as "a" and "b" on two lines.
         */
        private const val newLine = "$"
    }
    /**
     * 检查版本
     */
    fun checkVersion(
        checkVersionBean: CheckVersionBean,
        needShowHint: Boolean = false
    ) {
        // Cleared first so that a true left over from an earlier check does not survive a later
        // successful one.
        isNeedLogOut = false
        if (checkVersionBean.state == ReqState.Success) {
            if (checkVersionBean.need_update == 1) {// 有新版本
                showUpdateDialog(checkVersionBean)
            } else {// 已经是最新版本
                if (needShowHint) {
                    ToastUtils.showToast("当前已经是最新版本")
                }
            }
        } else {
            if (checkVersionBean.state == ReqState.Error && checkVersionBean.message == "未知的版本号"){
                isNeedLogOut = true
            }
            // A failed check that came with needShowHint still shows the same "already latest"
            // toast as a successful check.
            if (needShowHint) {
                ToastUtils.showToast("当前已经是最新版本")
            }
        }
    }

    private fun showUpdateDialog(checkVersionBean: CheckVersionBean) {
        // A null feature gives an empty dialog message rather than failing.
        val content = checkVersionBean.feature?.replace(newLine, "\n") ?: ""
        CommonDialog(activity)
            .setTitle("发现新版本(${checkVersionBean.version})").setMessage(content)
            .setSureText("更新").setBackCancelable(false).setCanceledOutside(false)
            .setOnSureClick {
                val url = checkVersionBean.url
                // With a null url the dialog just closes and nothing is downloaded.
                if (url != null) {
                    downloadApp(url)
                }
                it.dismiss()
            }.setOnCancelClick {
                // When force_update is 1, refusing the update closes the whole activity; any other
                // value only closes the dialog.
                if (checkVersionBean.force_update == 1) {// 强制更新
                    activity.finish()
                } else {
                    it.dismiss()
                }
            }.show()
    }

    private fun downloadApp(url: String) {
        val pd = DownProgressDialog(activity)
        pd.setCanceledOnTouchOutside(false)
        pd.setCancelable(false)
        pd.show()
        // Saves into the app-specific external Downloads folder under a fixed file name; the !!
        // throws if that folder is unavailable.
        DownloadUtil.getInstance().download(url, activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)!!.absolutePath, "liexing_mx.apk", object :
            DownloadUtil.OnDownloadListener {

            override fun onDownloadSuccess(file: File) {
                // Dialog work is posted to the main thread because the listener callbacks are
                // handled through runOnUiThread here.
                activity.runOnUiThread {
                    if (pd.isShowing) {
                        pd.dismiss()
                    }
                    showDownSuccessDialog(file)
                }
                // Installation is started immediately, and the success dialog's button can start
                // it again.
                installApk(file)
            }

            override fun onDownloading(progress: Int) {
                activity.runOnUiThread {
                    pd.setProgress(progress)
                }
            }

            override fun onDownloadFailed(e: Exception) {
                activity.runOnUiThread {
                    if (pd.isShowing) {
                        pd.dismiss()
                    }
                    showDownFailedDialog(url)
                }
            }
        })
    }

    private fun showDownSuccessDialog(file: File) {
        CommonDialog(activity).setTitle("提示")
            .setMessage("下载成功！")
            .setSureText("去安装").setSureTextColor(ContextCompat.getColor(activity, R.color.main_color)).setSingle(true).setBackCancelable(false)
            .setCanceledOutside(false).setOnSureClick {
                installApk(file)
                it.dismiss()
            }.setOnCancelClick {
                it.dismiss()
            }.show()
    }

    private fun showDownFailedDialog(url: String) {
        CommonDialog(activity).setTitle("提示").setTitleColor(R.color.red_color)
            .setMessage("下载失败！")
            .setCancelText("浏览器下载").setSureText("重新下载").setSingle(false).setBackCancelable(false)
            .setCanceledOutside(false).setOnSureClick {
                // Retrying creates a fresh progress dialog through downloadApp.
                downloadApp(url)
                it.dismiss()
            }.setOnCancelClick {
                browserShow(url)
                it.dismiss()
            }.show()
    }


    /**
     * 安装apk
     */
    private fun installApk(file: File) {
        try {
            Log.i("文件地址", file.absolutePath)
            val intent = Intent(Intent.ACTION_VIEW)
            val uri: Uri
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                //兼容 android 7.0
                uri = FileProvider.getUriForFile(activity, "com.taldatix.app.provider", file)
                // Assigning flags replaces any earlier value, and NEW_TASK is added on top of it.
                intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            } else {
                uri = Uri.fromFile(file)
            }
            intent.setDataAndType(uri, "application/vnd.android.package-archive")
            activity.startActivity(intent)
        } catch (e: Exception) {
            // Any failure, such as no app being able to handle the intent, is only printed, so the
            // user sees nothing.
            e.printStackTrace()
        }
    }

    private fun browserShow(url: String) {
        try {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(url)
            // If no browser can open the URL, the exception is caught and only printed.
            activity.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
