/*
 * Stateless helpers that validate, count, clean, cut and mask strings, each working only on its
 * own arguments. The Boolean checks that accept null return false for it rather than throwing, and
 * countChinese returns 0. Every text-returning method that takes nullable input returns "" for
 * null. Several isAll… checks delete every match of a pattern and report whether nothing is left.
 * This is why they return true for "". getMaxLength, hidePhoneNumber and saveStringLength use
 * Android's TextUtils.
 */
package com.daltato.utils.str

import android.text.TextUtils
import java.text.ParseException
import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.regex.Pattern
import java.util.regex.PatternSyntaxException

/**
 * 功能描述：字符串操作工具类<br></br>
 *
 */
object StringUtil {

    /**
     * 判断文本是否为空
     *
     */
    fun isStringValid(string: String?): Boolean {
        return string != null && string.isNotEmpty()
    }

    /**
     * 功能描述：密码是否合法<br></br>
     * 是否为空,长度[6-20]位
     *
     */
    fun isPasswordValid(password: String): Boolean {
        // Empty input fails before the length test. The 6..20 range is inclusive, so 6 and 20
        // characters both pass.
        val isVaild = !(!isStringValid(password))

        if (isVaild) {
            val length = password.length
            return length in 6..20
        }

        return isVaild
    }

    /**
     * 校验字符串范围
     *
     */
    fun isStringRange(string: String?, min: Int, max: Int): Boolean {
        // Both bounds are inclusive. Unlike isStrLenMin, "" passes when min is 0.
        return string != null && string.length in min..max
    }

    fun isStrLen(code: String?, len: Int): Boolean {
        return code != null && code.length == len
    }

    fun isStrLenMin(str: String?, len: Int): Boolean {
        // "" is always false, even when len is 0.
        if (str == null || str.isEmpty()) return false
        return str.length >= len
    }

    /**
     * 判断两个字符串是否包含
     *
     * @param s  字符串1
     * @param s1 字符串2
     * @return 返回判断结果
     */
    fun isContains(s: String?, s1: String?): Boolean {
        if (s.isNullOrEmpty() || s1.isNullOrEmpty()) return false
        // Containment is checked in either direction by searching the longer string for the
        // shorter. ("abc", "b") and ("b", "abc") are both true. With equal lengths, s1 is searched
        // for s, so only identical strings pass.
        return if (s.length > s1.length) s.contains(s1) else s1.contains(s)
    }

    /**
     * 功能描述：手机号是否合法<br></br>
     */
    fun phoneNumberValid(phoneNumber: String?): Boolean {
        return isStringValid(phoneNumber) && (phoneNumber != null && phoneNumber.length == 11 && "1" == phoneNumber.substring(0, 1))
    }

    /**
     * 统计汉字个数,以raw数据方式统计，无法区分半角字和全角字
     * 全角英数字无法统计
     */
    fun countChinese(s: String?): Int {
        // Each UTF-16 unit is matched on its own, so only characters in U+4E00..U+9FA5 count;
        // "中a文" gives 2.
        val model = Regex("[\u4E00-\u9FA5]")
        var j = 0
        if (s == null) return j
        for (i in s.indices){
            if(model.matches(s[i].toString())) j++
        }
        return j
    }

    /**
     * 去除所有空行
     *
     */
    fun replaceBlank(str: String?): String {
        var   result:String = ""
        if (null != str) {
            // Only "\n" is removed; "\r" stays, so "a\r\nb" becomes "a\rb".
            val p = Pattern.compile("\n")
            val m = p.matcher(str)
            result = m.replaceAll("")
        }
        return result
    }

    /**
     * 全角转半角
     */
    fun toDBC(input: String): String {
        val c = input.toCharArray()
        for (i in c.indices) {
            // 12288 is U+3000, the ideographic space, which becomes an ASCII space.
            if (c[i].code == 12288) {
                c[i] = 32.toChar()
                continue
            }
            // Full-width forms U+FF01..U+FF5E shift down by 65248 to ASCII 0x21..0x7E; 'Ａ' (65313)
            // becomes 'A' (65).
            if (c[i].code > 65280 && c[i].code < 65375)
                c[i] = (c[i].code - 65248).toChar()
        }
        return String(c)
    }

