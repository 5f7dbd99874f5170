/*
 * Builds and drives a home-screen header view. It inflates one layout, sizes a status-bar spacer
 * and a background image, and sets up a five-day banner pager plus a category TabLayout whose
 * selections go out through selectChangeListener. bindData passes a HomeBean to the banner pages,
 * the countdown box and the two side images. changeFinishView picks one prompt card from login
 * state and resume completion. The countdown runs as a coroutine Job in the fragment's
 * lifecycleScope: runOverTime cancels the held job through onDestroy before storing a new one, and
 * a single onClick routes every header click.
 */
package com.taldatix.app.page.home_page

import android.graphics.Color
import android.graphics.Typeface
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.taldatix.app.R
import com.taldatix.app.appContext
import com.taldatix.app.base.adapter.ViewPagerAdapter
import com.taldatix.app.bean.Dispose
import com.taldatix.app.bean.HomeBean
import com.taldatix.app.bean.InfoGuideBean
import com.taldatix.app.bean.ResumeBean
import com.taldatix.app.bean.Trade
import com.taldatix.app.bean.UserInfoBean
import com.taldatix.app.helper.ImageHelper
import com.taldatix.app.helper.UniAppHelper
import com.taldatix.app.manager.UserInfoManager
import com.taldatix.app.page.login.LoginActivity
import com.taldatix.app.page.register.RegisterActivity
import com.taldatix.app.page.webview_page.WebViewActivity
import com.taldatix.app.utils.AntiShakeUtils
import com.taldatix.app.utils.DateUtils
import com.taldatix.app.utils.DeviceUtils
import com.taldatix.app.utils.Utils
import com.taldatix.photoviewer.PhotoViewer
import java.util.Calendar
import kotlinx.coroutines.Job

/**
 * Everything is inflated and wired inside the constructor, so the fragment must already have a
 * context. If the fragment has no view yet, the window-focus listener in initView is not added.
 */
class HomeTopHeader(private val mFragment: Fragment): View.OnClickListener {

    /**
     * The layout is inflated with a null parent, so the root's XML layout params are dropped; init
     * sets MATCH_PARENT by WRAP_CONTENT instead.
     */
    private val mHomeTopHeader =
        LayoutInflater.from(mFragment.context).
            inflate(R.layout.item_home_top_header, null)
    private lateinit var mVStatusBar: View
    private lateinit var mIvBg: ImageView
    private lateinit var mLlTopView: View

    // banner
    private lateinit var mBannerTabLayout: TabLayout
    private lateinit var mBannerViewPager: ViewPager2
    /**
     * Holds one page per banner day, in the same order as the tab titles and as the indexes of
     * homeBean.brand used in bindData.
     */
    private val bannerFragments = arrayListOf<TopItemFragment>()

    private lateinit var mLlOverTime : View
    private lateinit var mTvOverTimeTitle: TextView
    private lateinit var mTvOverTime: TextView
    private lateinit var mIvLeft: ImageView
    private lateinit var mIvRight: ImageView

    private lateinit var mTvTagTitle: TextView
    private lateinit var mTvTagDesc: TextView
    private lateinit var mTvGoFinish: TextView

    private lateinit var mTableLayout: TabLayout
    private lateinit var mIvXZHot: ImageView

    private var mHomeBean: HomeBean? = null
    //截止时间的协程
    private var mCountdownJob : Job? = null
    //下个Tab的选中不需要重新加载
    private var changeTabNeedLoading = true
    /**
     * Kept in the same order as the tabs in mTableLayout; index 0 is always the fixed "校招" entry,
     * which has a null id.
     */
    private var mTabList = arrayListOf<TabBean>()

    init {
        mHomeTopHeader.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // Property initializers and init blocks run in declaration order, so selectChangeListener
        // is still null here and the first tab selection made during construction is not reported.
        initView()
    }

    val homeTopHeader
        get() = mHomeTopHeader

