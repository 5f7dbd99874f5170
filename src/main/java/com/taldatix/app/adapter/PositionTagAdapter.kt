/*
 * Shows each string of the list as the text of mTvTag in a view_position_tag item; XZAdapter fills
 * it with the cleaned position names of one entry.
 */
package com.taldatix.app.adapter

import android.content.Context
import com.taldatix.app.R
import com.taldatix.app.base.adapter.CommonAdapter
import com.taldatix.app.base.adapter.ViewHolder

class PositionTagAdapter(context: Context, data: MutableList<String>) : CommonAdapter<String>(context, R.layout.view_position_tag, data) {
    override fun convert(holder: ViewHolder, t: String, lastT: String?, position: Int) {
        holder.getTextView(R.id.mTvTag).text = t
    }
}