    /**
     * @param str 输入的字符串
     * @return 过滤掉字符串中的空格和中括号的之后的字符串
     */
    @Throws(PatternSyntaxException::class)
    fun stringFilter(str: String): String {
        var str = str
        str = Regex(" ").replace(str, "")
        str = Regex(" ").replace(str, "")
        // The full-width colon, square brackets, exclamation mark and comma become their ASCII
        // forms, so "【注意】！" becomes "[注意]!".
        str = Regex("：").replace(str, ":")
        str = Regex("：").replace(str, "：")
        str = Regex("【").replace(str, "[")
        str = Regex("】").replace(str, "]")
        str = Regex("！").replace(str, "!")
        str = Regex("，").replace(str, ",")
        str = Regex("、").replace(str, "、")
        str = Regex("。").replace(str, "。")
        val p = Pattern.compile("[『』]")
        var m = p.matcher(str)
        str = m.replaceAll("")
        // Trimming with it <= ' ' strips control characters at both ends as well as spaces.
        return str.trim { it <= ' ' }
    }

    /**
     * 根据传入最大的长度，截取字符
     *
     * @param str 需要截取的字符串
     * @param maxLength 最大长度
     */
    fun getMaxLength(str: String?, maxLength: Int): String {
        // TextUtils.isEmpty covers both null and "". A cut string carries "...", so
        // getMaxLength("abcdef", 4) gives "abcd...", three characters longer than maxLength.
        if (TextUtils.isEmpty(str)) {
            return ""
        }
        if (maxLength <= 0) {
            return ""
        }
        if ((str?.length ?: 0) <= maxLength) {
            return str ?: ""
        }
        return str?.substring(0, maxLength) + "..."
    }

    /**
     * 遮盖后四位
     *
     */
    fun hidePhoneNumber(phone: String): String {
        if (TextUtils.isEmpty(phone)) {
            return ""
        }
        var data = phone
        // Strings of four characters or fewer come back unmasked; "13812345678" becomes
        // "1381234****".
        if (phone.length > 4) {
            data = phone.substring(0, phone.length - 4) + "****"
        }
        return data
    }

    fun isValidDate(str: String?): Boolean {
        val formatter = SimpleDateFormat("yyyy-MM-dd")
        try {
            // Non-lenient parsing rejects out-of-range fields such as month 13 instead of rolling
            // them over. The date must take the whole string, so trailing characters make it invalid.
            formatter.isLenient = false
            val position = ParsePosition(0)
            // With a ParsePosition, parse reports failure by returning null rather than throwing.
            // Null input returns false through the elvis.
            if (formatter.parse(str ?: return false, position) == null || position.index < str.length) return false
        } catch (e: ParseException) {
            return false
        }

        return true
    }

    /**
     * 判断字符串是否为全数字
     *
     */
    fun isAllNumber(s: String): Boolean {
        var   str = s
        // The ^…$ anchors mean a replacement happens only when the whole string is digits. "12a"
        // is left as it is and gives false, while "" gives true, unlike StrVerifyUtil.isAllNumber.
        val p = Pattern.compile("^[0-9]*$")
        val m = p.matcher(str)
        str = m.replaceAll("") ?: ""
        return str.isEmpty()
    }

    /**
     * 判断字符串是否为全字母
     *
     */
    fun isAllEnglish(s: String): Boolean {
        var   str = s
        // "" has no match but is already empty, so it gives true; "ab1" is left whole and gives
        // false.
        val p = Pattern.compile("^[A-Za-z]+$")
        val m = p.matcher(str)
        str = m.replaceAll("") ?: ""
        return str.isEmpty()
    }

    /**
     * 判断是否全为中文
     */
    fun isAllChinese(s: String): Boolean {
        var   str = s
        // The pattern is unanchored, so each Chinese character is removed one by one; "中文a" leaves
        // "a" and gives false.
        val p = Pattern.compile("[\u4E00-\u9FA5]")
        val m = p.matcher(str)
        str = m.replaceAll("") ?: ""
        return str.isEmpty()
    }

    /**
     * 是否包含中文
     *
     */
    fun isHaveChinese(s: String): Boolean {
        val p = Pattern.compile("[\u4E00-\u9FA5]")
        val m = p.matcher(s)
        return m.find()
    }

