/*
 * Validates an 18-character mainland ID number through the String.checkID extension, which chains
 * three private checks: check digit and overall shape, then birth date, then province code. Each
 * check logs its reason with Log.d and returns false instead of throwing.
 */
package com.daltato.utils.str.web

import android.util.Log

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.regex.Pattern

object CheckIDUtil {

    private val TAG = "CheckIDUtil"

    private fun checkProv(prvoCode: String): Boolean {
        // 行政区划 省市编码
        val pattern = "^[1-9][0-9]"
        val list = mutableListOf(
            11, 12, 13, 14, 15, 21, 22, 23, 31, 32, 33, 34, 35, 36, 37, 41, 42, 43,
            44, 45, 46, 50, 51, 52, 53, 54, 61, 62, 63, 64, 65, 71, 81, 82
        )
        val patterns: Pattern = Pattern.compile(pattern)
        val mather = patterns.matcher(prvoCode)
        return if (mather.matches()) {
            if (list.contains(prvoCode.toInt()))
                true
            else {
                Log.d(TAG, "省市编码错误")
                false
            }
        } else {
            Log.d(TAG, "省市格式错误")
            false
        }
    }

    private fun checkDate(date: String): Boolean {
        val pattern = "^(18|19|20)\\d{2}((0[1-9])|(1[0-2]))(([0-2][1-9])|10|20|30|31)$"
        val patterns: Pattern = Pattern.compile(pattern)
        val mather = patterns.matcher(date)
        return if (mather.matches()) {
            // setLenient(false) 使不合法的日期（如2月30日）解析时抛出异常
            val date_format = SimpleDateFormat("yyyyMMdd")
            // The regex alone accepts impossible days such as 0230; non-lenient parsing rejects
            // them with ParseException.
            try {
                (date_format).isLenient = false
                // 此处只是校验 不需要返回值
                date_format.parse(date)
                true
            } catch (e: ParseException) {
                Log.d(TAG, "出生日期格式错误")
                false
            }
        } else {
            Log.d(TAG, "出生日期匹配错误")
            false
        }
    }

    private fun checkX(idCard: String): Boolean {
        // Besides the check digit, this regex enforces exactly 18 characters with the birth date
        // at positions 6 to 13, which checkID relies on before it slices substrings.
        val pattern = "^[1-9]\\d{5}(18|19|20)\\d{2}((0[1-9])|(1[0-2]))(([0-2][1-9])|10|20|30|31)\\d{3}[0-9Xx]$"
        val patterns: Pattern = Pattern.compile(pattern)
        val mather = patterns.matcher(idCard)
        return if (mather.matches()) {
            val factor7 = listOf(7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2)
            val verify = listOf(1, 0, 'X', 9, 8, 7, 6, 5, 4, 3, 2)
            val E_code = idCard.substring(17)
            var sum = 0

            for (i in 0 until 17) {
                // Weighted sum of the first 17 digits. sum % 11 indexes verify, so a remainder of
                // 2 maps to 'X' and a remainder of 0 maps to 1, and the last character is
                // uppercased so that x also matches.
                sum += idCard[i].toString().toInt() * factor7[i]
            }
            val result = verify[sum % 11].toString()
            if (result == E_code.uppercase(Locale.getDefault())) {
                true
            } else {
                Log.d(TAG, "身份证x校验码错误")
                false
            }
        } else {
            Log.d(TAG, "身份证格式匹配错误")
            false
        }
    }
    /**
     * The && chain short-circuits, so the substring calls run only after checkX has confirmed 18
     * characters.
     */
    @Suppress("HardwareIds", "MemberVisibilityCanBePrivate")
    fun String.checkID(): Boolean = checkX(this) && checkDate(
        substring(
            6, 14
        )
    ) && checkProv(substring(0, 2))
}
