/*
 * Defines a single callback that receives the long-pressed view, which may be null.
 */
package com.taldatix.photoviewer

import android.view.View

interface OnLongClickListener {
    fun onLongClick(v: View?)
}
