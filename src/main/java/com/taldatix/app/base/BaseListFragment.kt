/*
 * Drives a pull-to-refresh, load-more vertical list backed by a BaseListViewModel. initView finds
 * the refresh layout and RecyclerView, configures them from the needDriver, isNeedRefresh and
 * isNeedLoadMore hooks, and attaches the subclass adapter. Refresh and load-more call
 * requestListData with getRequestParams(), and its callback feeds onNetCallback, which closes the
 * indicator and toggles the no-more footer. The items themselves arrive separately through
 * listDataLiveData, whose observer copies them into mDataList and notifies the adapter.
 */
package com.taldatix.app.base

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.taldatix.app.R
import com.taldatix.app.base.adapter.MultiItemTypeAdapter
import com.taldatix.app.network.ReqState
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.header.ClassicsHeader

/**
 * 基 类 described ：基于BaseListViewModel的业务列表Fragment基类【单数据类型列表】
 *     1. 提供默认 ViewModel 初始化
 *     2. 默认请求数据回调，刷新view
 *     3. 混合复杂类型列表使用：
 *        3.1  RecyclerView.getAdapter()强制转换为MultiItemTypeAdapter,不要调用notifyDataSetChanged
 *        3.2  new一个你的数据集合为RV添加，不影响基类mDataList
 *        3.3  重写方法onLoadMore待添加，根据mAdapter.getItemCount()和基类mAdapter.getItemCount()差值，作为TypeA和TypeB列表得解析规则。
 */
abstract class BaseListFragment<VM : BaseListViewModel<B>, B : Any> : BaseFragment<VM>() {

    protected var mRefreshLayout: RefreshLayout? = null
    protected lateinit var mRhHead: ClassicsHeader
    protected var mRvList: RecyclerView? = null
    protected var mLayoutManager: LinearLayoutManager? = null
    protected var mAdapter: MultiItemTypeAdapter<B>? = null
    protected var mDataList = ArrayList<B>()
    protected var mFooterNoMoreView: View? = null


    override fun registerEvent() {
        super.registerEvent()
        mViewModel.listDataLiveData.observe(this) { datas -> listDataChange(datas) }
    }

    open fun listDataChange(list: java.util.ArrayList<B>) {

        // Clear-and-add keeps the mDataList reference stable, so anything built on that list sees
        // the new items; notifyDataSetChanged then redraws every row.
        mDataList.clear()
        mDataList.addAll(list)
        mAdapter?.notifyDataSetChanged()

    }

    /**
     * 子类实现，返回列表view对应adapter
     */
    abstract fun getAdapter(): MultiItemTypeAdapter<B>

    /**
     * 设置请求参数
     */
    protected open fun getRequestParams(): Map<String, Any?>? {
        return null
    }


    override fun getBodyLayoutId(): Int {
        return R.layout.fragment_base_list
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        mRefreshLayout = rootView.findViewById(R.id.mRefreshLayout)
        mRhHead = rootView.findViewById(R.id.mRhHead)
        mRvList = rootView.findViewById(R.id.mRvList)
        mRvList?.let { it.itemAnimator = DefaultItemAnimator() }

        if (needDriver()) {
            val dividerItemDecoration = DividerItemDecoration(context, RecyclerView.VERTICAL)
            // The !! throws when dividers are enabled but getDriverDrawable returns null, for
            // example when context is null.
            dividerItemDecoration.setDrawable(getDriverDrawable()!!)
            mRvList?.addItemDecoration(dividerItemDecoration)
        }
        mRefreshLayout?.let {
            it.setEnableRefresh(isNeedRefresh())
            it.setEnableLoadMore(isNeedLoadMore())
            // Both listeners ignore the layout argument and delegate to the overridable onRefresh
            // and onLoadMore.
            it.setOnRefreshListener { onRefresh() }
            it.setOnLoadMoreListener { onLoadMore() }
        }
        mLayoutManager = LinearLayoutManager(activity).apply { orientation = RecyclerView.VERTICAL }
        mRvList?.layoutManager = mLayoutManager

        mAdapter = getAdapter()
        // The footer is only added when load-more is on, matching onNetCallback, which only
        // toggles it in that case.
        if (isNeedLoadMore()) {
            getFooterNoMoreView()?.let { mAdapter?.addFootView(it) }
        }
        mRvList?.adapter = mAdapter

    }

