/*
 * Lets the user pick up to a limited number of items from sectioned data. A left list of sections
 * drives a two-column grid of that section's items, a search list replaces both panes while the
 * search box has text, and a grid shows the current picks. Taps in the item grid, the search list
 * and the picks grid all go through onSelect, which toggles membership in rightSelectList by id,
 * enforces maxCount and refreshes the views. The constructor copies the data before any view
 * exists, so initView must run before onSelect or a search, since both touch lateinit views.
 */
package com.taldatix.app.widget.selector

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.GridView
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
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

/**
 * The constructor arguments are copied into the fragment's own lists in init, so later changes to
 * the caller's lists are not seen here.
 */
class MultipleSelectorFragment(title: String, data: List<SectionBean>, selected: List<SectionItemBean>?, listener: (List<SectionItemBean>) -> Unit) : BasicFragment(), View.OnClickListener {

    private var mTitle = ""
    /**
     * Used both as the selection limit in onSelect and as the denominator of the counter text.
     */
    private var maxCount = 3  // 最大标签数量
    private lateinit var searchEdit: EditTextDelOrSee  // 搜索框
    private lateinit var mRvLeft: RecyclerView     // 左边列表
    private lateinit var mRvRight: RecyclerView    // 右边列表
    private lateinit var conentView: View  // 整个数据的显示
    private lateinit var mListView: RecyclerView  // 搜索数据列表
    private lateinit var llEmpty: View // 搜索内容为空的布局
    private lateinit var mGridView: GridView  // 已选数据
    private lateinit var mTvSelectEmpty: TextView  // 已选empty布局
    private lateinit var mTvSelectorCount: TextView  // 已选数量

    private var mLeftAdapter: LeftAdapter? = null
    private var mRightAdapter: RightAdapter? = null
    private var mListAdapter: SortAdapter? = null
    private var mSelectAdapter: SelectorAdapter? = null

    /**
     * Picks are matched by id, not by object equality. The initial selection is copied without
     * checking maxCount, so the size can start above the limit; onSelect then refuses additions
     * until removals bring it below.
     */
    private val rightSelectList = mutableListOf<SectionItemBean>()  // 右边已选择数据
    private val listData = mutableListOf<SectionBean>()   // 左边数据
    private val rightListData = mutableListOf<SectionItemBean>()   // 右边数据
    private val searchListData = mutableListOf<SectionItemBean>()   // 搜索显示数据
    /**
     * Its id is compared in LeftAdapter.convert to decide which section row is highlighted.
     */
    private var leftSelectData: SectionBean? = null   // 左边当前选中数据
    private var onItemClickListener: ((List<SectionItemBean>) -> Unit)? = null

    /**
     * The first section is shown by default. With empty data, leftSelectData stays null and the
     * right grid starts empty.
     */
    init {
        mTitle = title
        listData.clear()
        listData.addAll(data)
        rightSelectList.clear()
        if (selected != null) {
            rightSelectList.addAll(selected)
        }
        rightListData.clear()
        searchListData.clear()
        if (listData.isNotEmpty()) {
            leftSelectData = listData[0]
            rightListData.addAll(listData[0].items)
        }
        onItemClickListener = listener
    }

    /**
     * Returns this so it can be chained after construction. The counter text reads maxCount only
     * in resetSelectCount, so a change made after initView shows up at the next selection.
     */
    fun setMaxCount(count: Int): MultipleSelectorFragment {
        maxCount = count
        return this
    }

    override fun getCenterTitle(): String {
        return mTitle
    }


    override fun initView(rootView: View) {
        super.initView(rootView)
        searchEdit = rootView.findViewById(R.id.search_edit_id)
        mRvLeft = rootView.findViewById(R.id.mRvLeft)
        mRvRight = rootView.findViewById(R.id.mRvRight)
        conentView = rootView.findViewById(R.id.content_layout)
        mListView = rootView.findViewById(R.id.search_list_view_id)
        llEmpty = rootView.findViewById(R.id.empty_view)
        mGridView = rootView.findViewById(R.id.mGridView)
        mTvSelectorCount = rootView.findViewById(R.id.mTvSelectorCount)
        mTvSelectEmpty = rootView.findViewById(R.id.mTvSelectEmpty)

        mTvSelectEmpty.text = "请选择$mTitle"

        initLeftAdapter()
        initRightAdapter()
        initSearchAdapter()
        initSelectAdapter()

        // Sets the initial counter and shows either the empty label or the picks grid, depending
        // on whether a selection was passed in.
        resetSelectCount()
    }

