/*
 * Binds entries of any XZBean subtype to rows, using item_xz unless a caller passes another layout
 * id. convert fills each row and sets visibility and content on every call, so reused row views
 * carry no state from earlier entries. Company kind icon, stock badge and company scale come from
 * qcc_company, and each entry's position names go into a nested horizontal RecyclerView that
 * initPositionAdapter sets up. Subclasses can change which rows get the top margin by overriding
 * needTopMargin, and topAdCount marks how many leading rows show the top badge.
 */
package com.taldatix.app.adapter

import android.content.Context
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.taldatix.app.R
import com.taldatix.app.base.adapter.CommonAdapter
import com.taldatix.app.base.adapter.ViewHolder
import com.taldatix.app.bean.XZBean
import com.taldatix.app.helper.ImageHelper
import com.taldatix.app.utils.DataUtils
import com.taldatix.app.utils.DateUtils
import com.taldatix.app.utils.DeviceUtils
import com.taldatix.app.utils.TextViewUtils
import com.taldatix.app.utils.Utils
import java.text.ParseException
import java.util.ArrayList
import java.util.Calendar

open class XZAdapter<T : XZBean>(context: Context?, list: ArrayList<T>, layoutId : Int = R.layout.item_xz) : CommonAdapter<T>(context, layoutId, list) {

    /**
     * Rows at positions below this count show the top badge; a value of 3 marks rows 0 to 2 and
     * the default 0 marks none.
     */
    var topAdCount: Int = 0

    override fun convert(holder: ViewHolder, t: T, lastT: T?, position: Int) {
        // Set on every bind, so a reused view drops the margin of the row it showed before.
        mContext?.let {
            holder.convertView.apply {
                val layoutParams = layoutParams as ViewGroup.MarginLayoutParams
                layoutParams.topMargin = if (needTopMargin(position, t)) DeviceUtils.getInstance().dip2px(it, 10f) else 0
                this.layoutParams = layoutParams
            }
        }
        // The icon is shown only when getCompanyKindIcon returns a resource; a null qcc_company or
        // kind reaches the run block and hides the icon. The apply result is never null, so the
        // run block runs only in that case.
        DataUtils.getCompanyKindIcon(t.qcc_company?.special_econ_kind)?.let {
            holder.getImageView(R.id.mIvCompanyType).apply {
                setImageResource(it)
                visibility = View.VISIBLE
            }
        } ?: run {
            holder.getImageView(R.id.mIvCompanyType).apply {
                visibility = View.GONE
            }
        }

        holder.getImageView(R.id.mIvShangShi).apply {
            // A null qcc_company or an empty isStock hides the badge.
            visibility = if (TextUtils.isEmpty(t.qcc_company?.isStock)) View.GONE else View.VISIBLE
        }

        holder.getImageView(R.id.save_state_view_id).visibility = if (t.isSaved) View.VISIBLE else View.GONE
        holder.getTextView(R.id.title_view_id).text =
                if (TextUtils.isEmpty(t.company)) {
                    t.title
                } else {
                    t.company?.let { DataUtils.buildTitleSpanned(it) }
                }
        // Joins trade name, company scale and founding years with "/" only between present parts,
        // so trade "IT", scale "50-99" and years "5" give "IT/50-99/成立5年". With none of them set,
        // the fallback text is shown without HTML parsing.
        holder.getTextView(R.id.mTvCompanyInfo).text = with(t) {
            var companyInfo = ""
            if (!TextUtils.isEmpty(kzTradeName)) {
                companyInfo += kzTradeName ?: ""
            }
            if (!TextUtils.isEmpty(qcc_company?.scaleName)) {
                if (!TextUtils.isEmpty(companyInfo))
                    companyInfo += "/"
                companyInfo += qcc_company?.scaleName
            }

            if (!TextUtils.isEmpty(kzYears)) {
                if (!TextUtils.isEmpty(companyInfo))
                    companyInfo += "/"

                companyInfo += "成立${kzYears}年"
            }
            if (TextUtils.isEmpty(companyInfo)) {
                "暂无公司信息"
            } else {
                Html.fromHtml(companyInfo)
            }
        }
        holder.getImageView(R.id.top_state_view_id).visibility = if (topAdCount > position) View.VISIBLE else View.GONE
        holder.getTextView(R.id.text_time).text = getItemShowTime(t.active_time ?: "")
        holder.getTextView(R.id.mTvCity).text = getCity(t.infocity)

        val officialIcon = holder.getImageView(R.id.official_state_view_id)
        // Only the value 1 shows the official icon; any other value, including a missing one,
        // hides it.
        when (t.is_official) {
            1 -> {
                officialIcon.visibility = View.VISIBLE
            }
            else -> {
                officialIcon.visibility = View.GONE
            }
        }

        (holder.getView(R.id.mRvPosition) as RecyclerView).apply {
            t.positionNames?.let {
                if (it.isNotEmpty()) {
                    visibility = View.VISIBLE
                    initPositionAdapter(this, it)
                } else {
                    visibility = View.GONE
                }
            } ?: run {
                visibility = View.GONE
            }
        }

        val imageView = holder.getImageView(R.id.mIvLogo)
        mContext?.let { context ->
            ImageHelper.loadImageWithDefault(context, t.logoUrl, imageView)
        }

    }

