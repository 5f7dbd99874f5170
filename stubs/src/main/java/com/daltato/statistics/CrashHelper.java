/*
 * Stand-in for the crash-reporting part of the statistics module (an outside service not had
 * here): it reports nothing.
 */
package com.daltato.statistics;

import android.content.Context;

public final class CrashHelper {
    public static boolean initialized;

    private CrashHelper() {
    }

    public static void init(Context context) {
        initialized = true;
    }
}
