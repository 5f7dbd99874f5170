/*
 * Shows one image full screen in a dialog that closes when tapped, leaving the loading of the
 * image to a registered ShowImageViewInterface. The url and loader live in process-wide object
 * state, so the setters must run before start, and their values stay for later calls.
 */
package com.taldatix.photoviewer

import android.app.Dialog
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment

/**
 * 图片查看：全屏显示一张图片，点击关闭；图片由ShowImageViewInterface加载
 */
object PhotoViewer {

    interface ShowImageViewInterface {
        fun show(iv: ImageView, url: String)
    }

    private var mUrl = ""
    private var mShowImageViewInterface: ShowImageViewInterface? = null

    fun setClickSingleImg(url: String, view: View?): PhotoViewer {
        mUrl = url
        return this
    }

    fun setShowImageViewInterface(showImageViewInterface: ShowImageViewInterface): PhotoViewer {
        mShowImageViewInterface = showImageViewInterface
        return this
    }

    fun start(fragment: Fragment) {
        val context = fragment.requireContext()
        val dialog = Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        val imageView = ImageView(context)
        imageView.scaleType = ImageView.ScaleType.FIT_CENTER
        imageView.contentDescription = mUrl
        imageView.setOnClickListener { dialog.dismiss() }
        dialog.setContentView(imageView)
        // If no loader was set, the dialog still opens but the image view stays empty.
        mShowImageViewInterface?.show(imageView, mUrl)
        dialog.show()
    }
}
