/*
 * Cuts the text to what fits in maxLines and ends it with "...", then draws a thick translucent
 * bar under the first four or fewer characters. The bar sits just below the first baseline and is
 * painted before the text.
 */
package com.taldatix.app.widget.textview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.text.SpannableStringBuilder
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.taldatix.app.utils.DeviceUtils

class HotPositionTextView : AppCompatTextView {

    var paint: Paint = Paint()

    constructor(context: Context?) : super(context!!)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    constructor(context: Context?, maxHeight: Int) : super(context!!)

    override fun onDraw(canvas: Canvas?) {
        val text = text
        var end = text.length
        // end moves only when the layout needs more lines than maxLines; it becomes the last
        // visible character of the last allowed line, so maxLines 2 reads line index 1.
        if (layout.lineCount > maxLines) {
            end = layout.getLineVisibleEnd(maxLines - 1)
        }
        if (text.length > end) {
            val builder = SpannableStringBuilder()
            // Two characters are cut before the three-character ellipsis goes on, so end 20 keeps
            // 18 characters plus "...".
            builder.append(text.subSequence(0, end - 2)).append("...")
            setText(builder)
        }

        /**
         * 绘制底线背景
         */
        paint.color = Color.parseColor("#80607ee5")
        paint.strokeWidth = DeviceUtils.getInstance().dip2px(context, 4f).toFloat()
        paint.textSize = textSize
        // Adding 2dp to the distance from the view top to the first baseline puts the bar just
        // under the text.
        val interval = firstBaselineToTopHeight + DeviceUtils.getInstance().dip2px(context, 2f)
        val shownText = this.text.toString()
        // The bar is as wide as the first four characters, or the whole text when it is shorter,
        // measured at the view's text size.
        val length = paint.measureText(shownText.subSequence(0, minOf(4, shownText.length)).toString())
        canvas?.drawLine(paddingStart.toFloat(), interval.toFloat(), paddingStart + length, interval.toFloat(), paint)
        // The text is drawn after the bar, so it shows on top of it.
        super.onDraw(canvas)
    }
}
