/*
 * Reads and writes string values in one private shared-preferences file.
 */
package com.taldatix.app.tools;

import android.content.Context;

/**
 * String values kept in the app's preferences.
 */
public class PreferenceUtils {
    private static final String NAME = "taldatix";

    public static String getValue(Context context, String key) {
        // A key that was never set reads as null.
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, null);
    }

    public static void setValue(Context context, String key, String value) {
        // apply saves to disk in the background, but the new value is readable at once.
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
