/*
 * Opens the login screen, whose content is a LoginFragment built from the extras of the starting
 * intent.
 */
package com.taldatix.app.page.login

import android.content.Context
import android.content.Intent
import com.taldatix.app.base.BaseActivity

class LoginActivity : BaseActivity<LoginFragment>() {


    companion object {
        fun goToLoginActivity(context: Context?) {
            // A null context starts nothing.
            if (context == null) return
            val intent = Intent(context, LoginActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun getFragment(): LoginFragment = LoginFragment.getInstance(intent.extras)


}
