/*
 * Shows short or long toasts centered on screen. The last text toast and the last image toast are
 * kept in fields, so each new one first cancels the previous. Every text overload funnels into
 * showToast(ctx, duration, text): overloads without a context use getAppContext(), and resource
 * ids are resolved to strings first. When app notifications are off, text goes to the hjq toast
 * library instead, and cancelToastView also cancels that library's toast.
 */
package com.taldatix.app.utils.toast

import android.content.Context
import android.os.Build
import android.view.Gravity
import android.widget.Toast
import androidx.annotation.DrawableRes
import androidx.core.app.NotificationManagerCompat
import com.taldatix.app.getAppContext

object ToastUtils {

    private var toastText: Toast? = null
    private var toastImage: Toast? = null
    private var toastView: Toast? = null

    fun showToast(resID: Int) {
        showToast(getAppContext(), Toast.LENGTH_SHORT, resID)
    }

    fun showToast(text: String?) {
        showToast(getAppContext(), Toast.LENGTH_SHORT, text)
    }

    fun showToast(ctx: Context, resID: Int) {
        showToast(ctx, Toast.LENGTH_SHORT, resID)
    }

    fun showToast(ctx: Context?, text: String?) {
        showToast(ctx, Toast.LENGTH_SHORT, text)
    }

    fun showLongToast(ctx: Context, resID: Int) {
        showToast(ctx, Toast.LENGTH_LONG, resID)
    }

    fun showLongToast(resID: Int) {
        showToast(getAppContext(), Toast.LENGTH_LONG, resID)
    }

    fun showLongToast(ctx: Context?, text: String?) {
        showToast(ctx, Toast.LENGTH_LONG, text)
    }

    fun showLongToast(text: String?) {
        showToast(getAppContext(), Toast.LENGTH_LONG, text)
    }

    fun showToast(ctx: Context, duration: Int, resID: Int) {
        showToast(ctx, duration, ctx.getString(resID))
    }

    /**
     * Cancels and drops the previous image toast, so each call makes a fresh empty-text toast. The
     * drawable is set as the background of that toast's view, and the toast is returned so callers
     * can keep or cancel it.
     */
    fun showToastImage(ctx: Context?, @DrawableRes resID: Int): Toast? {
        cancelToastImage()
        if (toastImage == null) {
            toastImage = Toast.makeText(ctx, "", Toast.LENGTH_SHORT)
        }
        toastImage?.view?.setBackgroundResource(resID)
        toastImage!!.setGravity(Gravity.CENTER, 0, 0)
        toastImage!!.show()
        return toastImage
    }

    fun showToast(ctx: Context?, duration: Int, text: String?) {
        cancelToastText()
        // The !! throws NullPointerException for a null ctx, even though the parameter accepts
        // null.
        if (NotificationManagerCompat.from(ctx!!).areNotificationsEnabled()) {
            when {
                // From API 28, each call makes a new centered toast.
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.P -> {
                    val toast = Toast.makeText(ctx, text, duration)
                    toastText = toast
                    toast.setGravity(Gravity.CENTER, 0, 0)
                }
                toastText == null -> {
                    val toast = Toast.makeText(ctx, text, duration)
                    toastText = toast
                    toast.setGravity(Gravity.CENTER, 0, 0)
                }
                else -> {
                    toastText?.setText(text)
                    toastText?.setDuration(duration)
                }
            }
            toastText?.show()
        } else {
            // 通知被关闭时改用 hjq 的 Toast
            com.hjq.toast.ToastUtils.show(text)
        }
    }

    /**
     * Nulling the field after cancel makes the next showToast build a new toast.
     */
    fun cancelToastText() {
        if (toastText != null) {
            toastText?.cancel()
            toastText = null
        }
    }

    fun cancelToastImage() {
        if (toastImage != null) {
            toastImage?.cancel()
            toastImage = null
        }
    }

    fun cancelToastView() {
        if (toastView != null) {
            toastView?.cancel()
            toastView = null
        }
        if (com.hjq.toast.ToastUtils.getToast() != null)
        // 取消原本的 Toast 对象
            com.hjq.toast.ToastUtils.cancel()
    }

}
