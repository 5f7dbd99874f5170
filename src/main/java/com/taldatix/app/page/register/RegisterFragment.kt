/*
 * Runs a three-step registration flow in a ViewPager2 whose current page always follows the view
 * model's 1-based stepLiveData. Step pages report back and next through OnRegisterListener, and
 * this fragment answers by posting a new step, which the observer maps to page index step - 1. An
 * optional "step" argument opens the flow at a later step. On the last step, each page is checked
 * in turn and adds its values to one RegisterModel, which is submitted. On success, the flow
 * either opens a finish page or closes the activity.
 */
package com.taldatix.app.page.register

import android.os.Bundle
import android.view.View
import androidx.viewpager2.widget.ViewPager2
import com.taldatix.app.R
import com.taldatix.app.base.BaseFragment
import com.taldatix.app.base.adapter.ViewPagerAdapter
import com.taldatix.app.network.model.RegisterModel

class RegisterFragment : BaseFragment<RegisterViewModel>(), RegisterItemFragment.OnRegisterListener {

    companion object {
        fun getInstance(bundle: Bundle?): RegisterFragment {
            val registerFragment = RegisterFragment()
            registerFragment.arguments = bundle
            return registerFragment
        }
    }

    private lateinit var mViewPager: ViewPager2
    private var mViewPagerAdapter: ViewPagerAdapter? = null
    private var listFragment = ArrayList<RegisterItemFragment>()
    private var showBack = true
    private var backFinish = false

    override fun initParams() {
        super.initParams()
        arguments?.run {
            showBack = getBoolean("show_back", true)
            // When backFinish is true, onBack closes the activity from any step instead of going
            // back a step.
            backFinish = arguments?.getBoolean("back_finish", false) ?: false
        }
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        mViewPager = rootView.findViewById(R.id.mViewPager)
        initViewPager()
    }

    private fun initViewPager() {
        // The order of these calls sets the step numbering: page index = step - 1, and
        // listFragment.size (3) is the last step, which onNext compares against.
        listFragment.add(RegStep1Fragment().onListener(this).setShowBack(showBack))
        listFragment.add(RegStep2Fragment().onListener(this).setShowBack(showBack))
        listFragment.add(RegStep3Fragment().onListener(this).setShowBack(showBack))

        mViewPagerAdapter = ViewPagerAdapter(this, listFragment)
        mViewPager.adapter = mViewPagerAdapter
        // Keeping all three pages within the offscreen limit keeps them alive, so handleSubmit can
        // read from every page.
        mViewPager.offscreenPageLimit = listFragment.size
        // Swiping is off, so pages change only through stepLiveData.
        mViewPager.isUserInputEnabled = false
    }

    override fun initData() {
        super.initData()
        // For example, step 3 shows page 2 without animation, and posting 3 keeps the view model
        // in step so that back leads to step 2.
        val step = arguments?.getInt("step", 1) ?: 1
        if (step > 1) {
            // steps start at 1, pages at 0
            mViewPager.setCurrentItem(step - 1, false)
            mViewModel.stepLiveData.postValue(step)
        }
    }

    override fun registerEvent() {
        super.registerEvent()

        mViewModel.stepLiveData.observe(this) {
            // A null or non-positive step is treated as step 1 (page 0), and the currentItem check
            // skips setting a page that is already shown, such as after initData.
            val step = if (it == null || it <= 0) 1 else it
            val index = step - 1
            if (index != mViewPager.currentItem) {
                mViewPager.currentItem = index
            }
        }

    }

    /**
     * 回调
     */
    override fun onBack(nowStep: Int) {
        // For example, nowStep 3 with backFinish false posts 2, while at step 1, or with
        // backFinish true, the activity finishes.
        if (nowStep > 1 && !backFinish) {
            mViewModel.stepLiveData.postValue(nowStep - 1)
        } else {
            activity?.finish()
        }
    }

    override fun onBackPressed(): Boolean {
        // A selector or the finish page on top is closed by the activity's own back handling.
        if (parentFragmentManager.backStackEntryCount > 0) return false
        // A null value counts as step 1, so onBack finishes the activity.
        val nowStep = mViewModel.stepLiveData.value ?: 1
        onBack(nowStep)
        return true
    }

    override fun onNext(nowStep: Int) {
        // With three pages, steps 1 and 2 advance and step 3 submits.
        if (nowStep < listFragment.size) {
            mViewModel.stepLiveData.postValue(nowStep + 1)
        } else {
            // 最后一步
            handleSubmit()
        }
    }

    private fun handleSubmit() {
        var params = RegisterModel()
        for (item in listFragment) {
            // The first page whose doCheck fails stops the whole submit with nothing sent, and
            // otherwise each getParams call adds to the same model.
            if (!item.doCheck()) {
                return
            }
            params = item.getParams(params)
        }
        // 提交参数
        mViewModel.finishUserInfo(params) {
            submitSuccess()
        }
    }

    private fun submitSuccess() {
        // The finish page is shown unless "show_success" is passed as false.
        val showSuccess = arguments?.getBoolean("show_success", true) ?: true
        if (showSuccess) {
            // 跳转到finish 页面
            jumpNewFragment(RegStepFinishFragment())
        } else {
            activity?.finish()
        }

    }

    override fun getBodyLayoutId(): Int = R.layout.fragment_register
    override fun showToolbar(): Boolean = false
    override fun isUseStatusView(): Boolean = false

}
