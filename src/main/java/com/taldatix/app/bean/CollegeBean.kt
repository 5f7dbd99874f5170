/*
 * Adds part and type to IdNameBean; data-class equality compares only these two.
 */
package com.taldatix.app.bean

data class CollegeBean(
    /**学校所属部分*/
    var part: String,
    /**学校所属类型分类*/
    var type: String): IdNameBean() {
}
