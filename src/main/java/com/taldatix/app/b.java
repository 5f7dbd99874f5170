package com.taldatix.app;

import android.util.Log;

/**
 * The app's log: b for debug lines, c for errors.
 */
public class b {
    private static final String TAG = "taldatix";

    public static void b(String message) {
        Log.d(TAG, message);
    }

    public static void c(String message) {
        Log.e(TAG, message);
    }
}
