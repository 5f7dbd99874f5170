/*
 * Open base that gives subclasses a letters string, empty until set.
 */
package com.taldatix.app.bean

open class SortBean {
    var letters: String = ""
}
