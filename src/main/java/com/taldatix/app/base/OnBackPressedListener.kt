/*
 * Lets a component receive back presses and report a Boolean result.
 */
package com.taldatix.app.base

interface OnBackPressedListener {
    fun onBackPressed(): Boolean
}
