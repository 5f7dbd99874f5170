/*
 * Hosts FootprintFragment, passing the launching intent's extras through as its arguments;
 * goFootprintActivity starts it with no extras and does nothing for a null context.
 */
package com.taldatix.app.page.mine.footprint

import android.content.Context
import android.content.Intent
import com.taldatix.app.base.BaseActivity

/**
 * 我的足迹Activity
 */


class FootprintActivity : BaseActivity<FootprintFragment>() {

    override fun getFragment(): FootprintFragment =
        FootprintFragment.getInstance(intent.extras)

    companion object {
        fun goFootprintActivity(context: Context?){
            context?.run {
                startActivity(Intent(this,FootprintActivity::class.java))
            }
        }
    }

}