    /**
     * Same-year dates use mDDateFormat and other years use toDayDateFormat; a ParseException
     * leaves the time text empty.
     */
    private fun getItemShowTime(time: String): String {
        var dateStr = ""
        try {
            val calendar = DateUtils.getCalendarByString(time)
            dateStr = if (Calendar.getInstance().get(Calendar.YEAR) == calendar.get(Calendar.YEAR)) {
                DateUtils.getStringDataByCalendar(calendar, DateUtils.mDDateFormat)
            } else {
                DateUtils.getStringDataByCalendar(calendar, DateUtils.toDayDateFormat)
            }
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        return dateStr
    }

    /**
     * Null or empty input gives the fallback text; otherwise cities are joined with two spaces, as
     * in "A  B".
     */
    private fun getCity(cityList: List<String>?): String {
        return if (cityList == null || cityList.isEmpty()) {
            "全国"
        } else {
            val stringBuilder = StringBuilder("")
            val size = cityList.size
            cityList.forEachIndexed { index, str ->
                stringBuilder.append(str)
                if (index < size - 1) stringBuilder.append("  ")
            }

            stringBuilder.toString()
        }
    }

    /**
     * Does nothing when mContext is null. Names holding HTML tags are stripped, keeping the
     * original name if removeHtmlTag returns null.
     */
    private fun initPositionAdapter(mRvPosition: RecyclerView, positionList: List<String>) {
        mContext?.let {
            val tempList = positionList.map {
                if (Utils.isContainHtmlTag(it)) {
                    Utils.removeHtmlTag(it) ?: it
                } else it
            }.toMutableList()

            val adapter = PositionTagAdapter(it, ArrayList(tempList))
            // The measured text is the names joined with the default ", " separator at 12sp, which
            // gives an estimate of the whole tag width.
            val width = TextViewUtils.getTextWidth(
                    tempList.joinToString(),
                    DeviceUtils.getInstance().spToPX(12f)
            )
            // Example: on a 1080px wide screen with 40dp equal to 120px, itemWidth is 960, so tags
            // measuring 1920px or more use the two-row grid.
            val itemWidth = DeviceUtils.getInstance().screenWidth - DeviceUtils.getInstance().dipToPX(40f)
            // Tags that would need more than two lines of width are laid out in two horizontal rows
            if (width >= itemWidth * 2) {
                mRvPosition.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.HORIZONTAL)
            } else {
                mRvPosition.layoutManager = LinearLayoutManager(it).apply {
                    orientation = LinearLayoutManager.HORIZONTAL
                }
            }
            mRvPosition.adapter = adapter
        }
    }

    /**
     * The default gives the extra top margin to position 0 only; convert asks this on every bind
     * and sets the margin to 0 when it returns false.
     */
    open fun needTopMargin(position: Int, t: T) = position == 0

}
