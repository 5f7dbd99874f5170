/*
 * Shows download progress as a bar and two labels, one as a percent and one out of 100.
 * setProgress stores the value and pushes it to the views. If it is called before onCreate, the
 * views are still null, so the value waits in the field until initView applies it.
 */
package com.taldatix.app.widget.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.widget.ProgressBar
import android.widget.TextView

import com.taldatix.app.R

class DownProgressDialog : Dialog {

    private var mProgressBar: ProgressBar? = null
    private var mTvLeftProgress: TextView? = null
    private var mTvRightProgress: TextView? = null

    private var progress = 0

    constructor(context: Context) : super(context, R.style.CustomDialog)

    constructor(context: Context, themeResId: Int) : super(context, themeResId)

    constructor(context: Context, cancelable: Boolean, cancelListener: DialogInterface.OnCancelListener?) : super(context, cancelable, cancelListener)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.view_progress_dialog)
        val window = window
        if (window != null) {
            val attributes = window.attributes
            // Width is 80% of the display width, e.g. 1080 px gives 864 px, and the current height
            // is kept.
            window.setLayout((context.resources.displayMetrics.widthPixels * 0.8).toInt(), attributes.height)
        }
        initView()
    }

    private fun initView() {
        this.mProgressBar = findViewById(R.id.mProgressBar)
        this.mTvLeftProgress = findViewById(R.id.mTvLeftProgress)
        this.mTvRightProgress = findViewById(R.id.mTvRightProgress)
        initProgressView()
    }

    /**
     * The value is not clamped here: 45 gives "45%" and "45/100", and the labels show any other
     * number as given.
     */
    fun setProgress(progress: Int) {
        this.progress = progress
        initProgressView()
    }

    private fun initProgressView() {
        mProgressBar?.progress = progress
        mTvLeftProgress?.text = "$progress%"
        mTvRightProgress?.text = "$progress/100"
    }
}
