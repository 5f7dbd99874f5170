package com.taldatix.app.bean

/**
 * id 主键id
 * key 子行业名称
 * p_id 父行业id
 * is_deleted 是否删除 0-未删除，1-已删除
 * order 出现顺序
 */
data class Trade(
    var id: Int,
    var key: String,
    var p_id: Int?,
    var is_deleted: Int?,
    var order: Int?
)
