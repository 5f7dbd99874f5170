/*
 * Third registration step: the user picks intended cities, job positions and trades, and the picks
 * are handed to the shared RegisterModel. Each category is kept as one comma-separated string, and
 * its widget shows the values joined with "、". Tapping a widget opens a MultipleSelectorFragment
 * preloaded with the current picks, and its callback writes the new ids back through the matching
 * update method. getParams copies the three strings into the model, and bindData restores them
 * from it. initView must run before bindData, because the update methods write to the lateinit
 * widgets.
 */
package com.taldatix.app.page.register

import android.text.TextUtils
import android.view.View
import android.widget.Button
import com.taldatix.app.R
import com.taldatix.app.bean.SectionItemBean
import com.taldatix.app.manager.AssetsManager
import com.taldatix.app.network.model.RegisterModel
import com.taldatix.app.utils.AntiShakeUtils
import com.taldatix.app.widget.SuggestMoreEditText
import com.taldatix.app.widget.selector.MultipleSelectorFragment

/**
 * <pre>
 * desc : 注册三
 * <pre/>
 */
class RegStep3Fragment : RegisterItemFragment(), View.OnClickListener {
    /**
     * 数据
     */
    private val mCityData = AssetsManager.getInstance().cityData
    private val mPositionData = AssetsManager.getInstance().positionData
    private val mTradeData = AssetsManager.getInstance().tradeData

    /**
     * 以逗号分隔的已选值
     */
    private var mCities: String? = null
    private var mPositions: String? = null
    private var mTrades: String? = null

    /**
     * UI
     */
    private lateinit var mSECity: SuggestMoreEditText
    private lateinit var mSEPosition: SuggestMoreEditText
    private lateinit var mSETrade: SuggestMoreEditText

    /**
     * Writes all three strings into the given model, including null when nothing was picked, and
     * returns that same instance.
     */
    override fun getParams(registerModel: RegisterModel): RegisterModel {
        return registerModel.apply {
            cities = mCities
            positions = mPositions
            trades = mTrades
        }
    }

    /**
     * Restores earlier picks, e.g. when the user comes back to this step.
     */
    override fun bindData(registerModel: RegisterModel) {
        updateCity(registerModel.cities)
        updatePosition(registerModel.positions)
        updateTrade(registerModel.trades)
    }

    override fun getStep(): Int {
        return 3
    }

    /**
     * Stores the raw string and shows it with "、" separators, so "a,b" displays as "a、b". A null
     * string sets the text to null, and an empty string shows as empty text.
     */
    private fun updateCity(cities: String?) {
        mCities = cities
        mSECity.edCenter.text = mCities?.split(",")?.joinToString(separator = "、")
    }

    private fun updatePosition(positions: String?) {
        mPositions = positions
        mSEPosition.edCenter.text = mPositions?.split(",")?.joinToString(separator = "、")
    }

    private fun updateTrade(trades: String?) {
        mTrades = trades
        mSETrade.edCenter.text = mTrades?.split(",")?.joinToString(separator = "、")
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        rootView.setBackgroundResource(R.mipmap.login_bg)
        mSECity = rootView.findViewById(R.id.mSECity)
        mSEPosition = rootView.findViewById(R.id.mSEPosition)
        mSETrade = rootView.findViewById(R.id.mSETrade)
    }

    override fun initListener(rootView: View) {
        super.initListener(rootView)

        // Each field opens its selector only on a click that AntiShakeUtils accepts, and hides the
        // keyboard first.
        mSECity.edCenter.setOnClickListener {
            if (!AntiShakeUtils.isInvalidClick(it)) {
                hideInput()
                showCitySelector()
            }
        }
        mSEPosition.edCenter.setOnClickListener {
            if (!AntiShakeUtils.isInvalidClick(it)) {
                hideInput()
                showPositionSelector()
            }
        }
        mSETrade.edCenter.setOnClickListener {
            if (!AntiShakeUtils.isInvalidClick(it)) {
                hideInput()
                showTradeSelector()
            }
        }

        rootView.findViewById<Button>(R.id.mBtNext).setOnClickListener(this)
    }

    /**
     * Only ids are stored, so each preselected item gets the same stored value as both id and
     * name. An empty or null string passes null, so the selector opens with nothing preselected.
     */
    private fun showCitySelector() {
        var ids = if (TextUtils.isEmpty(mCities)) {
            null
        } else {
            mCities?.split(",")?.map {
                SectionItemBean().apply {
                    id = it
                    name = it
                }
            }?.toMutableList()
        }

        // On return, the chosen ids are joined with commas; ids "1" and "2" become "1,2", and an
        // empty choice stores "".
        val citySelectorFragment = MultipleSelectorFragment("意向城市", mCityData, ids) { args ->
            updateCity(args.map {
                it.id
            }.joinToString(","))
        }

        // The selector is pushed on the parent fragment's parent manager; with no parent fragment,
        // nothing is shown.
        parentFragment?.parentFragmentManager?.let { jumpNewFragmentNoAnimation(citySelectorFragment, it) }
    }

    private fun showPositionSelector() {
        var ids = if (TextUtils.isEmpty(mPositions)) {
            null
        } else {
            mPositions?.split(",")?.map {
                SectionItemBean().apply {
                    id = it
                    name = it
                }
            }?.toMutableList()
        }

        val positionSelectorFragment = MultipleSelectorFragment("求职方向", mPositionData, ids) { args ->
            updatePosition(args.map {
                it.id
            }.joinToString(","))
        }

        parentFragment?.parentFragmentManager?.let { jumpNewFragmentNoAnimation(positionSelectorFragment, it) }
    }

    private fun showTradeSelector() {
        var ids = if (TextUtils.isEmpty(mTrades)) {
            null
        } else {
            mTrades?.split(",")?.map {
                SectionItemBean().apply {
                    id = it
                    name = it
                }
            }?.toMutableList()
        }

        val tradeSelectorFragment = MultipleSelectorFragment("意向行业", mTradeData, ids) { args ->
            updateTrade(args.map {
                it.id
            }.joinToString(","))
        }

        parentFragment?.parentFragmentManager?.let { jumpNewFragmentNoAnimation(tradeSelectorFragment, it) }

    }

    /**
     * Rejected double taps do nothing; otherwise the keyboard is hidden and Next advances only
     * when doCheck passes.
     */
    override fun onClick(v: View?) {
        if (AntiShakeUtils.isInvalidClick(v)) {
            return
        }
        hideInput()
        when (v?.id) {
            R.id.mBtNext -> {
                if (doCheck())
                    onNext()
            }
        }

    }

    /**
     * Returns true, so the step can be left with any picks, including none.
     */
    override fun doCheck(): Boolean {
        return true
    }

    override fun getBodyLayoutId(): Int {
        return R.layout.view_register_step3
    }

    override fun getStatusViewBackGround(): Int {
        return R.color.transparency
    }

    override fun setTitleBg(): Int {
        return R.color.transparency
    }

    override fun showAppBarDriver(): Boolean {
        return false
    }
}
