/*
 * Extends BaseReqCallBean with two nullable parts: data holds an image and its link, app a type
 * and id.
 */
package com.taldatix.app.bean

import com.taldatix.app.network.BaseReqCallBean

/**
 * 首页弹窗广告：app有type和id时按类型跳转，否则打开redirectUrl
 */
class HomeAdBean : BaseReqCallBean() {
    var data: AdData? = null
    var app: AdApp? = null

    class AdData {
        var imageUrl: String? = null
        var redirectUrl: String? = null
    }

    class AdApp {
        var type: String? = null
        var id: Int? = null
    }
}
