/*
 * Turns the inherited edit field into an autocomplete. bindRecyclerView stores the full candidate
 * list, builds an adapter over mListData and installs the text and focus listeners. Each focused
 * text change refilters allListData into mListData by case-insensitive prefix, and because the
 * adapter shares that list, notifyDataSetChanged shows the result. Tapping a row writes its name
 * into edCenter and sets isSelect, which keeps the focus listener from wiping the text when focus
 * leaves.
 */
package com.taldatix.app.widget

import android.content.Context
import android.text.Editable
import android.text.Html
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.taldatix.app.R
import com.taldatix.app.base.adapter.CommonAdapter
import com.taldatix.app.base.adapter.ViewHolder
import com.taldatix.app.bean.IdNameBean
import java.util.Locale

class SchoolLXEditText(context: Context, attrs: AttributeSet?) : SuggestMoreEditText(context, attrs) {
    private var adapter: CommonAdapter<IdNameBean>? = null
    internal var mRecyclerView: RecyclerView? = null
    /**
     * allListData holds every candidate. mListData is the filtered subset and is the very list
     * handed to the adapter, so it must be changed in place rather than reassigned.
     */
    private val allListData = java.util.ArrayList<IdNameBean>()
    internal val mListData = java.util.ArrayList<IdNameBean>()
    internal var isSelect = false
    internal var otherTextBean: IdNameBean? = null
    /**
     * Replaces the candidates on every call and creates a fresh adapter and listeners, so it must
     * run before the user types. When otherTextBean is given, it is shown as the only row if
     * nothing matches.
     */
    fun <T : IdNameBean> bindRecyclerView(view: RecyclerView, list: List<T>, otherTextBean: IdNameBean? = null) {
        this.otherTextBean = otherTextBean

        mRecyclerView = view
        allListData.clear()
        allListData.addAll(list)
        initAdapter()
        initListener()
    }

    private fun initListener() {
        setTextChangeListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // isSelect is cleared first because any edit cancels an earlier pick. Example: typing
            // "ha" matches "Harvard" but not "Yale". Empty text hides the list without clearing
            // mListData.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                //焦点不存在不监听
                if (!edCenter.hasFocus()) return

                isSelect = false
                val seq = s.toString()
                if (TextUtils.isEmpty(seq)) {
                    mRecyclerView?.visibility = View.GONE
                } else {
                    mListData.clear()
                    val filterResult: List<IdNameBean> = allListData.filter {
                        !TextUtils.isEmpty(it.name) && it.name.lowercase(Locale.ROOT).startsWith(seq.lowercase(Locale.ROOT))
                    }
                    mListData.addAll(filterResult)
                    if (mListData.isEmpty()) {
                        if (otherTextBean != null)
                            mListData.add(otherTextBean!!)
                    }
                    mRecyclerView?.visibility = if (mListData.isEmpty()) View.GONE else View.VISIBLE
                    adapter?.notifyDataSetChanged()
                }
                Log.i("文本改变", "list:" + mListData.size + "-----text:" + seq)
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })
        // Leaving the field without having picked a row clears the text and hides the suggestions.
        editText.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus && !isSelect) {
                edCenter.setText("")
                mListData.clear()
                adapter?.notifyDataSetChanged()
                mRecyclerView?.visibility = View.GONE
            }
        }
    }

    private fun initAdapter() {
        adapter = object : CommonAdapter<IdNameBean>(getContext(), R.layout.item_university, mListData) {
            override fun convert(holder: ViewHolder, idNameBean: IdNameBean, lastT: IdNameBean?, position: Int) {
                // The typed length sets how much of each name is highlighted; the prefix filter
                // guarantees that matched names are at least that long. The lone fallback row does
                // not match the typed text, so its highlight length is forced to 0.
                var length = edCenter.text.toString().length

                if(mListData.size==1&&otherTextBean!=null&&mListData[0].name==otherTextBean?.name){
                    length = 0
                }

                // The prefix is cut from the name itself, so its original case is kept: typing
                // "uni" shows "Uni" coloured, followed by "versity".
                val subStart = idNameBean.name.substring(0, length)
                val subEnd = idNameBean.name.substring(length, idNameBean.name.length)
                holder.setText(R.id.tvUniversityName, Html.fromHtml("<font color=#3B85EB>$subStart</font>$subEnd"))

                val llSchool = holder.getView(R.id.ll_school)
                // isSelect is set, and the list hidden, only after setText, because a text-change
                // callback raised by setText would reset isSelect and could show the list again.
                llSchool.setOnClickListener {
                    edCenter.setText(idNameBean.name)
                    setSeletion(idNameBean.name.length)
                    mRecyclerView?.visibility = View.GONE
                    isSelect = true
                }
            }
        }
        mRecyclerView?.adapter = adapter
        mRecyclerView?.layoutManager = LinearLayoutManager(getContext())
    }


}
