/*
 * Callbacks a screen implements to show error, empty and loading states and brief messages.
 */
package com.taldatix.app.base

interface IStatusView {

    fun showErrorView(errMsg: String)

    fun showEmptyView()

    fun showLoadingView(isShow: Boolean)

    fun showMessage(message: String)

    fun showLoading(isShow: Boolean)
}
