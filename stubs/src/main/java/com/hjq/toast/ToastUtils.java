/*
 * Stand-in for the com.hjq.toast library (not served here): shows a Toast whose view is a
 * TextView drawn in the style given to init().
 */
package com.hjq.toast;

import android.app.Application;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.widget.TextView;
import android.widget.Toast;

public final class ToastUtils {
    private static Application sApplication;
    private static IToastStyle sStyle;
    private static Toast sToast;

    private ToastUtils() {
    }

    public static void init(Application application, IToastStyle style) {
        sApplication = application;
        sStyle = style;
    }

    /**
     * Builds and shows the toast on the calling thread, unlike the real ToastUtils, which posts
     * the work to the main thread so that it may be called from any thread.
     */
    public static synchronized void show(CharSequence text) {
        cancel();
        TextView view = new TextView(sApplication);
        GradientDrawable background = new GradientDrawable();
        background.setColor(sStyle.getBackgroundColor());
        background.setCornerRadius(sStyle.getCornerRadius());
        view.setBackground(background);
        view.setTextColor(sStyle.getTextColor());
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, sStyle.getTextSize());
        view.setMaxLines(sStyle.getMaxLines());
        view.setPaddingRelative(sStyle.getPaddingStart(), sStyle.getPaddingTop(),
                sStyle.getPaddingEnd(), sStyle.getPaddingBottom());
        view.setZ(sStyle.getZ());
        view.setText(text);
        sToast = new Toast(sApplication);
        sToast.setView(view);
        sToast.setGravity(sStyle.getGravity(), sStyle.getXOffset(), sStyle.getYOffset());
        sToast.setDuration(text != null && text.length() > 20 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        sToast.show();
    }

    public static Toast getToast() {
        return sToast;
    }

    public static synchronized void cancel() {
        if (sToast != null) {
            sToast.cancel();
            sToast = null;
        }
    }
}
