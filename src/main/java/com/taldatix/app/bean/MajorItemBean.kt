/*
 * Extends IdNameBean with a degree; generated equality compares only degree.
 */
package com.taldatix.app.bean

data class MajorItemBean(var degree: String): IdNameBean()