    /**
     * 底部“没有更多数据”view
     */
    protected open fun getFooterNoMoreView(): View? {
        // Stores the view in mFooterNoMoreView as a side effect; onNetCallback toggles that field,
        // so an override returning another view should store it there too.
        mFooterNoMoreView = LayoutInflater.from(context).inflate(R.layout.view_footer_no_more, null)
        mFooterNoMoreView?.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        return mFooterNoMoreView
    }

    /**
     * 是否需要分隔线
     */
    protected open fun needDriver(): Boolean {
        return false
    }

    /**
     * 自定义分隔线drawable
     */
    protected open fun getDriverDrawable(): Drawable? {
        return context?.let { ContextCompat.getDrawable(it, R.drawable.shape_default_driver) }
    }

    /**
     * 是否需要支持下拉刷新
     */
    protected open fun isNeedRefresh(): Boolean {
        return true
    }

    /**
     * 是否需要支持上啦加载
     */
    protected open fun isNeedLoadMore(): Boolean {
        return true
    }

    /**
     * 触发下拉刷新，下啦刷新
     */
    protected open fun onRefresh() {
        // false marks a refresh; the callback hands it back as isLoadMore so onNetCallback closes
        // the matching indicator.
        mViewModel.requestListData(false, params = getRequestParams()) { isLoadMore, reqState, noMoreData ->
            onNetCallback(isLoadMore, reqState, noMoreData)
        }
    }

    /**
     * 触发加载更多
     */
    protected open fun onLoadMore() {
        mViewModel.requestListData(true, params = getRequestParams()) { isLoadMore, reqState, noMoreData ->
            onNetCallback(isLoadMore, reqState, noMoreData)
        }
    }

    /**
     * 默认网络回调方法不支持外部调用
     */
    protected open fun onNetCallback(isLoadMore: Boolean, reqState: ReqState, noMoreData: Boolean) {
        // Passing the success flag lets the indicator finish as failed whenever reqState is not
        // Success.
        if (isLoadMore) {
            mRefreshLayout?.finishLoadMore(reqState == ReqState.Success)
        } else {
            mRefreshLayout?.finishRefresh(reqState == ReqState.Success)
        }
        if (isNeedLoadMore()) {
            // For example, noMoreData true shows the footer and disables load-more; a later
            // refresh reporting false hides it and re-enables load-more.
            if (noMoreData) {
                mFooterNoMoreView?.visibility = View.VISIBLE
                mRefreshLayout?.setEnableLoadMore(false)
            } else {
                mFooterNoMoreView?.visibility = View.GONE
                mRefreshLayout?.setEnableLoadMore(true)
            }
        }
    }


    /**
     * 关闭刷新指示器
     */
    protected open fun hideRefreshState(isLoadMore: Boolean) {
        if (isLoadMore) {
            // A zero delay closes the indicator at once.
            mRefreshLayout?.finishLoadMore(0)
        } else {
            mRefreshLayout?.finishRefresh(0)
        }
    }


    /**
     * 自动刷新
     */
    open fun autoRefresh() {
        // Starts the layout's own refresh, which reaches onRefresh through the listener set in
        // initView.
        mRefreshLayout?.autoRefresh()
    }


    /**
     * 开始刷新
     *
     */
    open fun startRefresh(showLoading: Boolean = false) {
        // Unlike autoRefresh, this requests directly without the pull gesture, passing showLoading
        // through to the view model.
        mViewModel.requestListData(
            false,
            showLoading,
            getRequestParams()
        ) { isLoadMore, reqState, noMoreData ->
            onNetCallback(isLoadMore, reqState, noMoreData)
        }

    }
}
