/*
 * Gives a RecyclerView a ceiling on its measured height, taken either from a fixed pixel maximum
 * or from a share of the screen height, minus needLessHeight. initialize reads the three limits
 * from XML. The constructor taking mMaxHeight sets only the fixed cap and leaves the percentage at
 * -1.
 */
package com.taldatix.app.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.taldatix.app.R
import com.taldatix.app.utils.DeviceUtils

class MaxHeightRecyclerView : RecyclerView {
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
     * Whenever a limit applies, the parent's height spec is discarded, so the list can be shorter
     * than its content but never taller than the cap. Example: a maximum of 600 px with
     * needLessHeight 50 yields AT_MOST 550. With no maximum, a percentage of 0.3 on a 1000 px
     * screen gives 300.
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
