/*
 * Hosts SettingFragment through BaseActivity; getFragment hands the launching intent's extras to
 * the fragment as its arguments.
 */
package com.taldatix.app.page.mine.setting

import android.content.Context
import android.content.Intent

import com.taldatix.app.base.BaseActivity

class SettingActivity : BaseActivity<SettingFragment>() {


    companion object {

        @JvmStatic
        fun goSettingActivity(context: Context?) {
            // A null context makes this call do nothing.
            context?.run {
                this.startActivity(Intent(context, SettingActivity::class.java))
            }
        }
    }

    override fun getFragment(): SettingFragment {
        return SettingFragment.getInstance(intent.extras)
    }

}
