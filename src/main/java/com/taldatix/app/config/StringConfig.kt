/*
 * Holds compile-time constants in one place: storage keys prefixed SP_, other lookup keys, a
 * client identifier and the Android package names of external map apps. Callers refer to these
 * names instead of repeating the literals.
 */
package com.taldatix.app.config

object StringConfig {
    //sp中的key
   const val SP_USER_ID="SP_USER_ID"
    const val SP_PHONE="sp_phone"
    const val SP_AUTH = "sp_auth"
    const val SP_HR_STAFF_ROLE = "sp_hr_staff_role"
    const val SP_IS_AGREE_USER:String = "sp_is_agree_user"
    const val SP_CLOSE_RECOMMEND:String = "sp_close_recommend"


    const val PHONE = "phone"
    /**
     * Integer result code 2, which differs from the platform's Activity.RESULT_OK of -1, so the
     * two cannot be used in place of each other.
     */
    const val RESULT_OK:Int=2
    const val WEB_TITLE="web_title"
    const val CLIENT_ANDROID = "android"

    const val SHOW_SUCCESS = "show_success"
    const val SHOW_BACK = "show_back"

    const val GET_CODE_TYPE = "get_code_type"

    const val BACK_FINISH = "back_finish"

    const val STEP = "step"
    const val PAGE_NEED_BACK = "page_need_back"
    const val WEB_URL = "web_url"
    const val WEB_TYPE ="web_type"

    /**
     * These values are application package names, so they match installed-app identifiers rather
     * than display text.
     */
    const val TENCENT_MAP_PAGE = "com.tencent.map"
    const val GAODE_MAP_PAGE = "com.autonavi.minimap"
    const val BAIDU_MAP_PAGE = "com.baidu.BaiduMap"

    const val UNI_MESSAGE_EVENT = "uni_message_event"
    const val UNI_MESSAGE_DATA = "uni_message_data"
    const val WEB_TITLE_CHANGE = "web_title_change"
}
