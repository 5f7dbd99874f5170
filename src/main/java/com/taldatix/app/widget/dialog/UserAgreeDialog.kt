/*
 * Shows agreement text whose two bracketed titles are clickable spans, plus confirm and cancel
 * buttons. A tap on a title calls onContentClick with which title it was. Each button closes the
 * dialog and then calls onSureOrCancelClick. The callback is read at tap time, so
 * setUserAgreeClick may come after show.
 */
package com.taldatix.app.widget.dialog

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import com.taldatix.app.R
import com.taldatix.app.utils.DeviceUtils

/**
 * 首次启动的用户协议与隐私政策弹窗，不可取消，只能同意或不同意
 */
class UserAgreeDialog(activity: Activity) : Dialog(activity, R.style.CustomDialog) {

    private var userAgreeClick: UserAgreeClick? = null

    interface UserAgreeClick {
        /**
         * @param isUser true为用户协议，false为隐私政策
         */
        fun onContentClick(isUser: Boolean)

        fun onSureOrCancelClick(isSure: Boolean)
    }

    fun setUserAgreeClick(click: UserAgreeClick) {
        userAgreeClick = click
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_user_agree)
        // Back presses and outside touches do not close it, so among the dialog's own controls
        // only the two buttons do.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // Makes the dialog four fifths of the screen width, so 1080 px gives 864.
            attributes = attributes.apply { width = DeviceUtils.getInstance().screenWidth * 4 / 5 }
        }
        val user = "《用户协议》"
        val privacy = "《隐私政策》"
        val content = "欢迎使用！请您仔细阅读$user" + "和$privacy，了解我们如何收集、使用您的个人信息。同意后即可开始使用。"
        val spannable = SpannableString(content)
        // indexOf finds each title's first occurrence. Each title appears once in the text, so
        // each span covers exactly its title.
        spannable.setSpan(AgreementSpan(true), content.indexOf(user), content.indexOf(user) + user.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannable.setSpan(AgreementSpan(false), content.indexOf(privacy), content.indexOf(privacy) + privacy.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        findViewById<TextView>(R.id.mTvContent).apply {
            text = spannable
            // Without LinkMovementMethod the TextView would not pass taps to the clickable spans.
            movementMethod = LinkMovementMethod.getInstance()
        }
        findViewById<View>(R.id.mTvSure).setOnClickListener {
            dismiss()
            userAgreeClick?.onSureOrCancelClick(true)
        }
        findViewById<View>(R.id.mTvCancel).setOnClickListener {
            dismiss()
            userAgreeClick?.onSureOrCancelClick(false)
        }
    }

    private inner class AgreementSpan(private val isUser: Boolean) : ClickableSpan() {
        override fun onClick(widget: View) {
            userAgreeClick?.onContentClick(isUser)
        }
    }
}
