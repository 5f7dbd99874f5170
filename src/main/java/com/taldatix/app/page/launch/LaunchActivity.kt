/*
 * Hosts a LaunchFragment built from a fresh Intent's extras, which are null; initData does
 * nothing.
 */
package com.taldatix.app.page.launch

import android.content.Intent
import com.taldatix.app.base.BaseActivity

class LaunchActivity : BaseActivity<LaunchFragment>() {

	override fun initData() {

	}

	override fun getFragment(): LaunchFragment {
		return LaunchFragment.getInstance(Intent().extras)
	}
}
