/*
 * Reads and writes a view's layout-params width, requesting a new layout after each write.
 */
package com.taldatix.photoviewer

import android.view.View

internal class WrapperView(private val mTarget: View) {

    fun getWidth(): Int {
        return mTarget.layoutParams.width
    }

    fun setWidth(width: Int) {
        mTarget.layoutParams.width = width
        mTarget.requestLayout()
    }

}
