/*
 * Supplies a fixed toast style to the hjq toast library through its IToastStyle interface. Corner
 * radius, padding and text size are given in dp or sp and converted to pixels through DeviceUtils
 * on every call, and colors are returned as packed ARGB ints.
 */
package com.taldatix.app.utils.toast

import android.view.Gravity
import com.taldatix.app.utils.DeviceUtils
import com.hjq.toast.IToastStyle

class ToastSystemStyle : IToastStyle {

    override fun getCornerRadius(): Int {
        return DeviceUtils.getInstance().dipToPX(15f)
    }

    override fun getTextSize(): Float {
        return DeviceUtils.getInstance().spToPX(12f)
    }

    override fun getMaxLines(): Int {
        return 3
    }

    override fun getPaddingStart(): Int {
        return DeviceUtils.getInstance().dipToPX(10f)
    }

    override fun getPaddingTop(): Int {
        return DeviceUtils.getInstance().dipToPX(7f)
    }

    override fun getPaddingEnd(): Int {
        // Reads getPaddingStart through Kotlin property syntax, so horizontal padding stays
        // symmetric; bottom mirrors top the same way.
        return paddingStart
    }

    override fun getPaddingBottom(): Int {
        return paddingTop
    }

    override fun getBackgroundColor(): Int {
        // The hex literal exceeds Int range and is a Long in Kotlin; toInt keeps its low 32 bits
        // as the ARGB int.
        return 0xff333333.toInt()
    }

    override fun getTextColor(): Int {
        return 0xffe3e3e3.toInt()
    }

    override fun getGravity(): Int {
        return Gravity.CENTER
    }

    override fun getXOffset(): Int {
        return 0
    }

    override fun getYOffset(): Int {
        return 0
    }

    override fun getZ(): Int {
        return 0
    }

}
