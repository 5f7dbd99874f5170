/*
 * Returns the float as text with its fraction only when the fraction equals divider (2.5 with
 * divider 0.5 gives "2.5"), else the integer part.
 */
package com.daltato.utils.lang.number

object NumberUtils {
    /**
     * 判断浮点数的小数部范围
     */
    fun beautifulFloat(num: Float, divider: Float): String {
        return if (num - num.toInt() == divider) num.toString() else num.toInt().toString()
    }
}
