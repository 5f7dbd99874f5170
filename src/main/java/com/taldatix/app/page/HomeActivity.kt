/*
 * Hosts a HomeFragment built from the launching intent's extras and decides what back press does.
 * The fragment handles it first, then the back stack is popped, and only when nothing is left is
 * the launcher shown.
 */
package com.taldatix.app.page

import android.content.Context
import android.content.Intent
import com.taldatix.app.base.BaseActivity

class HomeActivity : BaseActivity<HomeFragment>() {

    override fun getFragment(): HomeFragment = HomeFragment.getInstance(intent.extras)

    override fun onBackPressed() {
        if (mFragment.onBackPressed()) {
            return
        }
        tryExit()
    }

    private fun tryExit() {
        // popBackStackImmediate returns false when nothing was popped; the HOME intent then sends
        // the user to the launcher without finishing this activity.
        if (!supportFragmentManager.popBackStackImmediate()) {
            val intent = Intent(Intent.ACTION_MAIN)
            intent.addCategory(Intent.CATEGORY_HOME)
            // NEW_TASK is needed because the launcher runs in its own task.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
        }
    }

    companion object {

        fun goHomeActivity(context: Context?) {
            // A null context is ignored silently.
            context?.let {
                it.startActivity(Intent(it, HomeActivity::class.java))
            }
        }
    }
}
