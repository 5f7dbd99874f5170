/*
 * Adds email-domain suggestions to a SuggestMoreEditText once bindRecyclerView supplies a list.
 * Each text change made while the field is focused rebuilds mListData from a fixed suffix list.
 * The adapter renders each suffix as the typed text followed by the missing rest of the domain.
 * Tapping a row writes the completed address back into the field and hides the list, and losing
 * focus also hides it.
 */
package com.taldatix.app.widget

import android.content.Context
import android.text.Editable
import android.text.Html
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.taldatix.app.R
import com.taldatix.app.base.adapter.CommonAdapter
import com.taldatix.app.base.adapter.ViewHolder
import java.util.ArrayList
import java.util.Locale

class EmailLXEditText : SuggestMoreEditText {

    private val allListData =
        listOf<String>("@qq.com", "@163.com", "@gmail.com",
            "@sina.com", "@sina.cn", "@vip.sina.com", "@hotmail.com", "@yahoo.com",
            "@sohu.com", "@aliyun.com", "@126.com", "@139.com", "@189.com", "@21cn.com")
    /**
     * The list handed to the adapter; it is cleared and refilled in place before each
     * notifyDataSetChanged.
     */
    private val mListData = ArrayList<String>()
    private var adapter: CommonAdapter<String>? = null
    var mRecyclerView: RecyclerView? = null

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    fun bindRecyclerView(recyclerView: RecyclerView) {
        this.mRecyclerView = recyclerView
        // initAdapter must follow the assignment above, since it attaches the adapter to
        // mRecyclerView.
        initAdapter()
        initListener()
    }


    private fun initListener() {
        setTextChangeListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Changes made while the field is unfocused do not open the list.
                if (!edCenter.hasFocus()) return
                val content = s.toString()
                if (TextUtils.isEmpty(content)) {
                    mRecyclerView?.visibility = View.GONE
                } else {
                    mListData.clear()

                    var newkey = ""
                    if (content.indexOf("@") >= 0) {
                        newkey = content.substring(content.indexOf("@"))
                        val tempList =
                            allListData.filter { it.lowercase(Locale.ROOT).startsWith(newkey.lowercase(Locale.ROOT)) }
                        mListData.addAll(tempList)
                        if (mListData.size == 1) {
                            if (mListData[0].equals(newkey, true)) {
                                mListData.clear()
                            }
                        }
                    } else {
                        // Before any @ is typed, all 14 suffixes are offered.
                        mListData.addAll(allListData)
                    }

                    mRecyclerView?.visibility = if (mListData.isNotEmpty()) View.VISIBLE else View.GONE

                    adapter?.notifyDataSetChanged()
                }
            }
        })

        editText.setOnFocusChangeListener { v, hasFocus ->
            if (!hasFocus) {
                mListData.clear()
                adapter?.notifyDataSetChanged()
                mRecyclerView?.visibility = View.GONE
            }
        }
    }


    private fun initAdapter() {
        adapter = object : CommonAdapter<String>(context, R.layout.item_university, mListData) {
            override fun convert(holder: ViewHolder, t: String, lastT: String?, position: Int) {
                val headStr = edCenter.text.toString()
                var domainPrefix = ""
                if (headStr.indexOf("@") >= 0) {
                    domainPrefix = headStr.substring(headStr.indexOf("@"))
                }

                val remain = t.substring(domainPrefix.length, t.length)
                val realString = headStr + remain


                // The typed text is HTML-escaped because it is user input. remain comes from the
                // fixed domain list.
                val html = "<font color=#3B85EB>" + TextUtils.htmlEncode(headStr) + "</font>" + remain
                holder.setText(R.id.tvUniversityName, Html.fromHtml(html))

                val llSchoolView = holder.getView(R.id.ll_school)
                // The listener is reset on each bind, so it always uses this row's realString.
                llSchoolView.setOnClickListener {
                    edCenter.setText(realString)
                    setSeletion(realString.length)
                    mRecyclerView?.visibility = View.GONE
                }
            }
        }

        mRecyclerView?.adapter = adapter
        mRecyclerView?.layoutManager = LinearLayoutManager(context)

    }

}
