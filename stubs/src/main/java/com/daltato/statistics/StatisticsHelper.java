/*
 * Stand-in for the statistics (analytics) module, an outside analytics service not had here.
 * It sends nothing: it keeps what the app set, so the start can be checked.
 */
package com.daltato.statistics;

import android.content.Context;

public final class StatisticsHelper {
    public static boolean preInitialized;
    public static boolean initialized;
    public static boolean logEnabled;
    public static String userId;
    public static String versionName;
    public static String channel;

    private StatisticsHelper() {
    }

    public static void preInit(Context context, String channel, String appKey) {
        preInitialized = true;
    }

    public static void setUserId(String id) {
        userId = id;
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void init(Context context, String channel, String versionName, String versionCode,
                            String buildType, String appKey, String pushSecret) {
        StatisticsHelper.channel = channel;
        StatisticsHelper.versionName = versionName;
        initialized = true;
    }
}
