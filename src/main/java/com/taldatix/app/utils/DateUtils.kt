/*
 * Shared date formats and helpers for formatting, validating and parsing dates. Each format is one
 * shared instance used by every caller.
 */
package com.taldatix.app.utils

import android.text.TextUtils
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

object DateUtils {
    val toDayDateFormat = SimpleDateFormat("yyyy-MM-dd")
    val mDDateFormat = SimpleDateFormat("MM-dd")
    val toMinuteDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm")
    val toSecondDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
    val singleMDDateFormat = SimpleDateFormat("M月d日")
    val singleYMDDateFormat = SimpleDateFormat("y年M月d日")

    fun getNowStringTime(format: SimpleDateFormat = toSecondDateFormat): String {
        return format.format(Date())
    }

    fun dateStrIsValid(oriDateStr: String, dateFormat: SimpleDateFormat = toDayDateFormat): Boolean {
        if (TextUtils.isEmpty(oriDateStr)) return false
        var f = false
        try {
            // The string is parsed, reformatted and compared. A lenient parse of 2021-02-30 rolls
            // over to 2021-03-02, which differs from the input, so only real dates written exactly
            // in the format pass.
            f = oriDateStr == dateFormat.format(dateFormat.parse(oriDateStr))
        } catch (e: ParseException) {

        }
        return f
    }

    fun getStringDataByCalendar(calendar: Calendar, dateFormat: SimpleDateFormat = toDayDateFormat): String {
        return try {
            val date = calendar.time
            dateFormat.format(date)
        } catch (e: ParseException) {
            ""
        }
    }

    /**
     * Blank input or a failed parse returns the current time, because the Calendar is created
     * before parsing and is left unchanged on error.
     */
    fun getCalendarByString(str: String?, dateFormat: SimpleDateFormat = toSecondDateFormat): Calendar {
        if (TextUtils.isEmpty(str)) {
            val cal = Calendar.getInstance()
            return cal
        } else {
            val cal = Calendar.getInstance()
            try {
                cal.time = dateFormat.parse(str)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return cal
        }
    }
}
