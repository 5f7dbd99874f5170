/*
 * Renders a list of SelectBean rows with a check icon and a highlighted title, and turns row taps
 * into selection changes. convert binds each row and installs a click handler that first asks the
 * optional CheckSelectClickListener, then rewrites the flags through initSelect, and finally
 * notifies EducationSelectClick with the position. Selection state lives in the beans themselves,
 * and the mode set by setMultipleChoice decides how a tap changes mDatas. The companion builders
 * create beans from string lists, with either one preselected index or a set of preselected
 * titles.
 */
package com.taldatix.app.adapter

import android.content.Context
import android.view.View
import androidx.core.content.ContextCompat
import com.taldatix.app.R
import com.taldatix.app.base.adapter.CommonAdapter
import com.taldatix.app.base.adapter.ViewHolder

class EducationSelectAdapter(context: Context?, layoutId: Int, datas: List<SelectBean>) :
    CommonAdapter<EducationSelectAdapter.SelectBean>(context, layoutId, datas) {
    private var mEducationSelectClick: EducationSelectClick? = null
    private var isMultipleChoice: Boolean = false
    private var checkSelectClickListener: CheckSelectClickListener? = null


    interface EducationSelectClick {
        fun onEducationSelectClickListener(index: Int)
    }

    interface CheckSelectClickListener {
        fun doCheck(selectIndex: Int): Boolean
    }


    override fun convert(holder: ViewHolder, t: SelectBean, lastT: SelectBean?, position: Int) {
        // The divider is hidden only on the first row.
        holder.getView(R.id.v_driver).visibility = if (position == 0) View.GONE else View.VISIBLE
        // Icon and colour are applied only when a context is present, while the title text is set
        // either way.
        mContext?.let {
            val drawable = when (t.isSelect) {
                true -> ContextCompat.getDrawable(it, R.mipmap.ico_selected)
                false -> ContextCompat.getDrawable(it, R.mipmap.ico_no_select)
            }
            holder.getImageView(R.id.iv_select).setImageDrawable(drawable)
            holder.getTextView(R.id.tv_edu).setTextColor(
                when (t.isSelect) {
                    true -> ContextCompat.getColor(it, R.color.main_color)
                    false -> ContextCompat.getColor(it, R.color.title_color)
                }
            )
        }

        holder.setText(R.id.tv_edu, t.title)
        // The handler captures the position this row was bound at.
        holder.getView(R.id.rv_parent).setOnClickListener {
            // A set check listener may veto the selection
            if (checkSelectClickListener != null && !checkSelectClickListener!!.doCheck(position)) {
                return@setOnClickListener
            }
            // Flags are updated before the callback, so a listener that reads multipleSelectData
            // already sees the new state.
            initSelect(position)
            this.mEducationSelectClick?.onEducationSelectClickListener(position)
        }

    }

    fun setMultipleChoice(multipleChoice: Boolean) {
        isMultipleChoice = multipleChoice
    }

    /**
     * In multiple mode only the tapped item toggles: tapping index 1 of [true,false,true] gives
     * [true,true,true]. In single mode the tapped item becomes selected and all others are
     * cleared, giving [false,true,false]. Tapping an item that is already selected in single mode
     * keeps it selected.
     */
    private fun initSelect(index: Int) {
        for (i in 0 until mDatas.size) {

            if (isMultipleChoice) {
                if (index == i) {
                    mDatas[i].isSelect = !mDatas[i].isSelect
                }
            } else {
                mDatas[i].isSelect = index == i
            }

        }
    }

    fun clearSelect() {
        for (i in 0 until mDatas.size) {
            mDatas[i].isSelect = false
        }
    }

    fun setSelectByIndex(index: Int, isSelect: Boolean) {
        // Indices out of range are ignored instead of throwing.
        if (index < 0 || index >= mDatas.size) return
        mDatas[index].isSelect = isSelect
    }


    /**
     * Returns the indices of selected items in ascending order, or an empty list when none are
     * selected.
     */
    val multipleSelectData: List<Int>
        get() {
            val list = ArrayList<Int>()
            for (i in 0 until mDatas.size) {
                if (mDatas[i].isSelect) list.add(i)
            }
            return list
        }


    fun setEducationSelectClick(mEducationSelectClick: EducationSelectClick?) {
        this.mEducationSelectClick = mEducationSelectClick
    }

    fun setCheckSelectClickListener(checkSelectClickListener: CheckSelectClickListener?) {
        this.checkSelectClickListener = checkSelectClickListener
    }

    class SelectBean {
        var title: String? = null
        var isSelect = false

        companion object {
            /**
             * A null list yields an empty list. A selectPosition outside the indices, such as -1,
             * leaves every bean unselected.
             */
            fun getDateByString(s: List<String>?, selectPosition: Int): ArrayList<SelectBean> {
                val list = ArrayList<SelectBean>()
                if (s == null) return list
                for (i in s.indices) {
                    val bean = SelectBean()
                    bean.title = s[i]
                    bean.isSelect = i == selectPosition
                    list.add(bean)
                }


                return list

            }


            fun getMultipleDateByString(
                s: List<String>?,
                selectedTitles: List<String>?
            ): List<SelectBean> {
                val list = java.util.ArrayList<SelectBean>()
                if (s == null) return list
                for (i in s.indices) {
                    val bean = SelectBean()
                    bean.title = s[i]
                    // When selectedTitles is null or empty, every bean keeps false. Matching uses
                    // string equality, so duplicate titles in s are all selected.
                    if (selectedTitles != null && !selectedTitles.isEmpty())
                        bean.isSelect = selectedTitles.contains(s[i])
                    list.add(bean)
                }
                return list
            }
        }
    }

}
