/*
 * Hosts a BindPhoneFragment built from the launching intent's extras. The companion starter adds
 * no extras and does nothing when the context is null.
 */
package com.taldatix.app.page.bind_phone

import android.content.Context
import android.content.Intent
import com.taldatix.app.base.BaseActivity

class BindPhoneActivity : BaseActivity<BindPhoneFragment>() {

    override fun getFragment(): BindPhoneFragment {
        return BindPhoneFragment.getInstance(intent.extras)
    }

    companion object {
        fun goBindPhoneActivity(context: Context?) {
            context?.startActivity(Intent(context, BindPhoneActivity::class.java))
        }
    }

}
