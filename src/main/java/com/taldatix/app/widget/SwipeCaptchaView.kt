/*
 * Cuts a square piece from the bitmap given to setImageBitmap, darkens the hole it leaves, and
 * draws the piece at the swipe offset on the same row. createCaptcha must run first, because it
 * sets the hole, the piece and the swipe range. Positions are in bitmap pixels, and onDraw scales
 * them to the view.
 */
package com.taldatix.app.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import kotlin.math.abs
import kotlin.random.Random

/**
 * 滑块拼图验证：createCaptcha在图片上随机挖出一块，滑动值把这块从左边移过去，
 * matchCaptcha时与缺口位置相差不超过容差即成功
 */
class SwipeCaptchaView(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs) {

    interface OnCaptchaMatchCallback {
        fun matchSuccess(swipeCaptchaView: SwipeCaptchaView?)
        fun matchFailed(swipeCaptchaView: SwipeCaptchaView?)
    }

    private var onCaptchaMatchCallback: OnCaptchaMatchCallback? = null
    private var bitmap: Bitmap? = null
    private var piece: Bitmap? = null
    private val pieceRect = Rect()
    private var swipeValue = 0
    private val holePaint = Paint().apply { color = Color.argb(160, 0, 0, 0) }

    /** 滑动的最大值：拼图块可移动的像素数 */
    var maxSwipeValue = 0
        private set

    init {
        // FIT_XY stretches the image the same way onDraw scales the canvas, so the hole and the
        // piece line up with the picture.
        scaleType = ScaleType.FIT_XY
    }

    fun setOnCaptchaMatchCallback(callback: OnCaptchaMatchCallback) {
        onCaptchaMatchCallback = callback
    }

    override fun setImageBitmap(bm: Bitmap?) {
        super.setImageBitmap(bm)
        bitmap = bm
    }

    fun createCaptcha() {
        val source = bitmap ?: return
        // For example, a 400x200 bitmap gives size 50, a hole left in 50..349, a swipe range of
        // 0..350 and a match tolerance of 5.
        val size = minOf(source.width, source.height) / 4
        // A lower bound of one piece width keeps the hole clear of the piece's starting spot at x
        // 0.
        val left = Random.nextInt(size, source.width - size)
        val top = Random.nextInt(0, source.height - size)
        pieceRect.set(left, top, left + size, top + size)
        piece = Bitmap.createBitmap(source, left, top, size, size)
        maxSwipeValue = source.width - size
        resetCaptcha()
    }

    fun setCurrentSwipeValue(value: Int) {
        // Before createCaptcha the range is 0, so every value clamps to 0.
        swipeValue = value.coerceIn(0, maxSwipeValue)
        invalidate()
    }

    fun resetCaptcha() {
        swipeValue = 0
        invalidate()
    }

    fun matchCaptcha() {
        // Failure is reported when no piece exists yet or when the offset misses the hole by more
        // than a tenth of the piece width.
        if (piece != null && abs(swipeValue - pieceRect.left) <= pieceRect.width() / 10) {
            onCaptchaMatchCallback?.matchSuccess(this)
        } else {
            onCaptchaMatchCallback?.matchFailed(this)
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val source = bitmap ?: return
        val piece = piece ?: return
        canvas.save()
        canvas.scale(width.toFloat() / source.width, height.toFloat() / source.height)
        canvas.drawRect(pieceRect, holePaint)
        canvas.drawBitmap(piece, swipeValue.toFloat(), pieceRect.top.toFloat(), null)
        canvas.restore()
    }
}
