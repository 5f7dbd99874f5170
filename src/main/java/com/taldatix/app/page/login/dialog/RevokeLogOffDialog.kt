/*
 * Shows a centered confirmation dialog with a sure button and a cancel button, and the caller
 * registers a callback for each through chainable setters before showing it. onCreate inflates the
 * layout, sizes and centers the window, and only then looks up the views and attaches click
 * listeners. Each callback receives the dialog itself, so the caller decides whether it closes.
 */
package com.taldatix.app.page.login.dialog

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

/**
 * A null context throws a NullPointerException here, because of the non-null assertion.
 */
class RevokeLogOffDialog(context: Context?) :
  Dialog(context!!, R.style.CustomDialog) {

  private var onSureClick: ((Dialog) -> Unit)? = null
  private var onCancelClick: ((Dialog) -> Unit)? = null
  private var isSingle: Boolean = false
  private lateinit var imageIv: ImageView
  private lateinit var cancelBtn: Button
  private lateinit var sureBtn: Button
  private lateinit var titleTv: TextView
  private lateinit var messageTv: TextView

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    setContentView(R.layout.dialog_view_revoke_log_off)
    val window = this.window!!
    val layoutParams = window.attributes
    with(layoutParams) {
      gravity = Gravity.CENTER
      // dialog takes five sixths of the screen width
      width = DeviceUtils.getInstance().screenWidth * 5 / 6
    }
    window.attributes = layoutParams
    window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    // Taps outside the dialog no longer close it; the back key can still cancel it without running
    // onCancelClick.
    setCanceledOnTouchOutside(false)
    // initView must run before initEvent: the listeners use lateinit views, which throw if they
    // are read before they are assigned.
    initView()
    initEvent()

  }

  /**
   * The callbacks are read at click time, so a setter called after show still works; with no
   * callback set, a click does nothing and the dialog stays open.
   */
  private fun initEvent() {
    sureBtn.setOnClickListener {
      onSureClick?.invoke(this)
    }
    cancelBtn.setOnClickListener {
      onCancelClick?.invoke(this)
    }
    // tapping the image acts like the cancel button
    imageIv.setOnClickListener {
      onCancelClick?.invoke(this)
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
   * Returns this, so the setters can be chained.
   */
  fun setOnSureClick(click: ((Dialog) -> Unit)): RevokeLogOffDialog {
    this.onSureClick = click
    return this
  }

  fun setOnCancelClick(click: ((Dialog) -> Unit)): RevokeLogOffDialog {
    this.onCancelClick = click
    return this
  }
}
