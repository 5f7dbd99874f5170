/*
 * Receives WeChat SDK callbacks for login and share results. onCreate and onNewIntent pass the
 * incoming intent to the IWXAPI, which calls onReq or onResp on this handler. onResp shows toasts
 * for failures and for a successful share. A successful login instead hands its auth code to
 * UserInfoManager.wxLogin, whose result leads either to phone binding or to a LOGIN_FINISH event
 * posted on EventBus. Each callback path ends in finish(), so the activity shows no screen of its
 * own.
 */
package com.taldatix.app.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.taldatix.app.bean.event.UpdateEvent
import com.taldatix.app.manager.UserInfoManager
import com.taldatix.app.network.ReqState
import com.taldatix.app.page.bind_phone.BindPhoneActivity
import com.taldatix.app.utils.toast.ToastUtils
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import de.greenrobot.event.EventBus

class WXEntryActivity : Activity(), IWXAPIEventHandler {
    /**
     * onNewIntent uses this, so it relies on onCreate having set it first.
     */
    private lateinit var api: IWXAPI

    companion object {
        /**
         * These are compared with BaseResp.type to tell login responses from share responses.
         */
        const val RETURN_MSG_TYPE_LOGIN = 1
        const val RETURN_MSG_TYPE_SHARE = 2
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false)
        api.handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // This keeps getIntent() matching the newest callback intent.
        setIntent(intent)
        api.handleIntent(intent, this)
    }

    /**
     * Requests from WeChat are not handled; the activity just closes.
     */
    override fun onReq(baseReq: BaseReq?) {
        finish()
    }

    override fun onResp(baseResp: BaseResp) {
        // Error codes other than these three match no branch and reach finish() without a toast.
        when (baseResp.errCode) {
            BaseResp.ErrCode.ERR_USER_CANCEL -> {
                // Any type other than share, login included, gets the login-failure toast.
                run {
                    // 用户取消微信登录
                    if (RETURN_MSG_TYPE_SHARE == baseResp.type) {
                        ToastUtils.showToast("分享失败")
                    } else {
                        ToastUtils.showToast("登录失败")
                    }
                }
            }

            BaseResp.ErrCode.ERR_AUTH_DENIED -> {
                run {
                    // 用户拒绝授权
                    if (RETURN_MSG_TYPE_SHARE == baseResp.type) {
                        ToastUtils.showToast("分享失败")
                    } else {
                        ToastUtils.showToast("登录失败")
                    }
                }
            }


            BaseResp.ErrCode.ERR_OK -> {
                run {
                    if (RETURN_MSG_TYPE_LOGIN == baseResp.type) {
                        // The cast needs a type-1 response to be a SendAuth.Resp, which carries
                        // the auth code.
                        val code = (baseResp as SendAuth.Resp).code
                        requestUnionInfo(code)
                    } else {
                        ToastUtils.showToast("分享成功")
                    }
                }
            }
        }
        finish()
    }

    private fun requestUnionInfo(code: String) {
        // The first lambda only closes the activity; the second receives the login result.
        UserInfoManager.INSTANCE.wxLogin(code, {
            finish()
        }, {
            // A null or Error result goes to phone binding. Otherwise an unbound phone comes
            // before missing info, so isPhoneBind true and infoFlag false leads to
            // showStudentInfo.
            if (it != null && it.state != ReqState.Error) {
                if (!it.isPhoneBind) {
                    showBindPhone()
                } else if (!it.infoFlag) {
                    showStudentInfo()
                } else {
                    showHome()
                    ToastUtils.showToast("登录成功")
                }
            } else {
                showBindPhone()
            }
        })
    }

    private fun showBindPhone() {
        BindPhoneActivity.goBindPhoneActivity(this)
        finish()
    }

    private fun showHome() {
        EventBus.getDefault().post(UpdateEvent(UpdateEvent.LOGIN_FINISH))
        finish()
    }

    private fun showStudentInfo() {
        // This posts the same LOGIN_FINISH event as showHome.
        EventBus.getDefault().post(UpdateEvent(UpdateEvent.LOGIN_FINISH))
        finish()
    }
}
