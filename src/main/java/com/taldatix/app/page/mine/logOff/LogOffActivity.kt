/*
 * Hosts LogOffFragment, handing it the launching intent's extras; goLogOffActivity starts it with
 * no extras and is a no-op for a null context.
 */
package com.taldatix.app.page.mine.logOff

import android.content.Context
import android.content.Intent
import com.taldatix.app.base.BaseActivity

class LogOffActivity : BaseActivity<LogOffFragment>() {

    override fun getFragment(): LogOffFragment =
        LogOffFragment.getInstance(intent.extras)

    companion object {
        fun goLogOffActivity(context: Context?){
            context?.run {
                startActivity(Intent(this,LogOffActivity::class.java))
            }
        }
    }

}
