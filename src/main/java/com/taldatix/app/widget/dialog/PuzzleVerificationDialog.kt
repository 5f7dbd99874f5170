/*
 * Runs a slide-to-fit puzzle check in which the SeekBar position moves the SwipeCaptchaView piece,
 * and releasing the bar asks the view to judge the fit. A match disables the bar, invokes the
 * stored success callback and closes the dialog. A miss resets the puzzle and returns the bar to
 * 0. The puzzle image loads asynchronously through Glide, so the captcha is created only after the
 * bitmap arrives. The close icon dismisses the dialog without calling the callback.
 */
package com.taldatix.app.widget.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.taldatix.app.R
import com.taldatix.app.utils.AntiShakeUtils
import com.taldatix.app.widget.SwipeCaptchaView

class PuzzleVerificationDialog(context: Context):Dialog(context,R.style.normal_dialog),View.OnClickListener{


    private lateinit var  swipeCaptchaView:SwipeCaptchaView
    private lateinit var  seekbar:SeekBar

    private var successCallback: (() -> Unit)? = null

    /**
     * Only one callback is kept, so a later call replaces the earlier one.
     */
    fun setCallback(callback: () -> Unit) {
        this.successCallback = callback
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_puzzle_verification)
        seekbar = findViewById(R.id.seekbar)
        swipeCaptchaView = findViewById(R.id.swipeCaptchaView)

        findViewById<ImageView>(R.id.mIvClose).setOnClickListener(this)

        // captchaViewインスタンスへmatchCaptchaのコールバック登録
        swipeCaptchaView.setOnCaptchaMatchCallback(object :SwipeCaptchaView.OnCaptchaMatchCallback{
            override fun matchSuccess(swipeCaptchaView: SwipeCaptchaView?) {
                // Disabling the bar stops further drags while the dialog closes.
                seekbar.isEnabled = false
                successCallback?.invoke()
                dismiss()
            }
            override fun matchFailed(swipeCaptchaView: SwipeCaptchaView?) {
                // Resetting the captcha and the bar together puts the piece and the thumb back at
                // the start for the next try.
                swipeCaptchaView!!.resetCaptcha()
                seekbar.progress = 0
            }
        })

        seekbar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(
                seekBar: SeekBar,
                progress: Int,
                fromUser: Boolean
            ) {
                // captchaViewへ値を反映
                swipeCaptchaView.setCurrentSwipeValue(progress)
            }

            // The max is taken from maxSwipeValue at each touch start, so the bar's progress
            // values line up with the view's swipe range.
            override fun onStartTrackingTouch(seekBar: SeekBar) {
                // スライドバーの最大値を設定
                seekBar.max = swipeCaptchaView.maxSwipeValue
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                // captchaViewにスライド終了の通知をする
                swipeCaptchaView.matchCaptcha()
            }
        })


        // 画像読み込みは別スレッドとなるので、キャプチャー生成は必ずコールバック以降におこなう
        Glide.with(context).asBitmap().load(R.mipmap.puzzle_image).into(object: SimpleTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                // captchaViewへ読み込んだ画像を設定し、キャプチャー生成
                swipeCaptchaView.setImageBitmap(resource)
                swipeCaptchaView.createCaptcha()
            }
        })


    }

    override fun onClick(v: View?) {
        // Clicks that AntiShakeUtils.isInvalidClick rejects are ignored.
        if (AntiShakeUtils.isInvalidClick(v)) {
            return
        }
        when (v?.id) {
            R.id.mIvClose -> {
                dismiss()
            }
        }
    }
}
