/*
 * Caps a GridView's height during measurement, either at a fixed pixel maximum or at a fraction of
 * the screen height, each reduced by needLessHeight. The limits come from the
 * MaxHeightRecyclerView attributes or from the two-argument constructor. The one-argument
 * constructor leaves both limits unset, so measurement passes through unchanged.
 */
package com.taldatix.app.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.GridView
import com.taldatix.app.R
import com.taldatix.app.utils.DeviceUtils

class MaxHeightGridView : GridView {
    private var mMaxHeight: Int = -1
    private var mPercentage = -1f
    private var needLessHeight: Int = 0

    constructor(context: Context) : super(context) {}

    constructor(context: Context, mMaxHeight: Int) : super(context) {
        this.mMaxHeight = mMaxHeight
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initialize(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        initialize(context, attrs)
    }

    private fun initialize(context: Context, attrs: AttributeSet?) {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightRecyclerView)
        mMaxHeight = ta.getLayoutDimension(R.styleable.MaxHeightRecyclerView_mhrv_maxHeight, mMaxHeight)
        mPercentage = ta.getFloat(R.styleable.MaxHeightRecyclerView_mhrv_percentage, mPercentage)
        needLessHeight = ta.getLayoutDimension(R.styleable.MaxHeightRecyclerView_mhrv_needLessHeight, 0)
        ta.recycle()
    }

    /**
     * A positive maximum wins over the percentage; a layout value of match_parent or wrap_content
     * reads as negative and falls through. Either cap replaces the parent's height spec with an
     * AT_MOST spec. Example: screen height 2000, percentage 0.5 and needLessHeight 100 give 900.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var heightMeasureSpec = heightMeasureSpec
        if (mMaxHeight > 0) {
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(mMaxHeight - needLessHeight, View.MeasureSpec.AT_MOST)
        } else if (mPercentage >= 0) {
            val deviceHeight = DeviceUtils.getInstance().getScreenHeight()
            val height = (deviceHeight * mPercentage).toInt() - needLessHeight
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST)
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
}