    private fun initView() {

        mVStatusBar = mHomeTopHeader.findViewById(R.id.mVStatusBar)
        mIvBg = mHomeTopHeader.findViewById(R.id.mIvBg)
        mLlTopView = mHomeTopHeader.findViewById(R.id.mLlTopView)

        mBannerTabLayout = mHomeTopHeader.findViewById(R.id.mBannerTabLayout)
        mBannerViewPager = mHomeTopHeader.findViewById(R.id.mBannerViewPager)

        mLlOverTime = mHomeTopHeader.findViewById(R.id.mLlOverTime)
        mTvOverTimeTitle = mHomeTopHeader.findViewById(R.id.mTvOverTimeTitle)
        mTvOverTime = mHomeTopHeader.findViewById(R.id.mTvOverTime)

        mIvLeft = mHomeTopHeader.findViewById(R.id.mIvLeft)
        mIvRight = mHomeTopHeader.findViewById(R.id.mIvRight)

        mTvTagTitle = mHomeTopHeader.findViewById(R.id.mTvTagTitle)
        mTvTagDesc = mHomeTopHeader.findViewById(R.id.mTvTagDesc)
        mTvGoFinish = mHomeTopHeader.findViewById(R.id.mTvGoFinish)

        mTableLayout = mHomeTopHeader.findViewById(R.id.mTableLayout)
        mIvXZHot = mHomeTopHeader.findViewById(R.id.mIvXZHot)

        // initTabLayout adds the selection listener before updateTabLayout creates any tabs, so
        // the automatic first selection already gets the bold custom view.
        initTopHeight()
        initBannerViewPager()
        initTabLayout()
        initListener()
        //设置焦点改变监听
        mFragment.view?.viewTreeObserver?.addOnWindowFocusChangeListener { hasFocus: Boolean ->
            if(hasFocus)
                startXZHotAnimation()
        }
    }

    private fun initListener() {
        mHomeTopHeader.findViewById<View>(R.id.mTvSearch).setOnClickListener(this)
        mIvLeft.setOnClickListener(this)
        mIvRight.setOnClickListener(this)
        mHomeTopHeader.findViewById<View>(R.id.mIvAddTab).setOnClickListener(this)
        mHomeTopHeader.findViewById<View>(R.id.mLlXZWS).setOnClickListener(this)
        mHomeTopHeader.findViewById<View>(R.id.mLlYXJ).setOnClickListener(this)
        mHomeTopHeader.findViewById<View>(R.id.mLlHaiTan).setOnClickListener(this)
        mHomeTopHeader.findViewById<View>(R.id.mLlJLCR).setOnClickListener(this)
    }

    private fun startXZHotAnimation(){
        // Posting queues the start on the view's message queue instead of running it right away.
        mIvXZHot.post {
            mIvXZHot.startAnimation(
                AnimationUtils.loadAnimation(
                    mFragment.requireActivity(),
                    R.anim.hot_anim
                )
            )
        }

    }

