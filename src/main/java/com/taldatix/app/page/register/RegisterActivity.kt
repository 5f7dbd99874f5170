/*
 * Starts the registration screen and shows RegisterFragment, which is built from the intent
 * extras.
 */
package com.taldatix.app.page.register

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.taldatix.app.base.BaseActivity
import com.taldatix.app.bean.UserInfoBean
import com.taldatix.app.page.login.LoginActivity

/**
 * <pre>
 *     desc   : 注册界面
 * </pre>
 */
class RegisterActivity : BaseActivity<RegisterFragment>() {

    companion object {

        /**
         *  step 为空时不传任何参数
         */
        fun goToRegisterActivity(context: Context?, step: Int? = null, showSuccess: Boolean = true, backFinish: Boolean = false, showBack: Boolean = true) {
            context?.let {
                val intent = Intent(it, RegisterActivity::class.java)
                if (step != null) {
                    val bundle = Bundle()
                    bundle.putInt("step",step)
                    bundle.putBoolean("show_success",showSuccess)
                    bundle.putBoolean("back_finish",backFinish)
                    bundle.putBoolean("show_back",showBack)
                    intent.putExtras(bundle)
                }
                context.startActivity(intent)
            }
        }

        /**
         * A null userInfo goes to login instead.
         */
        fun goToRegisterByUserInfo(context: Context?, userInfo: UserInfoBean?) {
            userInfo?.let {
                // With no info, registration opens at step 1 with show_success true and
                // back_finish false; otherwise at step 3 with show_success false and back_finish
                // true. show_back is true in both cases.
                val step = if (it.info == null) {
                    1
                } else {
                    3
                }
                goToRegisterActivity(context, step, userInfo.info == null, step==3, true)
            } ?: run {
                LoginActivity.goToLoginActivity(context)
            }
        }
    }

    override fun getFragment(): RegisterFragment {
        // When no step was given, extras is null, and that null is passed through unchanged.
        return RegisterFragment.getInstance(intent.extras)
    }
}
