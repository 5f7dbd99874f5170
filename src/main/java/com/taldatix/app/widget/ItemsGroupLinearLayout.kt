/*
 * Lays out a horizontal row of single-line TextView tags, one per string passed to addItem or
 * addItems, each with a right margin of 20 px. Styling is read from XML attributes once at
 * construction and kept in the private fields, so setTextColor and setNeedHighlight only affect
 * tags built after the call. Strings that Utils.isContainHtmlTag flags have their markup removed
 * by Utils.removeHtmlTag. When highlighting is on, those strings also get a fixed colour and a
 * selected background instead of the configured ones.
 */
package com.taldatix.app.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.taldatix.app.R
import com.taldatix.app.utils.DeviceUtils
import com.taldatix.app.utils.Utils

class ItemsGroupLinearLayout : LinearLayout {
    private var textSize: Int = 0
    private var textPaddingLeft: Int = 0
    private var textPaddingRight: Int = 0
    private var textPaddingTop: Int = 0
    private var textPaddingBottom: Int = 0
    private var textColor: Int = 0
    private var textBackground: Int = 0
    private var isNeedHighlight: Boolean = false

    constructor(context: Context) : super(context) {
        initContentView()
        initAttrs(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initContentView()
        initAttrs(context, attrs)
    }

    /**
     * Unset attributes fall back to raw pixel defaults: 24 px left and right padding, and 12 px (8
     * * 1.5 truncated) top and bottom. Only the text size default goes through DeviceUtils.dip2px.
     * The TypedArray is recycled once every read is done, so no attribute may be read after the
     * recycle call.
     */
    fun initAttrs(context: Context, attrs: AttributeSet?) {
        val mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.TaldatixHorizontalScrollView)
        textSize = mTypedArray.getDimensionPixelSize(R.styleable.TaldatixHorizontalScrollView_taldatix_textSize, DeviceUtils.getInstance().dip2px(context, 12f))
        textPaddingLeft = mTypedArray.getDimensionPixelSize(R.styleable.TaldatixHorizontalScrollView_taldatix_textPaddingLeft, 8 * 3)
        textPaddingRight = mTypedArray.getDimensionPixelSize(R.styleable.TaldatixHorizontalScrollView_taldatix_textPaddingRight, 8 * 3)
        textPaddingTop = mTypedArray.getDimensionPixelSize(R.styleable.TaldatixHorizontalScrollView_taldatix_textPaddingTop, (8 * 1.5).toInt())
        textPaddingBottom = mTypedArray.getDimensionPixelSize(R.styleable.TaldatixHorizontalScrollView_taldatix_textPaddingBottom, (8 * 1.5).toInt())
        textColor = mTypedArray.getColor(R.styleable.TaldatixHorizontalScrollView_taldatix_textColor, Color.parseColor("#666666"))
        textBackground = mTypedArray.getResourceId(R.styleable.TaldatixHorizontalScrollView_taldatix_textBackground, R.color.xz_tag_bg_color)
        mTypedArray.recycle()
    }

    fun setTextColor(textColor: Int) {
        this.textColor = textColor
    }

    private fun initContentView() {
        orientation = LinearLayout.HORIZONTAL
        isNeedHighlight = false
    }

    fun setNeedHighlight(needHighlight: Boolean) {
        isNeedHighlight = needHighlight
    }

    /**
     * Padding and size are applied to every tag from the stored fields. Colour and background
     * start from the configured values and are swapped only for a marked string while highlighting
     * is on. Example: with isNeedHighlight false, a marked string keeps textColor and
     * textBackground but is still shown with its tags removed.
     */
    protected fun buildTagByString(tagName: String): View {
        val itemView = TextView(context)
        itemView.setSingleLine()
        var realName = tagName
        var color = textColor
        var background = textBackground

        if (Utils.isContainHtmlTag(tagName)) {
            if (isNeedHighlight) {
                color = Color.parseColor("#74777C")
                background = R.drawable.xz_item_tag_selected
            }
            realName = Utils.removeHtmlTag(tagName)
        }

        itemView.setPadding(textPaddingLeft, textPaddingTop, textPaddingRight, textPaddingBottom)
        itemView.setBackgroundResource(background)
        itemView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
        itemView.setTextColor(color)
        itemView.text = realName
        return itemView
    }

    fun addItem(tagName: String) {
        this.addView(buildTagByString(tagName), buildChildItemLayoutParams())
    }

    /**
     * A null list adds nothing, and an empty list gives the range 0..-1, which runs no iterations.
     * Tags are appended after any existing children, in list order.
     */
    fun addItems(tags: List<String>?) {
        if (tags != null) {
            for (i in 0..tags.size - 1) {
                addItem(tags[i])
            }
        }
    }

    /**
     * Both branches yield childCount, so this is the number of tag views currently attached.
     */
    fun getItemCounts(): Int {
        if (childCount != 0)
            return childCount
        return 0
    }

    fun clearAll() {
        this.removeAllViews()
    }

    /**
     * Fresh params are built for each child so a margin set here never carries over between tags;
     * the 20 is raw pixels, not dp.
     */
    private fun buildChildItemLayoutParams(): LayoutParams {
        val result = LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT)
        result.rightMargin = 20
        return result
    }

}
