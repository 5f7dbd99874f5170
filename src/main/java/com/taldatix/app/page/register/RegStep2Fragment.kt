/*
 * Second registration step: it collects the degree, graduation year, school and major, checks them
 * and writes them into a shared RegisterModel. The degree and year come from popup lists that are
 * built on first use and then reused. The major comes from a selector fragment, and the school
 * from a text field that gets a suggestion list in initData. Each choice is kept in private
 * fields, which getParams copies out, doCheck checks and bindData restores from a model. Both
 * popups are dismissed in onDestroy.
 */
package com.taldatix.app.page.register

import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import com.taldatix.app.R
import com.taldatix.app.adapter.EducationSelectAdapter
import com.taldatix.app.bean.IdNameBean
import com.taldatix.app.bean.SectionBean
import com.taldatix.app.manager.AssetsManager
import com.taldatix.app.network.model.RegisterModel
import com.taldatix.app.utils.AntiShakeUtils
import com.taldatix.app.utils.DateUtils
import com.taldatix.app.utils.FcUtils
import com.taldatix.app.utils.Utils
import com.taldatix.app.widget.SchoolLXEditText
import com.taldatix.app.widget.SuggestMoreEditText
import com.taldatix.app.widget.popupwindow.EducationPopupWindow
import com.taldatix.app.widget.selector.SingleSelectorFragment
import java.util.Calendar

class RegStep2Fragment : RegisterItemFragment(), View.OnClickListener {



    /**
     * Degree code from FcUtils. doCheck treats both null and 0 as not chosen.
     */
    private var mDegree: Int? = null
    /**
     * Full date string built in the year picker, such as "2020-06-30". The field shows only the
     * year part.
     */
    private var mGraduationDate: String? = null
    /**
     * Major id parsed from the selector's string id. As with the degree, null and 0 both count as
     * not chosen.
     */
    private var mMajor: Int? = null
    private var mMajorName: String? = null

    private lateinit var mSEDegree: SuggestMoreEditText
    private lateinit var mSEDate: SuggestMoreEditText
    private lateinit var mSESchool: SchoolLXEditText
    private lateinit var mSEMajor: SuggestMoreEditText
    private lateinit var mRvSchoolLX: RecyclerView
    private var educationPopupWindow: EducationPopupWindow? = null
    /**
     * Built once by showGraduationSelector and dismissed in onDestroy.
     */
    internal var timePopupWindow: EducationPopupWindow? = null

    /**
     * Fills the passed model in place and returns the same instance. The college name is read
     * straight from the school text field, because no field holds it.
     */
    override fun getParams(registerModel: RegisterModel): RegisterModel {
        registerModel.degree = mDegree
        registerModel.graduation_date = mGraduationDate
        registerModel.major = mMajor
        registerModel.major_name = mMajorName
        registerModel.college_name = mSESchool.edCenter.text.toString()
        return registerModel
    }

    /**
     * Checks degree, year, school and major in that order. It shows a message for the first
     * missing one and stops there, so the user sees one message per attempt.
     */
    override fun doCheck(): Boolean {
        if (mDegree == null || mDegree == 0) {
            showMessage("请选择学历")
            return false
        }
        if (TextUtils.isEmpty(mGraduationDate)) {
            showMessage("请选择毕业年份")
            return false
        }
        if (TextUtils.isEmpty(mSESchool.edCenter.text.toString())) {
            showMessage("请填写学校")
            return false
        }
        if (mMajor == null || mMajor == 0) {
            showMessage("请选择专业")
            return false
        }
        return true
    }

    /**
     * Restores every field from a model, so going back to this step shows the earlier choices.
     */
    override fun bindData(registerModel: RegisterModel) {
        updateDegree(registerModel.degree)
        updateGraduationDate(registerModel.graduation_date)
        updateMajor(registerModel.major, registerModel.major_name)
        mSESchool.edCenter.setText(registerModel.college_name)
    }


    /**
     * The stored code is always updated. The label is set only while the fragment is attached to a
     * context.
     */
    private fun updateDegree(degree: Int?) {
        mDegree = degree
        context?.let { mSEDegree.edCenter.setText(FcUtils.getDegreeText(it, degree)) }
    }

