package com.taldatix.app;

import android.util.Log;

/**
 * The app's log: d for debug lines, e for errors.
 */
public class AppLog {
    private static final String TAG = "taldatix";

    public static void d(String message) {
        Log.d(TAG, message);
    }

    public static void e(String message) {
        Log.e(TAG, message);
    }
}
