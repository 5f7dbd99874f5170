/*
 * Checks strings against formats such as non-empty, length limits, calendar dates, phone numbers,
 * codes and all-symbol, all-digit, all-letter or Chinese content, and collects regex hits. The
 * checks for dates, phone numbers, symbols, digits and letters go through isMatch. isMatch returns
 * false for null or empty input before requiring the whole string to match. isPasswordValid relies
 * on StringUtil.isStringValid from the same package. The object keeps no state, so calls can come
 * in any order.
 */
package com.daltato.utils.str

import java.util.regex.Pattern

/**
 * <b>功能描述：</b>字符串校验工具类<br><br>
 *
 */
object StrVerifyUtil {

    /**
     * 判断文本是否为空
     */
    @JvmStatic
    fun isStringValid(string: String?): Boolean {
        return string != null && string.isNotEmpty()
    }

    /**
     * 功能描述：密码是否合法<br></br>
     * 是否为空,长度[6-20]位
     */
    fun isPasswordValid(password: String?): Boolean {
        // Null or empty input makes this false, so the !! below is only reached with a non-null
        // string; "abc12" (5 characters) fails and "abc123" passes.
        val isVaild = !(password == null || !StringUtil.isStringValid(password))
        if (isVaild) {
            val length = password!!.length
            return length in 6..20
        }
        return isVaild
    }

    /**
     * 有效日期码
     *
     * @param str 日期字符串
     */
    fun isValidDate(str: String?): Boolean {
        // Matches yyyy-MM-dd with real month lengths: days 29 and 30 in every month but February,
        // 31 only in long months, and 02-29 only when the year is divisible by 4 but not 100, or
        // by 400; year 0000 is rejected. So 1900-02-29 fails and 2000-02-29 passes.
        val model =
            "^(?:(?!0000)[0-9]{4}-(?:(?:0[1-9]|1[0-2])-(?:0[1-9]|1[0-9]|2[0-8])|(?:0[13-9]|1[0-2])-(?:29|30)|(?:0[13578]|1[02])-31)|(?:[0-9]{2}(?:0[48]|[2468][048]|[13579][26])|(?:0[48]|[2468][048]|[13579][26])00)-02-29)\$"
        return isMatch(model, str)
    }

    /**
     * 功能描述：手机号是否合法<br></br>
     */
    fun phoneNumberValid(phoneNumber: String): Boolean {
        // Only the length of 11 and the leading '1' are tested, so "1abcdefghij" passes here but
        // fails isPhoneNumber, which requires ten digits after the 1.
        return isStringValid(phoneNumber) && (phoneNumber.length == 11 && "1" == phoneNumber.substring(0, 1))
    }

    /**
     * 功能描述：验证码是是否合法<br></br>
     */
    fun isAuthCodeValid(code: String): Boolean {
        return isStringValid(code) && code.length == 4
    }

    /**
     * 验证手机号码有效性
     */
    fun isPhoneNumber(str: String): Boolean {
        val model = "^(1)\\d{10}\$"
        return isMatch(model, str)
    }

    /**
     * 判断全部为符号
     *
     */
    fun isAllSymbols(str: String?): Boolean {
        // isMatch requires a full match, so "+" lets a run of symbols pass. The "|" signs inside
        // the brackets are members of the class.
        val model =
            "[\\u3002|\\uff1f|\\uff01|\\uff0c|\\u3001|\\uff1b|\\uff1a|\\u201c|\\u201d|\\u2018|\\u2019|\\uff08|\\uff09|\\u300a|\\u300b|\\u3008|\\u3009|\\u3010|\\u3011|\\u300e|\\u300f|\\u300c|\\u300d|\\ufe43|\\ufe44|\\u3014|\\u3015|\\u2026|\\u2014|\\uff5e|\\ufe4f|\\uffe5\\p{P}]+"
        return isMatch(model, str)
    }

    /**
     * 判断全部为数字
     *
     */
    fun isAllNumber(s: String?): Boolean {
        // Since isMatch rejects empty input first, "*" never lets "" pass here; "0123" gives true
        // and "12a" gives false.
        val model = "^[0-9]*\$"
        return isMatch(model, s)
    }

    /**
     * 判断全部为字母
     *
     */
    fun isAllEnglish(s: String?): Boolean {
        val model = "^[A-Za-z]+\$"
        return isMatch(model, s)
    }

    /**
     * 是否是中文
     */
    fun isChinese(string: String?): Boolean {
        if (string == null || string.isEmpty()) {
            return false
        }
        val len = string.length
        for (i in 0 until len) {
            val ch = string[i]
            // Every character must lie in U+4E00..U+9FA4. Each UTF-16 unit is tested alone, so
            // either half of a surrogate pair fails the whole string.
            if (ch.code > 0x9fa4 || ch.code < 0x4e00) {
                return false
            }
        }
        return true
    }

    fun isHaveChinese(s: String?): Boolean {
        val model = "[\u4E00-\u9FA5]"
        val pattern = Pattern.compile(model)
        // Null is searched as "", so it gives false. find() needs only one character in
        // U+4E00..U+9FA5 anywhere in the text.
        val matcher = pattern.matcher(s ?: "")
        return matcher.find()
    }

    /**
     * 获取正则表达式匹配
     *
     * @param regex 正则表达式
     * @param input 待匹配的文本
     */
    fun isMatch(regex: String?, input: CharSequence?): Boolean {
        // Pattern.matches compiles the regex on every call and needs the entire input to match,
        // not just a part of it.
        return if (input == null || input.isEmpty()) {
            false
        } else Pattern.matches(regex ?: "", input)
    }

    fun getMatches(regex: String?, input: CharSequence?): List<String>? {
        // Null input gives null, but "" gives an empty list. Each find() resumes after the
        // previous hit, so hits never overlap; "[0-9]+" on "a12b3" yields ["12", "3"].
        if (input == null) {
            return null
        }
        val list: MutableList<String> = ArrayList()
        val pattern = Pattern.compile(regex ?: "")
        val m = pattern.matcher(input)
        while (m.find()) {
            list.add(m.group())
        }
        return list
    }
}
