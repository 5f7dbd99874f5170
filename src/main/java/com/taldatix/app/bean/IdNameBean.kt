/*
 * Open id-and-name pair; both default to empty strings.
 */
package com.taldatix.app.bean

open class IdNameBean(var id: String = "", var name: String = "")
