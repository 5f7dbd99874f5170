/*
 * Builds modal loading dialogs with the progress_dialog style and a transparent window background.
 * The two builders differ only in layout and in which transparent color resource they use. Dialogs
 * are returned unshown.
 */
package com.taldatix.app.utils

import android.app.Dialog
import android.content.Context
import com.taldatix.app.R

object DialogUtils {

    /**
     * 创建一个进度对话框
     */
    fun createProgressDialog(context: Context?): Dialog {
        // A null context throws here; because the dialog is not cancelable, back presses do not
        // close it and the caller must dismiss it.
        val progressDialog = Dialog(context!!, R.style.progress_dialog)
        progressDialog.setCancelable(false)
        progressDialog.setContentView(R.layout.view_loading_dialog)
        val window = progressDialog.window
        window!!.setBackgroundDrawableResource(R.color.transparency)
        return progressDialog
    }

    /**
     * 创建一个进度对话框
     */
    fun createDefaultProgressDialog(context: Context?): Dialog {
        val progressDialog = Dialog(context!!, R.style.progress_dialog)
        progressDialog.setCancelable(false)
        progressDialog.setContentView(R.layout.loading_dialog)
        val window = progressDialog.window
        window!!.setBackgroundDrawableResource(android.R.color.transparent)
        return progressDialog
    }
}