    override fun initListener(rootView: View) {
        super.initListener(rootView)
        val mBtSure = rootView.findViewById<Button>(R.id.mBtSure)
        mBtSure.setOnClickListener(this)
        // Every edit reruns the search, so clearing the box restores the two-pane view.
        searchEdit.addChangeListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                updateAdapterBySearchKey(s.toString())
            }
        })
    }

    private fun initSelectAdapter() {
        context?.let {
            mSelectAdapter = SelectorAdapter(it)
            mGridView.adapter = mSelectAdapter
        }
    }

    private fun initLeftAdapter() {
        context?.let {
            mLeftAdapter = LeftAdapter(it, listData).apply {
                setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {
                    override fun onItemClick(view: View?, holder: ViewHolder?, position: Int) {
                        // Position indexes listData, the same list the left adapter was built
                        // with. rightListData is refilled in place because the right adapter holds
                        // that exact list.
                        leftSelectData = listData[position]
                        rightListData.clear()
                        rightListData.addAll(listData[position].items)
                        // The left list is refreshed too, because the highlight is computed from
                        // leftSelectData in convert, not stored per row.
                        mLeftAdapter?.notifyDataSetChanged()
                        mRightAdapter?.notifyDataSetChanged()
                    }

                    override fun onItemLongClick(view: View?, holder: ViewHolder?, position: Int): Boolean {
                        return false
                    }

                })
            }
            mRvLeft.layoutManager = LinearLayoutManager(it)
            mRvLeft.adapter = mLeftAdapter
        }
    }

    private fun initRightAdapter() {
        context?.let {
            mRightAdapter = RightAdapter(it, rightListData).apply {
                setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {
                    override fun onItemClick(view: View?, holder: ViewHolder?, position: Int) {
                        onSelect(rightListData[position])
                    }

                    override fun onItemLongClick(view: View?, holder: ViewHolder?, position: Int): Boolean {
                        return false
                    }
                })
            }
            // The right grid lays items out two per row, filling rows top to bottom.
            val manager = GridLayoutManager(it, 2)
            manager.orientation = GridLayoutManager.VERTICAL
            mRvRight.layoutManager = manager
            mRvRight.adapter = mRightAdapter
        }
    }

    private fun initSearchAdapter() {
        context?.let {
            mListAdapter = SortAdapter(it, searchListData).apply {
                setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {
                    override fun onItemClick(view: View?, holder: ViewHolder?, position: Int) {
                        // 点击选择
                        onSelect(searchListData[position])
                    }

                    override fun onItemLongClick(view: View?, holder: ViewHolder?, position: Int): Boolean {
                        return false
                    }
                })
            }
            mListView.layoutManager = LinearLayoutManager(it)
            // The decoration gets the same searchListData instance, so it sees each refill made by
            // updateAdapterBySearchKey.
            val decoration = TitleItemDecoration(it, searchListData)
            mListView.addItemDecoration(decoration)
            mListView.adapter = mListAdapter
        }
    }

    /**
     * Toggles one item by id. For example, with maxCount 3 and three items picked, tapping a
     * picked item removes it and the counter drops to "2/3". Tapping an unpicked item shows the
     * limit message and returns before any refresh.
     */
    private fun onSelect(selectData: SectionItemBean) {
        val selectedIndex = rightSelectList.indexOfFirst { selectData.id == it.id }
        if (selectedIndex >= 0) {
            rightSelectList.removeAt(selectedIndex)
        } else {
            if (rightSelectList.size >= maxCount) {
                showMessage("最多只能选择${maxCount}个")
                return
            } else {
                rightSelectList.add(selectData)
            }
        }
        // The right grid is refreshed so its selected styling follows the new list. The picks grid
        // and the counter are refreshed as well.
        mRightAdapter?.notifyDataSetChanged()
        mSelectAdapter?.notifyDataSetChanged()
        resetSelectCount()
    }

    private fun resetSelectCount() {
        // Shows the pick count over the limit, e.g. "2/3".
        mTvSelectorCount.text = "${rightSelectList.size}/$maxCount"
        if (rightSelectList.size > 0) {
            mTvSelectEmpty.visibility = View.GONE
            mGridView.visibility = View.VISIBLE
        } else {
            mTvSelectEmpty.visibility = View.VISIBLE
            mGridView.visibility = View.GONE
        }
    }

    /**
     * Hands the listener the fragment's own rightSelectList, then runs the same action as the back
     * button.
     */
    private fun onSure() {
        onItemClickListener?.let { it(rightSelectList) }
        onLeftImageClickListener()
    }

    /**
     * A null or empty key restores the two-pane view and hides the search views. Otherwise every
     * item in every section is matched by a case-insensitive substring test, in section order. For
     * example, "ab" matches "Cab". An item listed under two sections appears twice.
     */
    fun updateAdapterBySearchKey(key: String?) {
        if (TextUtils.isEmpty(key)) {
            conentView.visibility = View.VISIBLE
            mListView.visibility = View.GONE
            llEmpty.visibility = View.GONE
        } else {
            conentView.visibility = View.GONE
            mListView.visibility = View.VISIBLE
            searchListData.clear()
            listData.forEach { bean ->
                bean.items.forEach { item ->
                    if (item.name.lowercase().indexOf(key!!.lowercase()) != -1) {
                        searchListData.add(item)
                    }
                }
            }
            mListAdapter?.notifyDataSetChanged()
            // The empty view is shown only while a non-empty search has no matches.
            llEmpty.visibility = if (searchListData.size > 0) View.GONE else View.VISIBLE
        }
    }

    override fun setCenterTitleColor(): Int {
        return R.color.input_text_color
    }

    override fun getStatusViewBackGround(): Int {
        return R.color.white
    }

    override fun setStatusBarGrey(): Boolean {
        return true
    }

    override fun isUseStatusView(): Boolean {
        return true
    }

    override fun setTitleBg(): Int {
        return R.color.white
    }

    /**
     * Hides the keyboard for the inner edit field of the search box.
     */
    override fun hideInput() {
        Utils.hideKeyboard(searchEdit.edtCenter)
    }

    override fun onClick(v: View?) {
        // Rapid repeated clicks are dropped before the keyboard is hidden or an action runs.
        if (AntiShakeUtils.isInvalidClick(v)) {
            return
        }
        hideInput()
        when (v?.id) {
            R.id.iv_left -> {
                onLeftImageClickListener()
            }
            R.id.mBtSure -> {
                onSure()
            }
        }
    }

    override fun getBodyLayoutId(): Int {
        return R.layout.fragment_multiple_selector
    }

    override fun setLeftImage(): Int {
        return R.mipmap.ic_go_back
    }

    /**
     * Shows section names. Only the row whose id equals leftSelectData's id gets the marker view,
     * the dark text colour and bold type.
     */
    inner class LeftAdapter(context: Context, data: MutableList<SectionBean>) : CommonAdapter<SectionBean>(context, R.layout.multip_section_reg_info, data) {

        override fun convert(holder: ViewHolder, t: SectionBean, lastT: SectionBean?, position: Int) {
            val title = holder.getTextView(R.id.reg_info_text_title_id)
            val mVCurrent = holder.getView(R.id.mVCurrent)
            title.text = t.name
            if (leftSelectData?.id == t.id) {
                mVCurrent.visibility = View.VISIBLE
                title.setTextColor(Color.parseColor("#3B3F4F"))
                title.typeface = Typeface.DEFAULT_BOLD
            } else {
                mVCurrent.visibility = View.GONE
                title.setTextColor(Color.parseColor("#7684A2"))
                title.typeface = Typeface.DEFAULT
            }
        }
    }

    inner class RightAdapter(context: Context, data: MutableList<SectionItemBean>) : CommonAdapter<SectionItemBean>(context, R.layout.item_multiple_reg_info, data) {

        /**
         * An item is styled as selected when an entry with the same id is in rightSelectList.
         * Styling is skipped when mContext is null.
         */
        override fun convert(holder: ViewHolder, t: SectionItemBean, lastT: SectionItemBean?, position: Int) {
            val title = holder.getTextView(R.id.reg_info_text_title_id)
            title.text = t.name
            mContext?.let {
                val selectedIndex = rightSelectList.indexOfFirst { item -> item.id == t.id }
                if (selectedIndex >= 0) {
                    title.setTextColor(ContextCompat.getColor(it, R.color.main_color))
                    title.setBackgroundResource(R.drawable.bg_multiple_right_select_bg)
                } else {
                    title.setTextColor(Color.parseColor("#7684A2"))
                    title.setBackgroundResource(R.drawable.bg_multiple_right_bg)
                }
            }
        }
    }

    /**
     * Reads rightSelectList directly, so notifyDataSetChanged in onSelect is enough to show
     * additions and removals.
     */
    inner class SelectorAdapter(private val mContext: Context) : BaseAdapter() {

        override fun getCount(): Int {
            return rightSelectList.size
        }

        override fun getItem(position: Int): Any {
            return rightSelectList[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        /**
         * Inflates a new view on every call and does not reuse convertView.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val bean = rightSelectList[position]
            val convert = LayoutInflater.from(mContext).inflate(R.layout.item_multiple_selector, null)
            convert.findViewById<TextView>(R.id.mTvLabel).text = bean.name
            val mIvDelete = convert.findViewById<ImageView>(R.id.mIvDelete)
            // The delete icon calls onSelect with an item that is already in the list, so the call
            // removes it and refreshes the counter and grids.
            mIvDelete.setOnClickListener {
                if (!AntiShakeUtils.isInvalidClick(it)) {
                    hideInput()
                    onSelect(bean)
                }
            }
            return convert
        }
    }
}
