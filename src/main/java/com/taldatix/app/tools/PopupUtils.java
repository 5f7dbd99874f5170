package com.taldatix.app.tools;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

/**
 * Popups shown over a screen.
 */
public class PopupUtils {
    /** A spinner shown while a session loads into the player; a tap outside does not close it. */
    public static PopupWindow createLoadingPopup(Context context) {
        return new PopupWindow(new ProgressBar(context), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
    }
}
