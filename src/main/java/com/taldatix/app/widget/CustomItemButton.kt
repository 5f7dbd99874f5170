/*
 * Builds a row by inflating a layout into this FrameLayout and wiring its left icon, left text,
 * right text, left-right text, bottom divider and message badge. Every constructor routes to init.
 * init finds the child views, reads the CustomItemButton XML attributes and applies only those
 * that were set, leaving the layout's defaults otherwise. Callers then reach the child views
 * through the read-only properties and update the badge with setMessageCount.
 */
package com.taldatix.app.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.taldatix.app.R

/**
 * 自定义按钮Item
 */
class CustomItemButton : FrameLayout {
    /**
     * The public getters expose the nullable child views found in init; each stays null if the
     * layout has no matching id.
     */
    val ivLeft get() = mIvLeft
    private var mIvLeft: ImageView? = null

    val tvLeft get() = mTvLeft
    private var mTvLeft: TextView? = null

    val tvRight get() = mTvRight
    private var mTvRight: TextView? = null

    val tvLeftRight get() = mTvLeftRight
    private var mTvLeftRight: TextView? = null


    private var mVBottomDriver: View? = null

    /**
     * lateinit and non-null, so the layout must contain tv_message; it is assigned in init before
     * the setMessageCount call there.
     */
    private lateinit var mTvMessage: TextView

    constructor(context: Context) : super(context) {
        init(context, null, 0)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(context, attrs, defStyleAttr)
    }


    private fun init(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        LayoutInflater.from(context).inflate(R.layout.view_custom_item_button, this)

        mIvLeft = findViewById(R.id.iv_bt_left)
        mTvLeft = findViewById(R.id.tv_bt_left)
        mTvRight = findViewById(R.id.tv_bt_right)
        mTvLeftRight = findViewById(R.id.tv_bt_right_left)
        mVBottomDriver = findViewById(R.id.v_buttom_driver)
        mTvMessage = findViewById(R.id.tv_message)

        // 按 R.styleable.CustomItemButton 中的下标读取属性
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomItemButton)
        val ivLeftDrawable = typedArray.getDrawable(R.styleable.CustomItemButton_ibLeftDrawable)
        typedArray.getDrawable(R.styleable.CustomItemButton_ibRightImage)
        val tvLeftText = typedArray.getString(R.styleable.CustomItemButton_ibLeftText)
        val tvRightText = typedArray.getString(R.styleable.CustomItemButton_ibRightText)
        val tvRightDrawable = typedArray.getDrawable(R.styleable.CustomItemButton_ibRightTextDrawable)
        val tvRightHintText = typedArray.getString(R.styleable.CustomItemButton_ibRightHintText)
        val tvLeftColor = typedArray.getColorStateList(R.styleable.CustomItemButton_ibLeftTextColor)
        val tvRightColor = typedArray.getColorStateList(R.styleable.CustomItemButton_ibRightTextColor)
        val hintColor = typedArray.getColorStateList(R.styleable.CustomItemButton_ibRightHintColor)
        // The divider defaults to visible; only an explicit false hides it.
        val haveBottomDriver =
            typedArray.getBoolean(R.styleable.CustomItemButton_ibShowBottomDriver, true)
        // The left-right text and hint go to mTvLeftRight, while mTvLeft takes ibLeftText.
        val tvLeftRightText = typedArray.getString(R.styleable.CustomItemButton_ibLeftRightText)
        val tvLeftRightHint = typedArray.getString(R.styleable.CustomItemButton_ibLeftRightHint)
        val msgCount = typedArray.getInteger(
            R.styleable.CustomItemButton_ibMessageCount, 0
        )
        // Every value is read before recycle, since the TypedArray must not be used afterwards.
        typedArray.recycle()
        // Missing or empty strings leave the layout's own text untouched rather than clearing it.
        if (!TextUtils.isEmpty(tvLeftText)) {
            mTvLeft?.text = tvLeftText
        }
        if (tvLeftColor != null) {
            mTvLeft?.setTextColor(tvLeftColor)
        }
        if (tvRightColor != null) {
            mTvRight?.setTextColor(tvRightColor)
        }
        if (hintColor != null) {
            mTvRight?.setHintTextColor(hintColor)
        }

        if (!TextUtils.isEmpty(tvRightText)) {
            mTvRight?.text = tvRightText
        }
        if (!TextUtils.isEmpty(tvRightHintText)) {
            mTvRight?.hint = tvRightHintText
        }
        if (!TextUtils.isEmpty(tvLeftRightText)) {
            mTvLeftRight?.text = tvLeftRightText
        }
        if (!TextUtils.isEmpty(tvLeftRightHint)) {
            mTvLeftRight?.hint = tvLeftRightHint
        }

        // setCompoundDrawables draws using the drawable's current bounds, so they are set to its
        // minimum size first. Without this, the drawable keeps empty bounds and does not show.
        if (tvRightDrawable != null) {
            tvRightDrawable.setBounds(
                0, 0,
                tvRightDrawable.minimumWidth,
                tvRightDrawable.minimumHeight
            )
            mTvRight?.setCompoundDrawables(null, null, tvRightDrawable, null)
        }
        mVBottomDriver?.visibility = if (haveBottomDriver) View.VISIBLE else View.GONE
        // With no ibLeftDrawable the icon is GONE, so it takes no space in the row.
        if (ivLeftDrawable == null) {
            mIvLeft?.visibility = View.GONE
        } else {
            mIvLeft?.visibility = View.VISIBLE
            mIvLeft?.setImageDrawable(ivLeftDrawable)
        }

        // msgCount defaults to 0, so the badge starts hidden unless the attribute is set.
        setMessageCount(msgCount)
    }

    /**
     * Caps the shown count: 5 shows "5" and 150 shows "99+". A count of 0 or less hides the badge,
     * though its text is still set.
     */
    fun setMessageCount(count: Int) {
        mTvMessage.text = if (count > 99) "99+" else "$count"
        mTvMessage.visibility = if (count > 0) View.VISIBLE else View.GONE
    }
}
