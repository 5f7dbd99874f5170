/*
 * Hosts FindPwdFragment and offers a static launcher for it.
 */
package com.taldatix.app.page.find_pwd

import android.content.Context
import android.content.Intent
import com.taldatix.app.base.BaseActivity

/**
 * Description:找回密码
 */
class FindPwdActivity : BaseActivity<FindPwdFragment>() {
    override fun getFragment(): FindPwdFragment {
        // Passes the launching intent's extras through as fragment arguments; goFindPwdActivity
        // adds none, so this is null.
        return FindPwdFragment.getInstance(intent.extras)
    }

    companion object {
        fun goFindPwdActivity(context: Context?) {
            // A null context silently skips the launch.
            context?.apply {
                startActivity(Intent(this, FindPwdActivity::class.java))
            }
        }
    }
}
