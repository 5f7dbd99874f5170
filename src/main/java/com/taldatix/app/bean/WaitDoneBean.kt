/*
 * Both parts start null and stay so unless set.
 */
package com.taldatix.app.bean

/**
 * 待办：fixed为固定待办数量，flow为职位相关的待办
 */
class WaitDoneBean {
    var fixed: FixedBean? = null
    var flow: List<WaitDoneFlowBean>? = null
}
