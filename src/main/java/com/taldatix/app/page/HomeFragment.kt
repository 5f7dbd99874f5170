/*
 * Two-tab home screen in which a ViewPager2 holds HomePageFragment and MineFragment with swiping
 * disabled. Tab taps go to the view model's switchTab, and each page number observed on
 * pageLiveData drives setPageCurrent, which restyles both tabs, moves the pager and sets the
 * status bar text color. initData starts a version check and an ad load; a successful ad result
 * opens an AdDialog. The user info's backlog count feeds the Mine tab badge.
 */
package com.taldatix.app.page

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.taldatix.app.R
import com.taldatix.app.base.BaseFragment
import com.taldatix.app.base.adapter.ViewPagerAdapter
import com.taldatix.app.bean.HomeAdBean
import com.taldatix.app.manager.VersionManager
import com.taldatix.app.network.ReqState
import com.taldatix.app.page.home_page.HomePageFragment
import com.taldatix.app.page.mine.MineFragment
import com.taldatix.app.utils.AntiShakeUtils
import com.taldatix.app.widget.dialog.AdDialog

@SuppressLint("SetTextI18n")
class HomeFragment : BaseFragment<HomeViewModel>(), View.OnClickListener {

    private lateinit var mViewPager: ViewPager2
    private lateinit var mIvHome: ImageView
    private lateinit var mTvHome: TextView
    private lateinit var mIvMine: ImageView
    private lateinit var mTvMine: TextView
    private lateinit var mTvMineMessageNumber: TextView
    /**
     * Filled once by initViewPager, with index 0 the home page and 1 Mine, matching PAGE_HOME and
     * PAGE_MINE, which setPageCurrent passes straight to setCurrentItem.
     */
    private var listFragment = ArrayList<Fragment>()
    private lateinit var mViewPagerAdapter: ViewPagerAdapter
    /**
     * Kept separately so setPageCurrent can ask it for isDarkStatus when the home tab is shown.
     */
    private lateinit var mHomePageFragment: HomePageFragment

    override fun isUseStatusView(): Boolean = false

    override fun setStatusBarGrey(): Boolean = false

    override fun getBodyLayoutId(): Int = R.layout.fragment_home

    override fun showToolbar(): Boolean = false

    override fun initData() {
        super.initData()
        // The version check starts only while attached to an activity, and the callback checks
        // activity again because it may be null by the time the callback is invoked.
        if (null != activity) {
            mViewModel.checkAppVersion {
                activity?.let { activity ->
                    VersionManager.with(activity).checkVersion(it, false)
                }

            }
        }
        // 初始化广告数据
        mViewModel.loadAdData()
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        mViewPager = rootView.findViewById(R.id.mViewPager)
        mIvHome = rootView.findViewById(R.id.mIvHome)
        mTvHome = rootView.findViewById(R.id.mTvHome)
        mIvMine = rootView.findViewById(R.id.mIvMine)
        mTvMine = rootView.findViewById(R.id.mTvMine)
        mTvMineMessageNumber = rootView.findViewById(R.id.mTvMineMessageNumber)
        // Must run after mViewPager is assigned above, since initViewPager sets its adapter.
        initViewPager()
    }

    private fun initViewPager() {
        mHomePageFragment = HomePageFragment()
        listFragment.add(mHomePageFragment)
        listFragment.add(MineFragment())
        mViewPagerAdapter = ViewPagerAdapter(this, listFragment)
        mViewPager.adapter = mViewPagerAdapter
        // The limit equals the page count (2), so both pages stay created and keep their state
        // across tab switches.
        mViewPager.offscreenPageLimit = listFragment.size
        // With swiping off, the page changes only through setPageCurrent.
        mViewPager.isUserInputEnabled = false
    }

    override fun initListener(rootView: View) {
        super.initListener(rootView)
        rootView.findViewById<View>(R.id.mLlHome).setOnClickListener(this)
        rootView.findViewById<View>(R.id.mRlMine).setOnClickListener(this)
    }

    override fun registerEvent() {
        super.registerEvent()
        mViewModel.pageLiveData.observe(this) {
            setPageCurrent(it)
        }
        appViewModel.userInfoLiveData.observe(this) {
            // A null user info or a missing num or backlog counts as 0, which hides the badge.
            val messageCount = it?.num?.backlog ?: 0
            updateMineMessageCount(messageCount)
        }
        // 监听广告数据
        mViewModel.homeAdData.observe(this) { data ->
            if (data != null && data.state == ReqState.Success) {
                // 显示广告弹窗
                showAdDialog(data)
            }
        }
    }

    /**
     * 显示广告弹窗
     */
    private fun showAdDialog(data: HomeAdBean) {
        // If the fragment is detached, activity is null and the ad is dropped without being shown.
        activity?.let {
            val adDialog = AdDialog(it, data)
            adDialog.show()
        }
    }

    private fun updateMineMessageCount(messageCount: Int) {
        // The badge is hidden for 0 or negative counts; for example, 5 shows "5" and 150 shows
        // "99+".
        mTvMineMessageNumber.visibility = if (messageCount > 0) View.VISIBLE else View.GONE
        val count = if (messageCount > 99) "99+" else messageCount.toString()
        mTvMineMessageNumber.text = count
    }

    private fun setPageCurrent(page: Int) {
        // The colors need a context, so without one the tab styling and page move are skipped, but
        // the status bar color below is still applied.
        context?.let { ctx ->
            mIvHome.setImageResource(if (page == PAGE_HOME) R.mipmap.tab_home_select else R.mipmap.tab_home_normal)
            mTvHome.setTextColor(ContextCompat.getColor(ctx, if (page == PAGE_HOME) R.color.main_color else R.color.home_bottom_text_normal))
            mIvMine.setImageResource(if (page == PAGE_MINE) R.mipmap.tab_mine_select else R.mipmap.tab_mine_normal)
            mTvMine.setTextColor(ContextCompat.getColor(ctx, if (page == PAGE_MINE) R.color.main_color else R.color.home_bottom_text_normal))
            // Passing false jumps straight to the page without a scroll animation.
            mViewPager.setCurrentItem(page, false)
        }
        // The home tab follows the home page's own isDarkStatus, Mine always passes true, and any
        // other value passes false.
        changeStatusTextColor(when (page) {
            PAGE_HOME -> mHomePageFragment.isDarkStatus()
            PAGE_MINE -> true
            else -> false
        })
    }

    override fun onClick(v: View?) {
        // Clicks that AntiShakeUtils.isInvalidClick rejects are ignored.
        if (AntiShakeUtils.isInvalidClick(v)) return
        when (v?.id) {
            // Taps only inform the view model; the visible switch happens in setPageCurrent when
            // pageLiveData emits.
            R.id.mLlHome -> mViewModel.switchTab(PAGE_HOME)
            R.id.mRlMine -> mViewModel.switchTab(PAGE_MINE)
        }
    }

    companion object {

        /**
         * These values double as ViewPager2 positions, so they must match the order of
         * listFragment.
         */
        const val PAGE_HOME = 0

        const val PAGE_MINE = 1

        /**
         * The bundle, which may be null, becomes the fragment's arguments; HomeActivity passes its
         * intent extras here.
         */
        fun getInstance(bundle: Bundle?): HomeFragment {
            val fragment = HomeFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
