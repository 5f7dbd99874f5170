/*
 * Stateless helpers shared by the screens: an MD5 hex digest, a short toast, input checks, JSON
 * reads that tolerate null, a same-day test, the screen width and opening the login form.
 */
package com.taldatix.app.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.Toast;

import com.taldatix.app.LoginActivity;

import org.json.JSONObject;

import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.regex.Pattern;

public class CommonUtils {
    private static final Pattern EMAIL = Pattern.compile("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");

    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder builder = new StringBuilder();
            // b & 0xff gives 0..255, so a byte of -1 prints "ff", and %02x pads 10 to "0a"; the
            // result is always 32 hex characters.
            for (byte b : digest) builder.append(String.format("%02x", b & 0xff));
            return builder.toString();
        } catch (Exception e) {
            // The Java platform requires MD5 and UTF-8 to exist, so the checked exceptions are
            // rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }

    public static void showToast(String message, Context context) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static boolean isEmail(String text) {
        return text != null && EMAIL.matcher(text).matches();
    }

    public static String optString(JSONObject json, String key, String fallback) {
        // isNull catches both a missing key and a JSON null, for which optString would return the
        // text "null".
        return json == null || json.isNull(key) ? fallback : json.optString(key, fallback);
    }

    public static int optInt(JSONObject json, String key, int fallback) {
        return json == null ? fallback : json.optInt(key, fallback);
    }

    public static boolean isSameDay(Calendar a, Calendar b) {
        // Each calendar's fields are read in its own time zone.
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    /** Whether the text is a "yyyy-MM-dd HH:mm:ss" time. */
    public static boolean isValidDate(String text) {
        if (TextUtils.isEmpty(text)) return false;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Non-lenient parsing rejects a month of 13 or a 25th hour instead of rolling it over.
        format.setLenient(false);
        try {
            format.parse(text);
            return true;
        } catch (ParseException e) {
            return false;
        }
    }

    /** Whether the text is a positive number, as the server's ids are. */
    public static boolean isValidId(String id) {
        // "007" passes; "0", "-3" and "" fail.
        return id != null && id.matches("0*[1-9]\\d*");
    }

    /** The screen's width in pixels. */
    public static int getScreenWidth(WindowManager windowManager) {
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    /** Opens the login screen on its login form. */
    public static void startLogin(Activity activity) {
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.putExtra("SHOWLOGIN", true);
        activity.startActivity(intent);
    }
}
