/*
 * Shows a bottom-anchored, screen-wide log-off dialog whose buttons run callbacks that the caller
 * supplies. Callers chain setOnSureClick and setOnCancelClick, which store lambdas and return the
 * dialog, and then call show. onCreate inflates the layout, sizes the window, looks up the views
 * and wires the clicks. The cancel button and the image both run the same cancel callback. Each
 * callback receives this dialog, and no button dismisses the dialog on its own.
 */
package com.taldatix.app.page.mine.logOff.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.taldatix.app.R
import com.taldatix.app.utils.DeviceUtils

class LogOffDialog(context: Context?) : Dialog(context!!, R.style.CustomDialog) {
    private var isSingle: Boolean = false
    private lateinit var titleTv: TextView
    private lateinit var messageTv: TextView
    private lateinit var sureBtn: Button
    private lateinit var cancelBtn: Button
    private lateinit var imageIv: ImageView
    /**
     * Called with this dialog when the sure button is tapped; while it is null, the tap does
     * nothing.
     */
    private var onSureClick: ((Dialog) -> Unit)? = null


    /**
     * Shared by the cancel button and the image; until setOnCancelClick is called, taps on both
     * are ignored.
     */
    private var onCancelClick: ((Dialog) -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_view_log_off)
        val window = window!!
        // The attributes are changed and then assigned back to the window so that the bottom
        // gravity and full screen width take effect.
        val attributes = window.attributes
        attributes.gravity = Gravity.BOTTOM
        attributes.width = DeviceUtils.getInstance().screenWidth
        window.attributes = attributes
        // A transparent window background means only the layout's own drawn background shows
        // around the content.
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // initView must run before initEvent, because initEvent uses the lateinit views that
        // initView assigns.
        initView()
        initEvent()
    }


    private fun initEvent() {
        sureBtn.setOnClickListener {
            // The callback is read at tap time, so a setter called after show still takes effect.
            onSureClick?.let { it1 -> it1(this) }
        }
        cancelBtn.setOnClickListener {
            onCancelClick?.let { it1 -> it1(this) }
        }
        imageIv.setOnClickListener {
            onCancelClick?.let { it1 -> it1(this) }
        }
    }


    override fun show() {
        super.show()
    }

    private fun initView() {
        cancelBtn = findViewById(R.id.negtive)
        sureBtn = findViewById(R.id.positive)
        titleTv = findViewById(R.id.title)
        messageTv = findViewById(R.id.message)
        imageIv = findViewById(R.id.image)
    }


    /**
     * Returns this so that setters can be chained before show.
     */
    fun setOnSureClick(click: (Dialog) -> Unit): LogOffDialog {
        onSureClick = click
        return this
    }

    fun setOnCancelClick(click: (Dialog) -> Unit): LogOffDialog {
        onCancelClick = click
        return this
    }


}
