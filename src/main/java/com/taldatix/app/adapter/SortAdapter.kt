/*
 * Binds each SectionItemBean to a section_reg_info row by putting its name into
 * reg_info_text_title_id, one row per item, with nothing else set.
 */
package com.taldatix.app.adapter

import android.content.Context
import com.taldatix.app.R
import com.taldatix.app.base.adapter.CommonAdapter
import com.taldatix.app.base.adapter.ViewHolder
import com.taldatix.app.bean.SectionItemBean

class SortAdapter(mContext: Context, mData: MutableList<SectionItemBean>) : CommonAdapter<SectionItemBean>(mContext, R.layout.section_reg_info, mData) {

    override fun convert(holder: ViewHolder, t: SectionItemBean, lastT: SectionItemBean?, position: Int) {
        holder.getTextView(R.id.reg_info_text_title_id).text = t.name
    }

}
