/*
 * Stand-in for the DCloud uni-app SDK's process helper: the name of the process this code runs
 * in (mini programs run in a process whose name contains "unimp").
 */
package io.dcloud.common.util;

import android.app.Application;
import android.content.Context;

public final class RuningAcitvityUtil {
    private RuningAcitvityUtil() {
    }

    public static String getAppName(Context context) {
        String name = Application.getProcessName();
        return name != null ? name : context.getApplicationInfo().processName;
    }
}
