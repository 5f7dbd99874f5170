/*
 * Adds id and name, both empty by default, to SortBean.
 */
package com.taldatix.app.bean

/**
 * 可按首字母分组的选项
 */
open class SectionItemBean : SortBean() {
    var id: String = ""
    var name: String = ""
}