    /**
     * Null or empty input clears the label. Otherwise the string is parsed with
     * DateUtils.toDayDateFormat and only its year is shown, with the suffix 年. For example, a
     * stored "2020-06-30" would show as "2020年" if the format matches.
     */
    internal fun updateGraduationDate(graduationDate: String?) {
        mGraduationDate = graduationDate
        mSEDate.edCenter
            .setText(
                if (graduationDate.isNullOrEmpty()) "" else
                    DateUtils.getCalendarByString(
                        graduationDate,
                        DateUtils.toDayDateFormat
                    ).get(Calendar.YEAR).toString() + "年"
            )
    }

    /**
     * Keeps the id for doCheck and getParams, but only the name is shown.
     */
    private fun updateMajor(major: Int?, major_name: String?) {
        mMajor = major
        mMajorName = major_name
        mSEMajor.edCenter.setText(mMajorName)
    }

    /**
     * Binds the school field's suggestion list to the school data from AssetsManager, plus one
     * extra entry named 其他学校.
     */
    override fun initData() {
        super.initData()
        mSESchool
            .bindRecyclerView(
                mRvSchoolLX,
                AssetsManager.getInstance().schoolData,
                IdNameBean(
                    "",
                    "其他学校"
                )
            )
    }

    /**
     * Looks up the views here, so the lateinit fields are ready before initListener and initData
     * use them.
     */
    override fun initView(rootView: View) {
        super.initView(rootView)
        rootView.setBackgroundResource(R.mipmap.login_bg)

        mSEDegree = rootView.findViewById(R.id.mSEDegree)
        mSEDate = rootView.findViewById(R.id.mSEDate)
        mSESchool = rootView.findViewById(R.id.mSESchool)
        mSEMajor = rootView.findViewById(R.id.mSEMajor)

        mRvSchoolLX = rootView.findViewById(R.id.mRvSchoolLX)


    }

    override fun initListener(rootView: View) {
        super.initListener(rootView)
        rootView.findViewById<Button>(R.id.mBtNext).setOnClickListener(this)

        // Each of the three selector rows follows the same pattern. A click that AntiShakeUtils
        // flags as invalid is dropped, and the keyboard is hidden before the picker opens.
        mSEDegree
            .getViewById(R.id.mLlClickViw)
            .setOnClickListener { view ->
                if (!AntiShakeUtils.isInvalidClick(view)) {
                    hideInput()
                    showEducationSelector()
                }
            }

        mSEDate
            .getViewById(R.id.mLlClickViw)
            .setOnClickListener { view ->
                if (!AntiShakeUtils.isInvalidClick(view)) {
                    hideInput()
                    showGraduationSelector()
                }
            }

        mSEMajor
            .getViewById(R.id.mLlClickViw)
            .setOnClickListener { view ->
                if (!AntiShakeUtils.isInvalidClick(view)) {
                    hideInput()
                    showMajorSelector()
                }
            }

    }

    /**
     * Hides the keyboard through the school field's editor.
     */
    override fun hideInput() {
        Utils.hideKeyboard(mSESchool.editText, true)
    }

    /**
     * The Next button runs doCheck before onNext, so the flow moves on only when all four fields
     * are filled.
     */
    override fun onClick(v: View?) {
        if (AntiShakeUtils.isInvalidClick(v))
            return
        hideInput()
        when (v?.id) {
            R.id.mBtNext -> {
                if (doCheck())
                    onNext()
            }
        }
    }


