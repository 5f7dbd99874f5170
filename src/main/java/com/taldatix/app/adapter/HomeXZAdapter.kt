/*
 * Binds each XZBean entry to a row of the item_home_xz layout, filling title, company line, time,
 * city, position names, badges and logo. convert does all the per-row work and sets every view it
 * touches on each call, so a reused row view keeps nothing from the entry it showed before.
 * topAdCount is the one piece of state shared across rows: it decides which leading positions show
 * the top badge. getItemShowTime and getCity turn raw time and city values into display text for
 * convert.
 */
package com.taldatix.app.adapter

import android.content.Context
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import com.taldatix.app.R
import com.taldatix.app.base.adapter.CommonAdapter
import com.taldatix.app.base.adapter.ViewHolder
import com.taldatix.app.bean.XZBean
import com.taldatix.app.helper.ImageHelper
import com.taldatix.app.utils.DataUtils
import com.taldatix.app.utils.DateUtils
import com.taldatix.app.utils.DeviceUtils
import com.taldatix.app.widget.ItemsGroupLinearLayout
import java.text.ParseException
import java.util.ArrayList
import java.util.Calendar

class HomeXZAdapter(context: Context?, list: ArrayList<XZBean>) :
    CommonAdapter<XZBean>(context, R.layout.item_home_xz, list) {

    /**
     * Rows at positions below this count show the top badge, so a value of 2 marks rows 0 and 1
     * and the default 0 marks none; changing it does not rebind rows already shown.
     */
    var topAdCount: Int = 0

    override fun convert(holder: ViewHolder, t: XZBean, lastT: XZBean?, position: Int) {
        // Only the first row gets the extra 10dp top margin, converted to pixels for the device
        // density. Other rows set it back to 0, as their view may have shown the first row.
        mContext?.let {
            holder.convertView.apply {
                val layoutParams = layoutParams as ViewGroup.MarginLayoutParams
                layoutParams.topMargin = if (position == 0) DeviceUtils.getInstance().dip2px(it, 10f) else 0
                this.layoutParams = layoutParams
            }
        }

        holder.getImageView(R.id.save_state_view_id).visibility = if (t.isSaved) View.VISIBLE else View.GONE
        // TextUtils.isEmpty treats null as empty, so the else branch only runs with a non-null
        // company and the let never yields null here; an entry without a company shows its plain
        // title instead.
        holder.getTextView(R.id.title_view_id).text =
                if (TextUtils.isEmpty(t.company)) {
                    t.title
                } else {
                    t.company?.let {
                        DataUtils.buildTitleSpanned(it)
                    }
                }

        // Builds an HTML string of up to three parts, adding the grey bar only when something is
        // already before it. With trade "IT", no scale and years "5" the result is "IT" followed
        // by "成立5年" with one bar between them; with only years set there is no bar at all.
        holder.getTextView(R.id.mTvCompanyInfo).text = with(t) {
            var companyInfo = ""
            if (!TextUtils.isEmpty(kzTradeName)) {
                companyInfo += kzTradeName ?: ""
            }
            if (!TextUtils.isEmpty(kzScale)) {
                if (!TextUtils.isEmpty(companyInfo))
                    companyInfo += "  <font color='#e5e6ec'>|</font>  "
                companyInfo += kzScale
            }

            if (!TextUtils.isEmpty(kzYears)) {
                if (!TextUtils.isEmpty(companyInfo))
                    companyInfo += "  <font color='#e5e6ec'>|</font>  "

                companyInfo += "成立${kzYears}年"
            }
            // When all three parts are missing, the fallback text is shown as is and never goes
            // through HTML parsing.
            if (TextUtils.isEmpty(companyInfo)) {
                "暂无公司信息"
            } else {
                Html.fromHtml(companyInfo)
            }
        }
        holder.getImageView(R.id.top_state_view_id).visibility = if (topAdCount > position) View.VISIBLE else View.GONE
        // A null active time is passed on as an empty string, so the formatter always gets a
        // non-null value.
        holder.getTextView(R.id.text_time).text = getItemShowTime(t.active_time ?: "")
        holder.getTextView(R.id.mTvCity).text = getCity(t.infocity)
        holder.getImageView(R.id.official_state_view_id).apply {
            if (t.is_official == 1) {
                visibility = View.VISIBLE
            } else {
                visibility = View.GONE
            }
        }

        (holder.getView(R.id.end_title_text_id) as ItemsGroupLinearLayout).apply {
            // Expired entries show their position names without highlight.
            if (t.isExpired) {
                setNeedHighlight(false)
            } else {
                setNeedHighlight(true)
            }

            // The list is cleared before adding so a reused row does not keep the previous
            // entry's names, also when this entry has none.
            clearAll()
            t.positionNames?.let {
                addItems(it)
            }
        }

        val imageView = holder.getImageView(R.id.mIvLogo)
        mContext?.let { context ->
            ImageHelper.loadImageWithDefault(context, t.logoUrl, imageView)
        }

    }

    /**
     * Parses the time and chooses the format by year: a date in the current calendar year uses
     * mDDateFormat, any other year uses toDayDateFormat. A ParseException is printed and leaves
     * the result empty, so the row shows a blank time; other exceptions are not caught here.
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
     * Null or empty input gives the fallback text for all regions; otherwise the cities are joined
     * with two spaces and nothing trails, so ["A", "B", "C"] gives "A  B  C".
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
}