    /**
     * 判断全部为符号
     *
     */
    fun isAllSymbols(s: String): Boolean {
        var   str = s
        // \p{P} adds all Unicode punctuation to the listed marks. Each symbol is removed
        // individually, so "？！" leaves nothing and gives true.
        val p = Pattern.compile("[\\u3002|\\uff1f|\\uff01|\\uff0c|\\u3001|\\uff1b|\\uff1a|\\u201c|\\u201d|\\u2018|\\u2019|\\uff08|\\uff09|\\u300a|\\u300b|\\u3008|\\u3009|\\u3010|\\u3011|\\u300e|\\u300f|\\u300c|\\u300d|\\ufe43|\\ufe44|\\u3014|\\u3015|\\u2026|\\u2014|\\uff5e|\\ufe4f|\\uffe5\\p{P}]")
        val m = p.matcher(str)
        str = m.replaceAll("") ?: ""
        return str.isEmpty()
    }

    /**
     * 功能描述：验证码是是否合法<br></br>
     */
    fun isAuthCodeValid(code: String?): Boolean {
        // Any four characters pass, not only digits.
        return isStringValid(code) && code != null && code.length == 4
    }

    /**
     * 功能描述：验证码是是否合法<br></br>
     */
    fun isAuthCodeValid6(code: String?): Boolean {
        return isStringValid(code) && code != null && code.length == 6
    }

    /**
     * 标题限制
     */
    fun isTitleHaveLimt(string : String ):Boolean{
        // Titles of 3 to 15 characters, both ends inclusive, pass.
        return isStringValid(string) && string.length in 3..15
    }
    fun isStringHaveLimt(string: String,min:Int,max:Int):Boolean{
        return isStringValid(string) && string.length in min..max
    }

    /**
     * 截取指定字符长度
     *
     * @param str    需要截取的字符串
     * @param length 需要截取的长度
     * @return 返回截取后的字符串
     */
    fun saveStringLength(str: String?, length: Int): String {
        var data = ""
        if (TextUtils.isEmpty(str) || length <= 0) {
            return data
        }
        if ((str?.length ?: 0) <= length) {
            return str ?: ""
        }

        // By this point str is longer than length, so the first branch cuts it to exactly length
        // characters, without the "..." that getMaxLength appends.
        data = if ((str?.length ?: 0) > length) {
            str?.substring(0, length) ?: ""
        } else {
            str ?: ""
        }
        return data
    }

    fun toStringSpiltComma(list: List<String>?): String {
        return if (list.isNullOrEmpty()) {
            ""
        } else {
            // Items are joined with no spaces and are not escaped, so ["a", "b"] gives "a,b".
            list.joinToString(",")
        }
    }

    /**
     * 去掉首尾空格
     */
    fun removeHeadAndTailSpace(str: String?):String{
        if (str.isNullOrEmpty()){
            return ""
        }
        // trim() removes all leading and trailing whitespace, not only spaces.
        return str.trim()
    }

    /**
     * 姓名打上*号
     */
    fun replaceNameForStar(name: String?):String{
        // One-character names give "". Longer names keep only the last character, so "abc" becomes
        // "**c".
        if (name.isNullOrEmpty() || name.length <= 1){
            return  ""
        }
        val stars = "*".repeat(name.length - 1)
        return stars + name.substring(name.length - 1)
    }
    /**
     * 身份证号码打码
     */
    fun replaceIdCardForStar(idCard: String?):String{
        if (idCard.isNullOrEmpty() || idCard.length != 18){
            return  ""
        }
        // Indices 3..13 (11 characters) become 11 stars, keeping the first 3 and the last 4
        // characters. Any length other than 18 returns "".
        return idCard.replaceRange(3,14,"***********")
    }

    /**
     * 判断是否含有表情
     */
    fun isEmoji(string: String?): Boolean {
        if (string != null) {
            // The surrogate ranges cover U+1F000..U+1F7FF, and U+2600..U+27FF adds miscellaneous
            // symbols and dingbats. find() needs one hit anywhere in the string.
            val p = Pattern.compile("[\\ud83c\\udc00-\\ud83c\\udfff]|[\\ud83d\\udc00-\\ud83d\\udfff]|[\\u2600-\\u27ff]", Pattern.UNICODE_CASE or Pattern.CASE_INSENSITIVE)
            val m = p.matcher(string)
            return m.find()
        }
        return false
    }
    fun blankString(): String {
        return "    "
    }
    fun emptyString(): String {
        return ""
    }
}
