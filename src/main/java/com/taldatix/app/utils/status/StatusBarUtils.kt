/*
 * Sets how an activity's status bar looks: transparent with the layout drawn beneath it, filled
 * with a color resource, or showing dark or light text and icons. Each method changes window flags
 * or the decor view's systemUiVisibility bits and keeps the bits it does not touch, so the calls
 * can be combined, and whichever call writes the status bar color last decides it.
 */
package com.taldatix.app.utils.status

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.WindowManager
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

/**
 * 状态栏：透明、颜色和文字深浅
 */
object StatusBarUtils {

    /**
     * 内容延伸到状态栏下，状态栏透明
     */
    fun transparencyBar(activity: Activity) {
        val window = activity.window
        // The window ignores statusBarColor while the translucent-status flag is set, so that flag
        // is cleared before the color is written.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        // OR-ing keeps the existing bits; LAYOUT_FULLSCREEN lets content run under the status bar,
        // which the transparent color then shows through.
        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        window.statusBarColor = Color.TRANSPARENT
    }

    fun setStatusBarColor(activity: Activity, @ColorRes colorId: Int) {
        val window = activity.window
        // statusBarColor takes effect only while the window draws its own system bar backgrounds.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = ContextCompat.getColor(activity, colorId)
    }

    /**
     * 状态栏深色文字
     */
    fun statusBarLightMode(activity: Activity) {
        val decorView = activity.window.decorView
        decorView.systemUiVisibility = decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }

    /**
     * 状态栏白色文字
     */
    fun statusBarLightModeWhile(activity: Activity) {
        val decorView = activity.window.decorView
        // ANDing with the inverted flag clears only the light-status-bar bit, which gives light
        // text and icons, and leaves every other bit unchanged.
        decorView.systemUiVisibility = decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
    }
}
