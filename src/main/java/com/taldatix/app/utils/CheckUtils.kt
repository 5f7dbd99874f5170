/*
 * Checks the format of user input, each check returning true only when the whole string matches.
 * The ID number check adds region, birth date and check-character tests, and uses
 * DateUtils.dateStrIsValid for the date.
 */
package com.taldatix.app.utils

import java.util.regex.Pattern
import org.json.JSONObject

/**
 * 校验
 */
object CheckUtils {

    /**
     * 校验手机
     */
    fun checkPhone(phone: String): Boolean {
        // The phone number must be exactly 11 digits starting with 1.
        val p = Pattern.compile("^1\\d{10}$")
        val m = p.matcher(phone)
        return m.matches()
    }

    /**
     * 校验证件（身份证）
     */
    fun checkCertNum(num: String): Boolean {
        var isIDCard = true //默认为有效身份证号码

        // The ID number must be 18 characters: six digits not starting with 0, a year from 1800 to
        // 2099, month 01 to 12, a loosely matched day, three digits and a final digit or X.
        val r = Pattern.compile("^[1-9]\\d{5}(18|19|20)\\d{2}((0[1-9])|(1[0-2]))(([0-2][1-9])|10|20|30|31)\\d{3}[0-9Xx]$").matcher(num)
        if (!r.matches()) {
            isIDCard = false
        }
        if (isIDCard) {
            try {
                val data = "{\"11\":\"北京\",\"12\":\"天津\",\"13\":\"河北\",\"14\":\"山西\",\"15\":\"内蒙古\",\"21\":\"辽宁\",\"22\":\"吉林\",\"23\":\"黑龙江 \",\"31\":\"上海\",\"32\":\"江苏\",\"33\":\"浙江\",\"34\":\"安徽\",\"35\":\"福建\",\"36\":\"江西\",\"37\":\"山东\",\"41\":\"河南\",\"42\":\"湖北 \",\"43\":\"湖南\",\"44\":\"广东\",\"45\":\"广西\",\"46\":\"海南\",\"50\":\"重庆\",\"51\":\"四川\",\"52\":\"贵州\",\"53\":\"云南\",\"54\":\"西藏 \",\"61\":\"陕西\",\"62\":\"甘肃\",\"63\":\"青海\",\"64\":\"宁夏\",\"65\":\"新疆\",\"71\":\"台湾\",\"81\":\"香港\",\"82\":\"澳门\"}"
                val cityJson = JSONObject(data)
                // The first two digits must be a key of the region table.
                num.substring(0, 2).also {
                    if (!cityJson.has(it)) {
                        return false
                    }
                }

                // Characters 6 to 13 become yyyy-MM-dd; for example, 19900230 gives 1990-02-30,
                // which the round-trip check in DateUtils rejects.
                val dataStr = (num.substring(6, 10) + "-" + num.substring(10, 12) + "-"
                        + num.substring(12, 14))
                if (!DateUtils.dateStrIsValid(dataStr)) {
                    return false
                }

                //验证位算法
                val yanArr = intArrayOf(7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2)
                val verifyArr = arrayOf("1", "0", "X", "9", "8", "7", "6", "5", "4", "3", "2")
                val idCardWi = num.substring(0, 17)
                val charArr = idCardWi.toCharArray()

                // This is the weighted sum of the first 17 digits. Its remainder mod 11 indexes
                // verifyArr, and that character must equal the last one ignoring case, so x
                // matches X.
                var num_wi2 = 0
                for (i in charArr.indices) {
                    num_wi2 += Integer.parseInt(charArr[i].toString()) * yanArr[i]
                }
                if (!verifyArr[num_wi2 % 11].equals(num.substring(17), ignoreCase = true)) {
                    return false
                }

                return true
            } catch (e: Exception) {
                e.printStackTrace()
                return false
            }

        }

        return isIDCard
    }

    /**
     * 校验密码
     */
    fun checkPassword(pwd: String): Boolean {
        // The password must be 6 to 20 ASCII letters or digits only.
        val p = Pattern.compile("^[0-9A-Za-z]{6,20}$")
        val m = p.matcher(pwd)
        return m.matches()
    }

    /**
     * 校验姓名是否符合
     */
    fun checkName(name: String): Boolean {
        // The name must be 2 to 24 characters of CJK, Latin letters, dot, middle dot or space. A
        // dot or middle dot may not lead, trail or sit next to another of either kind.
        val p = Pattern.compile("^(([\\u4e00-\\u9fa5]|[a-zA-Z]|[.]|[·]|[ ])){2,24}$")
        return p.matcher(name).matches()
                && !name.startsWith(".") && !name.startsWith("·")
                && !name.endsWith("·") && !name.endsWith(".")
                && !name.contains(".·") && !name.contains("·.")
                && !name.contains("··") && !name.contains("..")
    }

    /**
     * 校验邮箱
     */
    fun checkEmail(email: String): Boolean {
        // The address needs word characters before @, then dot-terminated labels. Because the
        // final {2,4} group repeats, the last label may be any length of 2 or more.
        val p = Pattern.compile("^([a-zA-Z0-9_])+@(([a-zA-Z0-9])+\\.)+([a-zA-Z0-9]{2,4})+\$")
        return p.matcher(email).matches()
    }
}