    private fun initTabLayout() {
        mTableLayout.addOnTabSelectedListener(object:TabLayout.OnTabSelectedListener{
            override fun onTabSelected(tab: TabLayout.Tab) {
                // The selected tab gets a fresh bold 18sp TextView, and onTabUnselected clears it,
                // so only one tab shows this style at a time.
                val mTextView = LayoutInflater.from(mFragment.context).inflate(R.layout.tab_item_text_home, null) as TextView
                mTextView.textSize = 18F
                mTextView.setTextColor(Color.parseColor("#343539"))
                //字体加粗
                mTextView.text = tab.text
                mTextView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                tab.customView = mTextView
                // tab.position indexes mTabList directly; this relies on updateTabLayout adding
                // tabs in the same order as the list.
                selectChangeListener?.invoke(changeTabNeedLoading, mTabList[tab.position].id)
                //判断是否需要加载变回需要
                if(!changeTabNeedLoading) changeTabNeedLoading = true
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                tab?.customView = null
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        })
        updateTabLayout(null)
    }

    private fun initTopHeight() {
        //顶部高度
        val statusBarHeight = mFragment.activity?.let {
            DeviceUtils.getInstance().getStatusBarHeight(
                it
            )
        } ?: 0
        var layoutParams = mVStatusBar.layoutParams
        layoutParams.height = statusBarHeight
        mVStatusBar.layoutParams = layoutParams

        // Sets the background image to the height Utils.getViewHeight reports for the top area, so
        // the image sits behind that block.
        val viewHeight = Utils.getViewHeight(mLlTopView)
        layoutParams = mIvBg.layoutParams
        layoutParams.height = viewHeight
        mIvBg.layoutParams = layoutParams
    }

    private fun initBannerViewPager() {
        bannerFragments.clear()
        val titles = arrayListOf<String>()
        val weekDays = arrayOf("星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六")
        // Offsets -2..2 give five pages, with today at index 2. Calendar.MONTH is zero-based,
        // hence the +1. DAY_OF_WEEK runs from 1 for Sunday to 7, so subtracting 1 indexes
        // weekDays; for example Calendar.MONDAY (2) selects "星期一".
        for(i in -2..2){
            // A fresh Calendar on each pass stops the day offsets from adding up.
            val calendar = Calendar.getInstance()
            calendar.add(Calendar.DATE, i)
            titles.add("${calendar.get(Calendar.MONTH) + 1}.${calendar.get(Calendar.DAY_OF_MONTH)}" + if(i == 0) " 今天" else " " + weekDays[calendar.get(Calendar.DAY_OF_WEEK) - 1])
            // A banner click opens the uni-app resume page only when both the bean and its info
            // are non-null, and passes the info id.
            bannerFragments.add(TopItemFragment { brandBean ->
                brandBean?.let{
                    brandBean.info?.let{
                        val hashMap = hashMapOf<String, Any?>().apply {
                            put("id", it.id)
                            put("fromPage", "xyzp")
                        }
                        UniAppHelper.getInstance().openUniPage(mFragment.activity, "pages/app/post-resume", hashMap)
                    }
                }
            })
        }
        mBannerViewPager.adapter = ViewPagerAdapter(mFragment, bannerFragments)
        // Index 2 is the i == 0 page, so the pager opens on today without a scroll animation.
        mBannerViewPager.setCurrentItem(2,false)
        // The limit equals the page count, so all five pages stay alive together.
        mBannerViewPager.offscreenPageLimit = bannerFragments.size
        TabLayoutMediator(mBannerTabLayout, mBannerViewPager){ tab, position ->
            tab.text = titles[position]
        }.attach()
    }

    /**
     * The box is hidden when dispose is null. Each window uses strict after/before checks, so a
     * moment that falls exactly on a boundary, or data in which no window contains the current
     * time, reaches the else branch and hides the box.
     */
    private fun initTime(disposeBean: Dispose?) {
        //初始化时间
        mLlOverTime.visibility = if(disposeBean == null) View.GONE else View.VISIBLE
        disposeBean?.let{
            val currentTime = Calendar.getInstance()
            when {
                currentTime.after(DateUtils.getCalendarByString(disposeBean.spring_start_time)) && currentTime.before(DateUtils.getCalendarByString(disposeBean.spring_end_time)) -> {
                    //春招
                    mTvOverTimeTitle.text = "距离春招结束还剩"
                    // Each branch counts down to the end of the window it matched, in milliseconds
                    // from now.
                    runOverTime(DateUtils.getCalendarByString(disposeBean.spring_end_time).timeInMillis - currentTime.timeInMillis)
                }
                currentTime.after(DateUtils.getCalendarByString(disposeBean.spring_end_time)) && currentTime.before(DateUtils.getCalendarByString(disposeBean.autumn_start_time)) -> {
                    //未开始秋招
                    mTvOverTimeTitle.text = "距离秋招开始还剩"
                    runOverTime(DateUtils.getCalendarByString(disposeBean.autumn_start_time).timeInMillis - currentTime.timeInMillis)
                }
                currentTime.after(DateUtils.getCalendarByString(disposeBean.autumn_start_time)) && currentTime.before(DateUtils.getCalendarByString(disposeBean.autumn_end_time)) -> {
                    mTvOverTimeTitle.text = "距离秋招结束还剩"
                    runOverTime(DateUtils.getCalendarByString(disposeBean.autumn_end_time).timeInMillis - currentTime.timeInMillis)
                }
                currentTime.after(DateUtils.getCalendarByString(disposeBean.autumn_end_time)) && currentTime.before(DateUtils.getCalendarByString(disposeBean.spring_start_time)) -> {
                    mTvOverTimeTitle.text = "距离春招开始还剩"
                    runOverTime(DateUtils.getCalendarByString(disposeBean.spring_start_time).timeInMillis - currentTime.timeInMillis)
                }
                else -> mLlOverTime.visibility = View.GONE
            }
        }
    }

    /**
     * Calls onDestroy first so only one countdown job is held. The milliseconds are cut down to
     * whole seconds. The job starts only if countdownTime returns one. When onEach receives 0,
     * initTime reads the stored mHomeBean again to pick the next window and start a new countdown.
     */
    private fun runOverTime(millTime: Long){
        onDestroy()
        mCountdownJob = Utils.countdownTime((millTime / 1000).toInt(), mFragment.lifecycleScope, onEach = { time ->
            mTvOverTime.text = getStringTime(time)
            if(time == 0) initTime(mHomeBean?.dispose)
        })?.apply {
            start()
        }
    }

    /**
     * Splits seconds into days, hours, minutes and seconds. For example, 90061 gives 1 day with
     * 3661 left, then 1 hour with 61 left, then 1 minute and 1 second, shown as "1天01:01:01".
     */
    private fun getStringTime(time: Int):String {
        var second = time
        val day = second / 86400
        second -= day * 86400
        val hour = second / 3600
        second -= hour * 3600
        val minute = second / 60
        second -= minute * 60
        return "${day}天${toZero(hour)}:${toZero(minute)}:${toZero(second)}"
    }

    /**
     * Pads only 0 to 9 to two digits; larger or negative values are printed as they are.
     */
    private fun toZero(num: Int): String = if(num in 0..9) "0$num" else num.toString()

    //主动取消协程
    fun onDestroy(){
        mCountdownJob?.cancel()
        mCountdownJob = null
    }

    /**
     * Stores the bean so imageClick and the countdown restart can read it later. Brand entries
     * beyond the five banner pages are ignored. If there are fewer entries, the remaining pages
     * are not rebound.
     */
    fun bindData(homeBean: HomeBean) {
        this.mHomeBean = homeBean
        for(i in 0 until bannerFragments.size){
            if(homeBean.brand.size > i) bannerFragments[i].bindData(homeBean.brand[i])
        }
        initTime(homeBean.dispose)

        mFragment.context?.let {
            ImageHelper.loadImage(it, Utils.getFormatPath(homeBean.dispose.leftImgPath), mIvLeft)
            ImageHelper.loadImage(it, Utils.getFormatPath(homeBean.dispose.rightImgPath), mIvRight)
        }
    }

    /**
     * key is the tab text; id is the value passed to selectChangeListener.
     */
    private class TabBean(var key: String, var id: Int? = null)
    /**
     * Rebuilds all tabs from scratch. A null or empty trade list leaves only the fixed first tab.
     * mTabList is cleared and refilled before the tabs are added, so the positions stay aligned.
     */
    fun updateTabLayout(trade: List<Trade>?) {
        mTableLayout.removeAllTabs()
        mTabList.clear()
        mTabList.add(TabBean("校招"))
        trade?.let{
            if(it.isNotEmpty()){
                trade.forEach { bean -> mTabList.add(TabBean(bean.key, bean.id)) }
            }
        }
        mTabList.forEach { bean ->
            mTableLayout.addTab(mTableLayout.newTab().setText(bean.key))
        }
        //处理tabItem添加后 第一项不被选中的情况
        if(mTableLayout.selectedTabPosition > 0) mTableLayout.getTabAt(0)?.select()
    }

    /**
     * Receives the loading flag and the selected tab's id; the id is null for the first tab.
     */
    var selectChangeListener : ((needLoading: Boolean, id: Int?)-> Unit)? = null
    //切换当前选中的Tab page[0-校招] showLoading -> 是否需要重新加载数据
    fun changeSelectTab(page: Int,
                        showLoading: Boolean = true){
        // onTabSelected reads this flag during select(). If page has no tab, getTabAt returns null
        // and nothing is selected.
        this.changeTabNeedLoading = showLoading
        mTableLayout.getTabAt(page)?.select()
        // An already selected tab gets no onTabSelected, so the flag is set back here.
        this.changeTabNeedLoading = true
    }

    /**
     * Builds five prompt cards each time it is called and shows one of them, chosen by login
     * state, profile completeness and resume completion.
     */
    fun changeFinishView(userInfoBean: UserInfoBean?, resumeList: List<ResumeBean>?) {
        val guideList = listOf(
            //未登录
            InfoGuideBean(
                "即刻获取最新最全的校招资讯",
                "登录后编辑在线简历即可投递哦～",
                "去登录"
            )
            {
                LoginActivity.goToLoginActivity(mFragment.context)
            },
            //基础信息没填
            InfoGuideBean(
                "你的基础信息尚未填写完整",
                "完善信息可提升推荐岗位匹配度～",
                "去填写"
            )
            {
                RegisterActivity.goToRegisterByUserInfo(mFragment.context, userInfoBean)
            },
            //简历完善程度小于85%的同学
            InfoGuideBean(
                "你的简历完善度低于85%的同学",
                "意向明确的投递成功率更高哦～",
                "去完善"
            )
            {
                //跳转到简历中心
                WebViewActivity.goResumeCenter(mFragment.context)
            },
            //简历完善程度小于55%的同学
            InfoGuideBean(
                "你的简历完善度低于55%的同学",
                "意向明确的投递成功率更高哦～",
                "去完善"
            )
            {
                //跳转到简历中心
                WebViewActivity.goResumeCenter(mFragment.context)
            },
            //最新最全的校招资讯尽在海投网
            InfoGuideBean(
                "最新最全的校招资讯尽在海投网",
                "广撒网多捞鱼，海投一波儿试试看～",
                "去投递"
            )
            {
                UniAppHelper.getInstance().openUniPage(mFragment.activity, "pages/xyzp")
            }
        )
        //取所有简历中最高的完善度
        val completion = if (resumeList.isNullOrEmpty()) 0 else resumeList.maxOf { it.completion }
        // Not logged in, or no user info, gives card 0. An incomplete profile gives card 1. After
        // that, the best completion is checked against 55 before 85. For example, a best
        // completion of 70 gives card 2, while no resumes count as 0 and give card 3. Values of 85
        // and up give the last card.
        val infoGuideBean = when {
            !appContext.appViewModel.isLogged() -> guideList[0]
            else -> {
                when {
                    userInfoBean == null -> guideList[0]
                    !userInfoBean.infoFlag -> guideList[1]
                    else -> {
                        when {
                            completion < 55 -> guideList[3]
                            completion < 85 -> guideList[2]
                            else -> guideList[guideList.size -1]
                        }
                    }
                }
            }
        }
        mTvTagTitle.text = infoGuideBean.title
        mTvTagDesc.text = infoGuideBean.subtitle
        mTvGoFinish.text = infoGuideBean.btnTitle
        // The listener is replaced on every call, so the button always runs the action of the card
        // shown last.
        mTvGoFinish.setOnClickListener {
            infoGuideBean.listener.invoke()
        }
    }


    override fun onClick(v: View?) {
        // Returns early when AntiShakeUtils.isInvalidClick reports the click as invalid.
        if(AntiShakeUtils.isInvalidClick(v)) return
        when(v?.id){
            R.id.mTvSearch -> {
                val hashMap = hashMapOf<String, Any?>().apply {
                    put("fromPage", "index")
                }
                UniAppHelper.getInstance().openUniPage(mFragment.activity, "pages/xyzp",hashMap)
            }
            R.id.mIvLeft -> imageClick(true, v)
            R.id.mIvRight -> imageClick(false, v)
            R.id.mIvAddTab -> {
                RegisterActivity.goToRegisterByUserInfo(mFragment.context, appContext.appViewModel.userInfoLiveData.value)
            }
            R.id.mLlXZWS -> {
                UniAppHelper.getInstance().openUniPage(mFragment.activity, "pages/xyzp")
            }
            R.id.mLlYXJ -> {
                val hashMap = hashMapOf<String, Any?>().apply {
                    put("fromPage", "yxj")
                }
                UniAppHelper.getInstance().openUniPage(mFragment.activity, "pages/xjh",hashMap)
            }
            R.id.mLlHaiTan -> {
                UniAppHelper.getInstance().openUniPage(mFragment.activity, "pages/xjh")
            }
            R.id.mLlJLCR -> {
                // This path checks login through UserInfoManager, while changeFinishView checks it
                // through appContext.appViewModel.
                if(!UserInfoManager.INSTANCE.isLogged()) {
                    LoginActivity.goToLoginActivity(mFragment.activity)
                    return
                }
                //跳转到简历中心
                WebViewActivity.goResumeCenter(mFragment.context)
            }
        }
    }

    /**
     * A consult image, when present, takes priority and opens in a photo viewer loaded through
     * Glide. Otherwise a non-empty URL opens in a WebView. If both are empty, the click does
     * nothing.
     */
    private fun imageClick(isLeft: Boolean, v: View?) {
        val returnUrl = if(isLeft) mHomeBean?.dispose?.left_url else mHomeBean?.dispose?.right_url
        val consult = if(isLeft) mHomeBean?.dispose?.leftConsultPath else mHomeBean?.dispose?.rightConsultPath
        val picUrl = Utils.getFormatPath(consult)
        if(!TextUtils.isEmpty(picUrl)){
            PhotoViewer.setClickSingleImg(picUrl, v)
                .setShowImageViewInterface(object : PhotoViewer.ShowImageViewInterface {
                    override fun show(iv: ImageView, url: String) {
                        Glide.with(iv.context)
                            .load(url)
                            .into(iv)
                    }
                })
                .start(mFragment)
        } else if(!TextUtils.isEmpty(returnUrl)){
            // returnUrl is non-empty on this branch; the elvis operator only satisfies the
            // non-null parameter type.
            WebViewActivity.goWebViewActivity(mFragment.context, returnUrl ?: "", null, titleChange = true)
        }
    }
}