    private fun showEducationSelector() {
        val arrayDegree = resources.getStringArray(R.array.education_menus)
        // The adapter and its start index are set only when the popup is first built. Later
        // openings reuse the same popup and its selection state.
        if (educationPopupWindow == null) {
            val selectIndex = FcUtils.getDegreeSelectIndex(mDegree)
            val adapter = EducationSelectAdapter(
                activity,
                R.layout.item_education,
                EducationSelectAdapter.SelectBean.getDateByString(listOf(*arrayDegree), selectIndex)
            )

            adapter.setEducationSelectClick(object :
                EducationSelectAdapter.EducationSelectClick {
                override fun onEducationSelectClickListener(position: Int) {
                    // Maps the list position back to a degree code, saves it and refreshes the
                    // label before hiding the popup.
                    updateDegree(FcUtils.getDegreeByIndex(position))
                    adapter.notifyDataSetChanged()
                    educationPopupWindow?.hide()
                }
            })

            educationPopupWindow = EducationPopupWindow.builder()
                .isOutsideTouch(true)
                .isFocus(true)
                .backgroundAlpha(0.8f)
                .with(activity)
                .title("学历选择")
                .desc("请选择符合您的学历")
                .adapter(adapter)
                .build()
        }
        educationPopupWindow?.show()
    }


    private fun showGraduationSelector() {

        if (timePopupWindow == null) {
            // Defaults to index 5 when the shown text matches no entry. The check compares the
            // label, such as "2020年", against the entries from FcUtils.getGraduations().
            var selectIndex = 5
            val years: List<String> = FcUtils.getGraduations()

            for (i in years.indices) {
                if (mSEDate.edCenter.text.toString().equals(years[i])) {
                    selectIndex = i
                }
            }

            val adapter = EducationSelectAdapter(
                activity,
                R.layout.item_education,
                EducationSelectAdapter.SelectBean.getDateByString(years, selectIndex)
            )

            adapter.setEducationSelectClick(object :
                EducationSelectAdapter.EducationSelectClick {
                override fun onEducationSelectClickListener(position: Int) {
                    // Drops the last character of the entry and appends a fixed June 30 date. For
                    // example, "2020年" becomes "2020-06-30", which updateGraduationDate then shows
                    // as "2020年" again.
                    var year = years[position].substring(0, years[position].length - 1)
                    year += "-06-30"
                    updateGraduationDate(year)
                    adapter.notifyDataSetChanged()
                    timePopupWindow?.hide()
                }
            })

            timePopupWindow = EducationPopupWindow.builder()
                .isOutsideTouch(true)
                .isFocus(true)
                .backgroundAlpha(0.8f)
                .with(activity)
                .title("毕业时间选择")
                .desc("请选择您的毕业时间")
                .scrollPosition(selectIndex)
                .adapter(adapter)
                .build()
        }

        timePopupWindow?.show()
    }


    private fun showMajorSelector() {
        // The current major is passed as the preselected item only when both its id and its name
        // are set.
        var bean: SectionBean? = if (null == mMajor || null == mMajorName) null else {
            SectionBean().apply {
                id = mMajor.toString()
                name = mMajorName?:""
            }
        }

        val fragment = SingleSelectorFragment(
            AssetsManager.getInstance().majorData,
            bean,
            {
                Log.i("选择类", "${it.id}-------${it.name}")
                // The choice is applied only when the id parses to a value. The id string is
                // turned into an Int for mMajor.
                if (it.id?.toInt() != null) {
                    updateMajor(it.id?.toInt(), it.name)
                }
            })

        // The selector is opened in the parent fragment's parent manager, without animation. If
        // there is no parent fragment, nothing opens.
        parentFragment?.parentFragmentManager?.let {
            jumpNewFragmentNoAnimation(fragment, it)
        }

    }


    /**
     * Dismisses both popups before the fragment is destroyed, so no popup window outlives it.
     */
    override fun onDestroy() {
        educationPopupWindow?.dismiss()
        timePopupWindow?.dismiss()
        super.onDestroy()
    }
    override fun showAppBarDriver(): Boolean {
        return false
    }

    /**
     * Both the title and status bar backgrounds are transparent, so the login_bg image set in
     * initView shows through.
     */
    override fun setTitleBg(): Int {
        return R.color.transparency
    }

    override fun getStatusViewBackGround(): Int {
        return R.color.transparency
    }

    override fun getBodyLayoutId(): Int {
        return R.layout.view_register_step2
    }

    /**
     * Tells the shared registration base class that this fragment is step 2.
     */
    override fun getStep(): Int {
        return 2
    }
}
