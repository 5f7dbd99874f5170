/*
 * Builds a centered confirm dialog. Its title, message, button labels, colors, image and
 * single-button mode are stored by chained setters, and each setter returns the same dialog. The
 * setters only store values. refreshView copies them onto the views when onCreate runs and after
 * every show(), so changes made while the dialog is visible appear only at the next show(). Button
 * clicks go to the stored lambdas, which receive the dialog; nothing here dismisses it on a click.
 */
package com.taldatix.app.widget.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes

import com.taldatix.app.R
import com.taldatix.app.utils.DeviceUtils

/**
 * The context is forced non-null, so passing null throws at construction.
 */
class CommonDialog(context: Context?) : Dialog(context!!, R.style.CustomDialog) {

    private lateinit var cancelBtn: Button
    private lateinit var sureBtn: Button
    private lateinit var titleTv: TextView
    private lateinit var messageTv: TextView
    private lateinit var imageIv: ImageView
    private lateinit var columnLineView: View

    /**
     * -1 in the color fields means unset. The title and message colors are resource IDs that fall
     * back to default resources. The button colors are color ints, and when unset the layout's
     * color is left in place.
     */
    private var sureText: String? = null//确定按钮文字
    private var sureTextColor: Int = -1//确定按钮文字颜色
    private var cancelText: String? = null//取消按钮文字
    private var cancelTextColor: Int = -1//取消按钮文字颜色
    private var title: String? = null//标题
    private var message: String? = null//消息
    private var titleColor: Int = -1//标题颜色
    private var messageColor: Int = -1//消息颜色

    private var onSureClick: ((CommonDialog) -> Unit)? = null
    private var onCancelClick: ((CommonDialog) -> Unit)? = null

    /**
     * -1 means no image, and refreshView then hides the ImageView.
     */
    private var imageResId = -1

    /**
     * When true, refreshView hides the cancel button and the divider beside it, leaving only the
     * confirm button.
     */
    private var isSingle: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_view)
        val window = window!!
        val params = window.attributes
        params.gravity = Gravity.CENTER
        // Width is three quarters of the screen width from DeviceUtils, e.g. 1080 px gives 810 px.
        params.width = DeviceUtils.getInstance().screenWidth * 3 / 4
        window.attributes = params
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Views must be looked up before refreshView touches the lateinit fields, which would
        // throw if read unassigned.
        initView()
        refreshView()
        initEvent()
    }

    private fun initEvent() {
        // Neither button dismisses the dialog itself, and with no lambda set a click does nothing.
        sureBtn.setOnClickListener {
            onSureClick?.invoke(this)
        }
        cancelBtn.setOnClickListener {
            onCancelClick?.invoke(this)
        }
    }

    private fun refreshView() {
        val isTitleEmpty = TextUtils.isEmpty(title)
        if (!isTitleEmpty) {
            titleTv.text = title
            titleTv.visibility = View.VISIBLE
        } else {
            titleTv.visibility = View.GONE
        }
        // The default is written back into the field, so later refreshes reuse it instead of -1.
        if (titleColor == -1) {
            titleColor = R.color.title_color
        }
        titleTv.setTextColor(context.resources.getColor(titleColor))
        // A null or empty message leaves the text view as it was, keeping the layout's text or an
        // earlier message. Unlike the title, the message view is never hidden.
        if (!TextUtils.isEmpty(message)) {
            messageTv.text = message
        }
        if (messageColor == -1) {
            messageColor = R.color.color_9
        }
        messageTv.setTextColor(context.resources.getColor(messageColor))
        // Null or empty labels fall back to string resources, e.g. setSureText("") still shows the
        // text_sure string.
        if (!TextUtils.isEmpty(sureText)) {
            sureBtn.text = sureText
        } else {
            sureBtn.text = context.resources.getString(R.string.text_sure)
        }
        if (sureTextColor != -1) {
            sureBtn.setTextColor(sureTextColor)
        }
        if (!TextUtils.isEmpty(cancelText)) {
            cancelBtn.text = cancelText
        } else {
            cancelBtn.text = context.resources.getString(R.string.text_cancel)
        }
        if (cancelTextColor != -1) {
            cancelBtn.setTextColor(cancelTextColor)
        }
        if (imageResId != -1) {
            imageIv.setImageResource(imageResId)
            imageIv.visibility = View.VISIBLE
        } else {
            imageIv.visibility = View.GONE
        }
        if (isSingle) {
            columnLineView.visibility = View.GONE
            cancelBtn.visibility = View.GONE
        } else {
            cancelBtn.visibility = View.VISIBLE
            columnLineView.visibility = View.VISIBLE
        }
    }

    override fun show() {
        // On the first show, super.show() runs onCreate, which already refreshes. Refreshing here
        // applies setter calls made before any later show().
        super.show()
        refreshView()
    }

    private fun initView() {
        cancelBtn = findViewById(R.id.negtive)
        sureBtn = findViewById(R.id.positive)
        titleTv = findViewById(R.id.title)
        messageTv = findViewById(R.id.message)
        imageIv = findViewById(R.id.image)
        columnLineView = findViewById(R.id.column_line)
    }

    fun setOnSureClick(click: (CommonDialog) -> Unit): CommonDialog {
        this.onSureClick = click
        return this
    }

    fun setOnCancelClick(click: (CommonDialog) -> Unit): CommonDialog {
        this.onCancelClick = click
        return this
    }

    fun getMessage(): String? = message

    fun setMessage(message: String?): CommonDialog {
        this.message = message
        return this
    }

    fun getTitle(): String? = title

    fun setTitle(title: String?): CommonDialog {
        this.title = title
        return this
    }

    /**
     * Takes a color resource ID, not a color int, because refreshView resolves it through
     * getColor.
     */
    fun setTitleColor(@ColorRes color: Int): CommonDialog {
        this.titleColor = color
        return this
    }

    fun setMessageColor(@ColorRes color: Int): CommonDialog {
        this.messageColor = color
        return this
    }

    /**
     * Wraps the Dialog method so it can sit in a setter chain.
     */
    fun setCanceledOutside(can: Boolean): CommonDialog {
        setCanceledOnTouchOutside(can)
        return this
    }

    fun setBackCancelable(can: Boolean): CommonDialog {
        setCancelable(can)
        return this
    }

    fun getSureText(): String? = sureText

    fun setSureText(positive: String?): CommonDialog {
        this.sureText = positive
        return this
    }

    /**
     * Takes a color int that is applied directly, unlike the title and message colors.
     */
    fun setSureTextColor(@ColorInt color: Int): CommonDialog {
        this.sureTextColor = color
        return this
    }

    fun getCancelText(): String? = cancelText

    fun setCancelText(negtive: String?): CommonDialog {
        this.cancelText = negtive
        return this
    }

    fun setCancelTextColor(@ColorInt color: Int): CommonDialog {
        this.cancelTextColor = color
        return this
    }

    fun getImageResId(): Int = imageResId

    fun isSingle(): Boolean = isSingle

    fun setSingle(single: Boolean): CommonDialog {
        isSingle = single
        return this
    }

    fun setImageResId(@DrawableRes imageResId: Int): CommonDialog {
        this.imageResId = imageResId
        return this
    }

}
