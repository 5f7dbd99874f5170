/*
 * Shows one brand card: the layout is inflated, its views are looked up in onViewCreated, and
 * bindData later fills them from a BrandBean. bindData must run only after onViewCreated, because
 * the view fields are lateinit and reading them earlier throws. mBrandBean is shared by the
 * binding code and the root click handler, so a click always reports the most recently bound bean.
 */
package com.taldatix.app.page.home_page

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.taldatix.app.R
import com.taldatix.app.bean.BrandBean
import com.taldatix.app.helper.ImageHelper
import com.taldatix.app.utils.AntiShakeUtils
import com.taldatix.app.widget.textview.HotPositionTextView

/**
 * clickListener defaults to a no-op, so an instance built without it ignores clicks.
 */
class TopItemFragment(private val clickListener: (BrandBean?) -> Unit = {}) : Fragment() {

    // Stays null until bindData runs, so an early click passes null to clickListener.
    private var mBrandBean: BrandBean? = null

    private lateinit var mTvCompanyName: TextView
    private lateinit var mTvDesc: TextView
    private lateinit var mTvPositionCount: TextView
    private lateinit var mRlLogo: View
    private lateinit var mIvLogo: ImageView
    private lateinit var mTvPositions: HotPositionTextView
    private lateinit var mTvLabel1: TextView
    private lateinit var mTvLabel2: TextView
    private lateinit var mTvLabel3: TextView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.view_home_top_item, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initView(view)
        super.onViewCreated(view, savedInstanceState)
    }

    private fun initView(rootView: View){
        mTvCompanyName = rootView.findViewById(R.id.mTvCompanyName)
        mTvDesc = rootView.findViewById(R.id.mTvDesc)
        mTvPositionCount = rootView.findViewById(R.id.mTvPositionCount)
        mRlLogo = rootView.findViewById(R.id.mRlLogo)
        mIvLogo  = rootView.findViewById(R.id.mIvLogo)
        mTvPositions  = rootView.findViewById(R.id.mTvPositions)
        mTvLabel1  = rootView.findViewById(R.id.mTvLabel1)
        mTvLabel2  = rootView.findViewById(R.id.mTvLabel2)
        mTvLabel3  = rootView.findViewById(R.id.mTvLabel3)
        // Clicks flagged by AntiShakeUtils.isInvalidClick are dropped.
        rootView.setOnClickListener{
            if(AntiShakeUtils.isInvalidClick(it).not()){
                clickListener.invoke(mBrandBean)
            }
        }
    }

    fun bindData(data: BrandBean?){
        mBrandBean = data
        bindDataToView()
    }

    private fun bindDataToView(){
        val brandBean = mBrandBean
        // A null bean leaves every view showing its previous content.
        if(brandBean!=null){
            mTvCompanyName.text = brandBean.name
            mTvDesc.text = brandBean.info?.title
            // A missing info or positionCount is shown as 0.
            mTvPositionCount.text = "共${brandBean.info?.positionCount ?: 0}个职位"
            // Without an attached context the logo is not loaded and mRlLogo keeps its current
            // visibility.
            context?.let {
                mRlLogo.visibility = View.VISIBLE
                ImageHelper.loadImageWithDefault(it, brandBean.logoUrl, mIvLogo)
            }
            mTvLabel1.text = brandBean.lable1
            // Each label is hidden when its text is null or empty.
            mTvLabel1.visibility = if (TextUtils.isEmpty(brandBean.lable1).not()) View.VISIBLE else View.GONE
            mTvLabel2.text = brandBean.lable2
            mTvLabel2.visibility = if (TextUtils.isEmpty(brandBean.lable2).not()) View.VISIBLE else View.GONE
            mTvLabel3.text = brandBean.lable3
            mTvLabel3.visibility = if (TextUtils.isEmpty(brandBean.lable3).not()) View.VISIBLE else View.GONE

            mTvPositions.visibility = View.VISIBLE
            val title = "热招职位："
            // Names are joined with the separator, so positions A and B give the prefix plus
            // "A、B". A null list gives the prefix plus the fallback text, and an empty list gives
            // the prefix alone.
            val positions = "热招职位：${brandBean.info?.positions?.joinToString("、"){ it.name.toString() } ?: "无"}"
            val ss = SpannableStringBuilder(positions)
            // The bold span covers only the prefix, which works because positions starts with the
            // same title text.
            ss.setSpan(StyleSpan(Typeface.BOLD), 0, title.length, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE)
            mTvPositions.text = ss
            mTvPositions.highlightColor = Color.TRANSPARENT
            // Lets any clickable spans respond to taps, and the transparent highlight hides the
            // tap background.
            mTvPositions.movementMethod = LinkMovementMethod.getInstance()
        }
    }

}
