/*
 * Maps stored degree codes to and from positions in the education_menus array and their labels,
 * and builds a list of graduation years.
 */
package com.taldatix.app.utils

import android.content.Context
import com.taldatix.app.R
import java.util.ArrayList
import java.util.Calendar

object FcUtils {
    /**
     * 根据索引，获取要选中的学历
     */
    fun getDegreeSelectIndex(degree: Int?): Int {
        // Null or 0 means no selection (-1); otherwise the order is reversed: 1→4, 2→3, 3→2, 4→2,
        // 5→1, 6→0, and codes 7 and up go negative, giving an empty label.
        if (null == degree || degree == 0) {
            return -1
        }
        return 5 - (if (degree > 3) degree - 1 else degree)
    }

    /**
     * 获取对应的学历文字描述
     */
    fun getDegreeText(context: Context, degree: Int?): String {
        val degrees = context.resources.getStringArray(R.array.education_menus)
        val index = getDegreeSelectIndex(degree)
        var item = ""
        if (index >= 0) {
            item = degrees[index]
        }
        return item
    }

    /**
     * 获取最近5年到之后5年的毕业时间
     *
     * @return 毕业时间
     */
    fun getGraduations(): List<String> {
        val graduations = ArrayList<String>()
        val calendar = Calendar.getInstance()
        val month = calendar.get(Calendar.MONTH) + 1
        var year = calendar.get(Calendar.YEAR)
        // MONTH is zero-based, hence +1; from July on the base year moves forward by one, and 11
        // years are listed, so year Y in August gives Y-4 to Y+6.
        if (month >= 7) {
            year += 1
        }
        year -= 5
        for (i in 0..10) {
            graduations.add((year + i).toString() + "年")
        }
        return graduations
    }

    /**
     * 根据索引获取学历等级
     */
    fun getDegreeByIndex(index: Int): Int {
        // Maps indices back to codes: 0→6, 1→5, 2→4, 3→2, 4→1, so code 3 is never returned.
        val degree = 5 - index
        return if (degree >= 3) degree + 1 else degree
    }
}
