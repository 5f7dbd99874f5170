/*
 * Adapter for browsing-history rows that shows a date header only on the first row of each
 * calendar day. convert compares each item's time with the previous item's time, hides the header
 * when both fall on the same day, and otherwise fills the header through formatViewTime.
 */
package com.taldatix.app.adapter

import android.content.Context
import android.view.View
import com.taldatix.app.R
import com.taldatix.app.base.adapter.ViewHolder
import com.taldatix.app.bean.FootprintBean
import com.taldatix.app.utils.DateUtils
import java.sql.Date
import java.util.ArrayList
import java.util.Calendar
import kotlin.math.abs

/**
 * 浏览记录适配器
 */
class FootprintAdapter(context: Context?, list: ArrayList<FootprintBean>) :
    XZAdapter<FootprintBean>(context, list, R.layout.item_footprint) {
    override fun convert(
        holder: ViewHolder,
        t: FootprintBean,
        lastT: FootprintBean?,
        position: Int
    ) {
        super.convert(holder, t, lastT, position)

        val mTvViewTime = holder.getTextView(R.id.mTvViewTime)

        // A null previous time makes isOnSameDay return false, so the header is shown.
        if (isOnSameDay(t.time, lastT?.time)) {
            mTvViewTime.visibility = View.GONE
        } else {
            mTvViewTime.text = formatViewTime(t.time)
            mTvViewTime.visibility = View.VISIBLE
        }
    }

    /**
     * 判断俩个时间是否为同一天
     */
    private fun isOnSameDay(time1: Long?, time2: Long?): Boolean {
        if (time1 == null || time2 == null) return false
        val calendar1 = Calendar.getInstance()
        calendar1.time = Date(time1)
        val calendar2 = Calendar.getInstance()
        calendar2.time = Date(time2)
        // Days are compared through the date strings DateUtils builds from calendars in the
        // default time zone.
        return DateUtils.getStringDataByCalendar(calendar1) ==
                DateUtils.getStringDataByCalendar(calendar2)
    }

    /**
     * 如果处于同一天，显示今天
     * 如果和当前时间相距1年及以上，显示年月日格式
     * 否则显示月日格式
     */
    private fun formatViewTime(time: Long): String {
        val targetCalendar = Calendar.getInstance()
        targetCalendar.setTimeInMillis(time);
        val nowCalendar = Calendar.getInstance()
        // 判断是否处于同一天
        if (DateUtils.getStringDataByCalendar(targetCalendar) ==
            DateUtils.getStringDataByCalendar(nowCalendar)
        ) {
            return "今天"
        }
        // abs makes future times count as well. For example, a time 400 days ago passes the
        // one-year threshold and gets year-month-day, while one 100 days ago gets month-day.
        val diffMillis = abs(nowCalendar.getTimeInMillis() - time)
        if (diffMillis >= 31536000000L) {
            return DateUtils.getStringDataByCalendar(targetCalendar, DateUtils.singleYMDDateFormat)
        } else {
            return DateUtils.getStringDataByCalendar(targetCalendar, DateUtils.singleMDDateFormat)
        }
    }


}
