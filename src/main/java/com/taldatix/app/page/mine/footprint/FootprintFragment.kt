/*
 * Shows the visited items as a paged list on BaseListFragment, with FootprintAdapter rendering the
 * shared mDataList that the base class fills from FootprintViewModel. Tapping a row opens a
 * uni-app page for that item, and the first load starts from initData.
 */
package com.taldatix.app.page.mine.footprint

import android.os.Bundle
import android.view.View
import com.taldatix.app.R
import com.taldatix.app.adapter.FootprintAdapter
import com.taldatix.app.base.BaseListFragment
import com.taldatix.app.base.adapter.MultiItemTypeAdapter
import com.taldatix.app.base.adapter.ViewHolder
import com.taldatix.app.bean.FootprintBean
import com.taldatix.app.helper.UniAppHelper

/**
 * 我的足迹
 */


class FootprintFragment : BaseListFragment<FootprintViewModel, FootprintBean>() {


    override fun getBodyColor(): Int {
        return R.color.page_color
    }

    override fun getCenterTitle(): String {
        return "我的足迹"
    }

    override fun getAdapter(): MultiItemTypeAdapter<FootprintBean> {
        val adapter = FootprintAdapter(context, mDataList)
        adapter.setOnItemClickListener(object:MultiItemTypeAdapter.OnItemClickListener{
            override fun onItemClick(view: View, holder: ViewHolder, position: Int) {
                // The uni-app page receives a fixed fromPage value and the id of the tapped entry.
                val map = HashMap<String, Any?>()
                map["fromPage"] = "xyzp"
                map["id"] = mDataList[position].id
                UniAppHelper.getInstance()
                    .openUniPage(activity, "pages/app/post-resume", map)
            }

            override fun onItemLongClick(
                view: View,
                holder: ViewHolder,
                position: Int
            ): Boolean {
                // Returning false leaves the long press unconsumed, so rows have no long-press
                // action.
                return false
            }

        })
        return adapter
    }

    override fun initData() {
        // The base setup runs before autoRefresh triggers the first page request.
        super.initData()
        autoRefresh()
    }

    companion object {
        fun getInstance(bundle: Bundle?): FootprintFragment{
            val fragment = FootprintFragment()
            // A null bundle leaves the fragment without arguments.
            fragment.arguments = bundle
            return fragment
        }
    }
}
