/*
 * Stand-in for the IM library's date helper (the IM library is not served here): a time in seconds
 * as a session list shows it (today "HH:mm", this year "MM-dd", else "yyyy-MM-dd").
 */
package com.mogujie.tt.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {
    public static String getSessionTime(int seconds) {
        Calendar now = Calendar.getInstance(), then = Calendar.getInstance();
        then.setTimeInMillis(seconds * 1000L);
        String format = then.get(Calendar.YEAR) != now.get(Calendar.YEAR) ? "yyyy-MM-dd"
                : then.get(Calendar.DAY_OF_YEAR) != now.get(Calendar.DAY_OF_YEAR) ? "MM-dd" : "HH:mm";
        return new SimpleDateFormat(format).format(new Date(seconds * 1000L));
    }
}
