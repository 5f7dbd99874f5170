package com.taldatix.app.bean

/**
 * Every field is nullable, so a missing image, title or link must be handled.
 */
data class AdBean (
    /**广告图*/
    var imageUrl: String?,
    /**广告标题*/
    var title: String?,
    /**广告所指向 Url*/
    var url: String?){
}
