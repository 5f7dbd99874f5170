package com.taldatix.app.page.webview_page;

import android.webkit.WebView;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/** Test helper: a WebView shadow that keeps what the app last set for debugging web pages from a computer. */
@Implements(WebView.class)
public class DebugFlagWebView extends ShadowWebView {
    static Boolean enabled;

    @Implementation
    public static void setWebContentsDebuggingEnabled(boolean on) {
        enabled = on;
    }
}
