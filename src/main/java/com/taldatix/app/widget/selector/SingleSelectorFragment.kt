/*
 * Shows a two-pane section/item picker with a search mode that swaps the panes for a flat list of
 * matching items. The constructor copies the sections into listData and fills the right pane with
 * the first section's items. initView binds the views and builds three adapters over listData,
 * rightListData and searchListData. Those lists are refilled in place and then followed by
 * notifyDataSetChanged. The choice lives in rightSelectData, which RightAdapter reads to draw the
 * checkmark. The lateinit views must be bound by initView before initListener or
 * updateAdapterBySearchKey touch them.
 */
package com.taldatix.app.widget.selector

import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.taldatix.app.R
import com.taldatix.app.adapter.SortAdapter
import com.taldatix.app.adapter.decoration.TitleItemDecoration
import com.taldatix.app.base.BasicFragment
import com.taldatix.app.base.adapter.CommonAdapter
import com.taldatix.app.base.adapter.MultiItemTypeAdapter
import com.taldatix.app.base.adapter.ViewHolder
import com.taldatix.app.bean.SectionBean
import com.taldatix.app.bean.SectionItemBean
import com.taldatix.app.utils.AntiShakeUtils
import com.taldatix.app.utils.Utils
import com.taldatix.app.widget.edittext.EditTextDelOrSee

import java.util.Locale

/**
 * Two-pane picker with sections on the left and their items on the right, plus a flat search list.
 * Picking an item reports it to the listener, then runs the same handler as the back icon.
 * The defaults give the no-argument constructor the system uses to re-create the fragment after a
 * rotation or process death; the sections and listener are not saved, so that picker is empty.
 */
