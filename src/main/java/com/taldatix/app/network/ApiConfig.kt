/*
 * Holds the network endpoints. The hosts are read from JVM system properties, with fixed
 * fallbacks. The relative paths are constants that Retrofit service methods resolve against those
 * hosts. Each property is read once, when the object is first accessed, so a property set
 * afterwards has no effect.
 */
package com.taldatix.app.network

object ApiConfig {
    private const val IS_DEBUG = false

    /**
     * The default is only the scheme prefix "https:", with no slashes, so it cannot serve as a
     * base URL on its own.
     */
    val http = System.getProperty("taldatix.http", "https:")

    /**
     * RetrofitClient.getService uses this host as its default base URL. Retrofit needs a base URL
     * that ends in "/", so an overriding property value must keep the trailing slash.
     */
    val BASE_URL = System.getProperty("taldatix.base_url", "https://api.jobportal.example/")

    val APP_M_JLCR = System.getProperty("taldatix.app_m_jlcr", "http://jlcr.jobportal.example/")

    val APP_M_URL = System.getProperty("taldatix.app_m_url", "https://m.jobportal.example/")

    val MSG_BASE_ADDRESS = System.getProperty("taldatix.msg_base_address", "https://imapi.jobportal.example/")

    /**
     * WX_LOGIN and WX_INFO are paths under this host rather than under BASE_URL.
     */
    val WX_URL = System.getProperty("taldatix.wx_url", "https://api.weixin.qq.com/")

    val CDN_URL = System.getProperty("taldatix.cdn_url", "https://cdn6.jobportal.example/")

    val M_SITE_URL = System.getProperty("taldatix.m_site_url", "http://m.jobsite.example/")

    val CDN_SITE_URL = System.getProperty("taldatix.cdn_site_url", "https://cdn6.jobsite.example/")

    const val MAJOR = "major/major_2.json"

    /**
     * None of the paths starts with a slash, so Retrofit appends each one to the base URL's path
     * instead of replacing that path.
     */
    const val WX_LOGIN = "sns/oauth2/access_token"
    const val WX_INFO = "sns/userinfo"
    const val PWD_LOGIN = "system/login"
    const val AUTO_LOGIN = "user/my-info"
    const val RESET_PWD = "user/reset-password"
    const val FIND_PWD_SEND_CODE = "user/find-password"
    const val CODE_LOGIN = "user/quick-login"
    const val BIND_PHONE_SEND_CODE = "user/pre-phone-bind-wechat"
    const val BIND_PHONE = "user/phone-bind-wechat"
    const val WX_UNIONID_LOGIN = "user/verify-union-id"
    const val HOME_DATA = "tool/wechat-dispose"
    const val FINISH_USER_INFO = "user/student-info"
    const val LAUNCH_AD = "ad/mobile-splash"
    const val TRADE = "const/kz-trade"
    const val RESUME_STATE = "user/resume-state"
    const val LOGIN_SEND_CODE = "user/pre-quick-login"
    const val CHECK_VERSION = "app/check-version"
    const val HOME_AD = "ad/index-window"
    const val WAIT_DONE = "backlog/backlog/index"
    const val INTENTION_CITY = "student-city-intention/province-city"
    const val DOWN_RESUME = "resume/download"
    const val XZ_LIST = "xyzp/list"
    const val XYZP_LIST_V2 = "xyzp/list-v2"
    const val RESUME_UPDATE = "resume/update"

    const val LOG_OFF_SEND_CODE = "user/log-off-code"

    const val LOG_OFF_VERIFY_CODE = "user/log-off-code-verify"

    const val LOG_OFF_REVOKE = "user/log-off-revoke"

    //我的简历
    const val M_RESUME_CENTER = "jianlizhongxin"

}
