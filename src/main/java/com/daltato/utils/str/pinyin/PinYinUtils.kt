/*
 * Converts a string one character at a time, replacing each Chinese character with its pinyin from
 * the Pinyin library and copying all other characters unchanged; empty input yields an empty
 * string.
 */
package com.daltato.utils.str.pinyin

import com.github.promeg.pinyinhelper.Pinyin

object PinYinUtils {

    /**
     * 获取汉字串拼音，非汉字字符原样保留
     *
     * @param pinyin 待转换的字符串
     * @return 汉语拼音
     */
    fun toPinYin(pinyin: String): String {
        val sb = StringBuilder()
        for (c in pinyin.toCharArray()) {
            if (Pinyin.isChinese(c)) {
                sb.append(Pinyin.toPinyin(c))
            } else {
                sb.append(c)
            }
        }
        return sb.toString()
    }
}
