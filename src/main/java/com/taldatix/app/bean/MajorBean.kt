/*
 * Holds a list of IdNameBean entries alongside a list of MajorItemBean entries.
 */
package com.taldatix.app.bean

data class MajorBean(var list: List<IdNameBean>,
                var major:List<MajorItemBean>
               )
