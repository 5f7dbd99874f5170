package com.taldatix.app.utils

import android.content.Context
import android.graphics.Bitmap
import com.taldatix.app.network.ApiConfig
import com.taldatix.app.utils.toast.ToastUtils
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.io.ByteArrayOutputStream

/**
 * 微信登录与小程序分享，结果由WXEntryActivity接收
 */
class WxLogin private constructor() {

    private var api: IWXAPI? = null

    companion object {
        const val APP_ID = "YOUR_WX_APP_ID"
        const val MINI_PROGRAM_ID = "YOUR_MINI_PROGRAM_ID"

        @get:JvmName("lazyInstance")

        private val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { WxLogin() }

        @JvmStatic
        fun getInstance() = instance
    }

    fun init(context: Context) {
        api = WXAPIFactory.createWXAPI(context, APP_ID, true).apply { registerApp(APP_ID) }
    }

    fun loginWx() {
        val api = api ?: return
        if (!api.isWXAppInstalled) {
            ToastUtils.showToast("未安装微信")
            return
        }
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        req.state = "wechat_login"
        api.sendReq(req)
    }

    /**
     * 分享小程序到微信会话
     */
    fun shareMiniProgram(path: String?, title: String, thumb: Bitmap, description: Any?) {
        val api = api ?: return
        if (!api.isWXAppInstalled) {
            ToastUtils.showToast("未安装微信")
            return
        }
        val miniProgram = WXMiniProgramObject()
        miniProgram.webpageUrl = ApiConfig.APP_M_URL
        miniProgram.userName = MINI_PROGRAM_ID
        miniProgram.path = path
        val msg = WXMediaMessage(miniProgram)
        msg.title = title
        msg.description = description?.toString()
        val out = ByteArrayOutputStream()
        thumb.compress(Bitmap.CompressFormat.JPEG, 80, out)
        msg.thumbData = out.toByteArray()
        val req = SendMessageToWX.Req()
        req.transaction = "miniProgram" + System.currentTimeMillis()
        req.message = msg
        req.scene = SendMessageToWX.Req.WXSceneSession
        api.sendReq(req)
    }
}
