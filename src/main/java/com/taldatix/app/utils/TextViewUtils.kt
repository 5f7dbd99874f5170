/*
 * Helps a TextView show one range of its text in another color, optionally clickable, and shortens
 * text to fit a pixel width. setTextViewOneOtherText wraps the text in a SpannableStringBuilder,
 * hands it to setTextViewOtherTextStyle for the spans, then sets LinkMovementMethod so taps reach
 * the clickable span. Both getSubStringIndex overloads rely on TextPaint.breakText: one returns
 * the cut string with a suffix, the other returns how many trailing characters would not fit.
 * getTextWidth measures with a new Paint at a given text size.
 */
package com.taldatix.app.utils

import android.graphics.Color
import android.graphics.Paint
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView

/**
 * Description: 处理TextView显示文本的部分内容，如不同内容显示不同样式、颜色
 *
 */
object TextViewUtils {
    /**
     * TextView 部分文字变色、添加监听
     * @param start 截取字符串开始位置 点击回调也是用同样的位置
     * @param end 截取字符串结束位置
     */
    fun setTextViewOneOtherText(textView: TextView,
                                text: String?,
                                start: Int,
                                end: Int,
                                color: Int,
                                listener: View.OnClickListener?) {
        val style = SpannableStringBuilder().apply { append(text) }
        setTextViewOtherTextStyle(style, start, end, color, listener)
        // Without this movement method a ClickableSpan never receives onClick.
        textView.movementMethod = LinkMovementMethod.getInstance()
        textView.text = style
        // A transparent highlight stops the tapped range from flashing a background color.
        textView.highlightColor = Color.parseColor("#00000000")//消除高亮
    }

    /**
     * TextView 部分文字变色、添加监听
     * @param start 截取字符串开始位置 点击回调也是用同样的位置
     * @param end 截取字符串结束位置
     */
    fun setTextViewOtherTextStyle(
            style: SpannableStringBuilder, start: Int, end: Int, color: Int, listener: View.OnClickListener?) {

        // With a null listener only the color span is applied.
        if (listener != null)
            style.setSpan(object : ClickableSpan() {
                override fun onClick(view: View) {
                    // Taps that AntiShakeUtils.isInvalidClick rejects for this view are dropped
                    // before reaching the listener.
                    if (AntiShakeUtils.isInvalidClick(view))
                        return
                    listener.onClick(view)
                }

                // Not calling super keeps ClickableSpan from applying its link color and
                // underline, so the ForegroundColorSpan color shows.
                override fun updateDrawState(ds: TextPaint) {
                    ds.isUnderlineText = false // 去掉下划线
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of the span; start and end
        // must lie within the text, or setSpan throws.
        style.setSpan(ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    /**
     * @param str           全文
     * @param totalWidth    最终字符达到的宽度
     * @param defaultWord   追加文字
     */
    fun getSubStringIndex(paint: TextPaint, str: String, totalWidth: Float, defaultWord: String): String {
        if (TextUtils.isEmpty(str) || totalWidth <= 0) {
            return ""
        }

        val width = paint.measureText(str)
        if (width <= totalWidth) {
            return str
        } else {
            // Width left for the kept prefix after reserving the measured width of defaultWord.
            val wordW = totalWidth - paint.measureText(defaultWord)   //追加文字的宽度
            val length = str.length
            // Example: six characters of 10px each, totalWidth 45 and defaultWord 20px give wordW
            // 25; breakText fits 2, so the result is "ab" + "..." + defaultWord.
            var index = paint.breakText(str, true, wordW, null)
            if (index > length) {
                index = length
            }
            // An empty defaultWord adds no suffix, not even the ellipsis.
            val newDefaultWord: String = if (TextUtils.isEmpty(defaultWord)) {
                ""
            } else {
                "..." + defaultWord
            }
            return str.substring(0, index) + newDefaultWord
        }
    }

    /**
     * @param str           全文
     * @param totalWidth    最终字符达到的宽度
     * @param defaultWord   追加文字
     */
    fun getSubStringIndex(paint: TextPaint, str: CharSequence, totalWidth: Float, defaultWord: String?): Int {
        // A result of 0 means nothing needs trimming.
        if (TextUtils.isEmpty(str) || totalWidth <= 0) {
            return 0
        }
        //追加文字的宽度
        val wordW = paint.measureText(defaultWord)

        val width = paint.measureText(str.toString())
        val temp = totalWidth - wordW
        return if (width < temp) {
            0
        } else {
            val length = str.length
            var index = paint.breakText(str.toString(), true, temp, null)
            if (index > length) {
                index = length
            }
            // Example: 10 characters of which 6 fit in temp returns 4, the count of characters to
            // drop from the end.
            length - index
        }

    }

    fun getTextWidth(text: String, textSize: Float): Float {
        // A fresh Paint uses the default typeface, so the width can differ from that of a TextView
        // with another font.
        val paint = Paint()
        paint.textSize = textSize
        return paint.measureText(text)
    }
}
