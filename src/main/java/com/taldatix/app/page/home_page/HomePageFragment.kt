/*
 * Shows the home list of XZBean items under a HomeTopHeader whose tabs choose a trade. The chosen
 * trade is kept in mTrade and sent as the "trade" request parameter. A refresh reloads both the
 * header's home data, through the view model, and the paged list, through the base class.
 * Observers keep the header in step with the user and resume list held by appViewModel, and
 * tapping an item opens a uni-app page with that item's id.
 */
package com.taldatix.app.page.home_page

import android.graphics.Color
import android.view.View

import com.taldatix.app.R
import com.taldatix.app.adapter.HomeXZAdapter
import com.taldatix.app.base.BaseListFragment
import com.taldatix.app.base.adapter.MultiItemTypeAdapter
import com.taldatix.app.base.adapter.ViewHolder
import com.taldatix.app.bean.XZBean
import com.taldatix.app.helper.UniAppHelper

class HomePageFragment : BaseListFragment<HomePageViewModel, XZBean>() {

    /**
     * Stays null until a tab reports an id, so the first list request sends trade as null.
     */
    private var mTrade: Int? = null
    private var mHomeTopHeader: HomeTopHeader? = null
    fun isDarkStatus(): Boolean {
        return statusIsDark
    }
    /**
     * Private and never assigned here, so isDarkStatus always returns false.
     */
    private var statusIsDark = false
    override fun initData() {
        super.initData()
        onRefresh()
    }

    override fun isUseStatusView(): Boolean {
        return false
    }

    override fun setStatusBarGrey(): Boolean {
        return false
    }

    override fun showToolbar(): Boolean {
        return false
    }

    override fun showAppBarDriver(): Boolean {
        return false
    }

    override fun getBodyColor(): Int {
       return R.color.body_color_grey
    }

    override fun getRequestParams(): MutableMap<String, Any?>? {
        val params = HashMap<String, Any?>()
        params["trade"] = mTrade
        return params
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        initHeaderView()
        mRhHead.setBackgroundColor(Color.parseColor("#B1B4F8"))
    }

    private fun initHeaderView(){
        mHomeTopHeader = HomeTopHeader(this)
        mHomeTopHeader?.selectChangeListener = { isUserSelect, tabId ->
            if (mTrade != tabId){
                mTrade = tabId
                startRefresh(isUserSelect)
            }
        }
        // The header is added only when both it and mAdapter exist. A null adapter skips this
        // without error.
        mHomeTopHeader?.homeTopHeader?.let {
            mAdapter?.addHeaderView(it)
        }
    }

    override fun registerEvent() {
        super.registerEvent()
        mViewModel.homeDataLiveData.observe(this){
            it?.let {
                mHomeTopHeader?.bindData(it)
            }
        }
        // When the user changes and a tab had been chosen, the header returns to tab 0 with
        // isUserSelect false. The tabs are then rebuilt from user.trade.
        appViewModel.userInfoLiveData.observe(this){user->
            mTrade?.let {
                mHomeTopHeader?.changeSelectTab(0,false)
            }
            mHomeTopHeader?.updateTabLayout(user?.trade)
            mHomeTopHeader?.changeFinishView(user,appViewModel.resumeListLiveData.value)
        }
        // Whichever of the two values changes, the finish view is redrawn from that new value and
        // the other's current value.
        appViewModel.resumeListLiveData.observe(this){resumeList->
            mHomeTopHeader?.changeFinishView(appViewModel.userInfoLiveData.value,resumeList)
        }


    }

    override fun onRefresh() {
        // Header data is requested along with the base list refresh.
        mViewModel.requestHomeData()
        super.onRefresh()
    }

    override fun listDataChange(list: ArrayList<XZBean>) {
        // The count comes from the latest list response and falls back to 0 when unset.
        if (mAdapter is HomeXZAdapter){
            val adapter = mAdapter as HomeXZAdapter
            adapter.topAdCount = mViewModel.topAdCountLiveData.value?:0
        }
        super.listDataChange(list)
    }

    override fun getAdapter(): MultiItemTypeAdapter<XZBean> {
        val adapter = HomeXZAdapter(context,mDataList)
        adapter.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener{
            override fun onItemClick(view: View, holder: ViewHolder, position: Int) {
                val params = HashMap<String, Any?>()
                params["fromPage"] = "xyzp"
                // The page gets the clicked item's id together with the fixed fromPage value.
                params["id"] = mDataList[position].id
                UniAppHelper.getInstance()
                    .openUniPage(activity,"pages/app/post-resume",params)
            }

            override fun onItemLongClick(view: View, holder: ViewHolder, position: Int): Boolean {
                return false
            }
        })
        return adapter
    }

    override fun onDestroy() {
        mHomeTopHeader?.onDestroy()
        super.onDestroy()
    }

}
