/*
 * Section that is itself a SectionItemBean and holds child items, empty by default.
 */
package com.taldatix.app.bean

class SectionBean : SectionItemBean() {
    var items: List<SectionItemBean> = arrayListOf()
}
