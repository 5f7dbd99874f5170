/*
 * Bundles a non-null string list with a non-null CollegeBean list.
 */
package com.taldatix.app.bean

data class CollegeData(var list: List<String>, var college: List<CollegeBean>)
