/*
 * A frame view that inflates its own layout and shows one OtherWaitDoneItem's title, description
 * and hint in three text views; resetData can rebind the same view to another item at any time.
 */
package com.taldatix.app.page.mine

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import com.taldatix.app.R
import com.taldatix.app.bean.OtherWaitDoneItem

class OtherWaitDoneView(context: Context) : FrameLayout(context) {

  private lateinit var mTvTitle: TextView
  private lateinit var mTvDesc: TextView
  private lateinit var mTvHint: TextView

  init {
    // Inflating with this as the root attaches the children directly, so the lookups below find
    // them.
    LayoutInflater.from(context).inflate(R.layout.view_other_wait_done, this)
    mTvTitle = findViewById(R.id.mTvTitle)
    mTvDesc = findViewById(R.id.mTvDesc)
    mTvHint = findViewById(R.id.mTvHint)
  }

  /**
   * Overwrites all three texts on every call, so a reused view never keeps text from an earlier
   * item.
   */
  fun resetData(data: OtherWaitDoneItem) {
    mTvTitle.text = data.title
    mTvDesc.text = data.desc
    mTvHint.text = data.hint
  }

}