class SingleSelectorFragment(
    data: List<SectionBean> = listOf(),
    selected: SectionItemBean? = null,
    listener: (SectionItemBean) -> Unit = {}
) : BasicFragment(), View.OnClickListener {
    private var mRightAdapter: RightAdapter? = null
    private var mLeftAdapter: LeftAdapter? = null
    private var mListAdapter: SortAdapter? = null
    // Each of these lists is refilled with clear and addAll rather than reassigned, because the
    // adapters built in initView were given these lists.
    private val listData = mutableListOf<SectionBean>()
    private val rightListData =  mutableListOf<SectionItemBean>()
    private val searchListData =  mutableListOf<SectionItemBean>()
    // RightAdapter compares this to each row by id, so the checkmark follows the id, not the
    // instance.
    private var rightSelectData:SectionItemBean?=null
    // LeftAdapter highlights the row whose id equals this one's.
    private var leftSelectData:SectionBean?=null
    private var onItemClickListener: ((SectionItemBean) -> Unit)? = null

    private lateinit var searchEdit: EditTextDelOrSee
    private lateinit var mRvLeft : RecyclerView
    private lateinit var mRvRight : RecyclerView
    private lateinit var mListView : RecyclerView
    private lateinit var conentView:View
    private lateinit var llEmpty:View

    // With empty data, leftSelectData stays null and both lists stay empty, so no left row is
    // highlighted.
    init {
        listData.clear()
        listData.addAll(data)
        rightSelectData = selected
        rightListData .clear()
        searchListData.clear()
        if(listData.isNotEmpty()){
            leftSelectData = listData[0]
            rightListData .addAll(listData[0].items)
        }
        onItemClickListener = listener
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        searchEdit = rootView.findViewById(R.id.search_edit_id)
        mRvLeft = rootView.findViewById(R.id.mRvLeft)
        mRvRight = rootView.findViewById(R.id.mRvRight)
        conentView = rootView.findViewById(R.id.content_layout)
        mListView = rootView.findViewById(R.id.search_list_view_id)
        llEmpty = rootView.findViewById(R.id.empty_view)
        // Each init method returns early when context is null and leaves its adapter null; the
        // later ?. calls on that adapter then do nothing.
        initLeftAdapter()
        initRightAdapter()
        initSearchAdapter()
    }

    override fun getBodyLayoutId(): Int {
        return R.layout.fragment_single_selector
    }

    override fun getStatusViewBackGround(): Int {
        return R.color.white
    }

    override fun isUseStatusView(): Boolean {
        return true
    }

    override fun setStatusBarGrey(): Boolean {
        return true
    }

    override fun showToolbar(): Boolean {
        return false
    }

    override fun initListener(rootView: View) {
        super.initListener(rootView)
        rootView.findViewById<View>(R.id.iv_left).setOnClickListener(this)
        searchEdit.addChangeListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Runs on every edit, so each keystroke rescans all sections.
            override fun afterTextChanged(s: Editable?) {
                updateAdapterBySearchKey(s.toString());
            }
        })
    }

    private fun initLeftAdapter() {
        val ctx = context ?: return
        mLeftAdapter = LeftAdapter(ctx, listData)
        mLeftAdapter!!.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {
            override fun onItemClick(view: View, holder: ViewHolder, position: Int) {
                // The right list is replaced with the tapped section's items. Both adapters are
                // refreshed in full because the highlight moves from the old left row to the new
                // one.
                leftSelectData=listData[position];
                rightListData.clear();
                rightListData.addAll(listData[position].items);
                mLeftAdapter?.notifyDataSetChanged();
                mRightAdapter?.notifyDataSetChanged()
            }

            override fun onItemLongClick(view: View, holder: ViewHolder, position: Int): Boolean {
                return false
            }
        })
        mRvLeft.layoutManager = LinearLayoutManager(ctx)
        mRvLeft.adapter = mLeftAdapter
    }

    private fun initRightAdapter() {
        val ctx = context ?: return
        mRightAdapter = RightAdapter(ctx, rightListData)
        mRightAdapter!!.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {
            override fun onItemClick(view: View, holder: ViewHolder, position: Int) {
                // Set before onSelect so the notifyDataSetChanged inside it redraws the checkmark
                // on the new row.
                rightSelectData=rightListData[position]
                onSelect(rightListData[position])
            }

            override fun onItemLongClick(view: View, holder: ViewHolder, position: Int): Boolean {
                return false
            }
        })
        mRvRight.layoutManager = LinearLayoutManager(ctx)
        mRvRight.adapter = mRightAdapter
    }

    private fun initSearchAdapter() {
        val ctx = context ?: return
        mListAdapter = SortAdapter(ctx, searchListData)
        mListAdapter!!.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {
            public override fun onItemClick(view: View, holder: ViewHolder, position: Int) {
                // A search hit also becomes rightSelectData, so it shows as checked if an item
                // with its id is in the current right list.
                rightSelectData=searchListData[position]
                onSelect(searchListData[position])
            }

            public override fun onItemLongClick(
                view: View, holder: ViewHolder, position: Int
            ): Boolean {
                return false
            }
        })
        mListView.layoutManager = LinearLayoutManager(ctx)
        // The decoration is given the same searchListData list that the search adapter displays.
        val itemDecoration = TitleItemDecoration(
            ctx, searchListData
        )
        mListView.addItemDecoration(itemDecoration)
        mListView.adapter = mListAdapter
    }

    // Order matters: first the right pane is redrawn, then the listener gets the item, and only
    // then the back-icon handler runs.
    private fun onSelect(selectData: SectionItemBean) {
        mRightAdapter?.notifyDataSetChanged()
        onItemClickListener?.run {
            invoke(selectData)
        }
        onLeftImageClickListener()
    }

    // An empty or null key only hides the search list and leaves its old contents in place. Any
    // other key, including a lone space, is treated as a search key.
    fun updateAdapterBySearchKey(key: String?) {
        var isKeyEmpty = TextUtils.isEmpty(key)
        if (isKeyEmpty) {
            conentView.visibility = View.VISIBLE
            mListView.visibility = View.GONE
            llEmpty.visibility = View.GONE
        } else {
            conentView.visibility = View.GONE
            mListView.visibility = View.VISIBLE
            // Matches are added in section order and then item order. There is no de-duplication,
            // so an item listed in two sections appears twice.
            searchListData.clear()

            for (data in listData) {
                data.items.forEach {
                    // The key is not null here because TextUtils.isEmpty returns true for null.
                    // Both strings are lowercased with Locale.ROOT, so "Ab" matches "cab" no
                    // matter the device locale.
                    if (it.name.lowercase(Locale.ROOT).indexOf(key!!.lowercase(Locale.ROOT)) != -1) {
                        searchListData.add(it)
                    }
                }
            }
            mListAdapter?.notifyDataSetChanged();
            // The empty view is shown only when the filter found nothing.
            llEmpty.visibility = if (searchListData.size > 0) View.GONE else View.VISIBLE
        }
    }


    override fun hideInput() {
        Utils.hideKeyboard(searchEdit.edtCenter)
    }

    override fun onClick(view: View?) {
        // A click that AntiShakeUtils.isInvalidClick rejects returns before the keyboard is
        // hidden.
        if (AntiShakeUtils.isInvalidClick(view)) {
            return
        }
        hideInput()
        when (view?.id) {
            R.id.iv_left -> {
                onLeftImageClickListener()
            }
        }
    }

    // An inner class, so convert can read the fragment's leftSelectData.
    inner class LeftAdapter(
        context: Context,
        data: MutableList<SectionBean>,
    ) : CommonAdapter<SectionBean>(
        context,
        R.layout.section_reg_info, data
    ) {

        override fun convert(holder: ViewHolder, t: SectionBean, lastT: SectionBean?, position: Int) {
            val title = holder.getTextView(R.id.reg_info_text_title_id)
            title.text = t.name
            // Only the background differs between the selected row and the others, because both
            // branches set the same text color.
            if (leftSelectData?.id == t.id) {
                holder.convertView.setBackgroundColor(Color.parseColor("#F7F9FC"))
                title . setTextColor(Color.parseColor("#363951"))
            } else {
                holder.convertView.setBackgroundColor(Color.parseColor("#ffffff"))
                title.setTextColor(Color.parseColor("#363951"))
            }
        }
    }

    // An inner class, so convert can read the fragment's rightSelectData.
    inner class RightAdapter(
        context: Context,
        data: MutableList<SectionItemBean>,
    ) : CommonAdapter<SectionItemBean>(
        context,
        R.layout.item_reg_info, data
    ) {

        override fun convert(holder: ViewHolder, t: SectionItemBean, lastT: SectionItemBean?, position: Int) {
            val title = holder.getTextView(R.id.reg_info_text_title_id)
            title.text = t.name
            // The drawable is fetched again on every bind, and it is null when mContext is null,
            // which leaves no icon.
            val drawable = mContext?.getDrawable(R.mipmap.icon_item_checked)
            // setCompoundDrawables draws a drawable at its own bounds, so the bounds must be set
            // first. Without them the checkmark would have empty bounds.
            drawable?.run { setBounds(0, 0, minimumWidth, minimumHeight) }
            if (rightSelectData?.id == t.id) {
                title.setTextColor(Color.parseColor("#363951"))
                // The checkmark goes in the end slot. Unselected rows clear every slot, so a
                // recycled row never keeps an old checkmark.
                title.setCompoundDrawables(null,null , drawable, null)
            } else {
                title.setTextColor(Color.parseColor("#363951"))
                title.setCompoundDrawables(null,null , null,null)
            }
        }
    }
}
