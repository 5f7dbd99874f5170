/*
 * Tab entry that adds a string sort value to IdNameBean.
 */
package com.taldatix.app.bean

data class PositionTabBean(var sort:String):IdNameBean()
