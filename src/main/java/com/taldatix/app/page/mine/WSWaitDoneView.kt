/*
 * A card view for one pending item: the constructor inflates its layout into this frame and caches
 * the four child views, and resetData fills them from a WSWaitDoneItem, so one view can be
 * refilled with other items.
 */
package com.taldatix.app.page.mine

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import com.taldatix.app.R
import com.taldatix.app.bean.WSWaitDoneItem
import com.taldatix.app.helper.ImageHelper
import com.taldatix.app.utils.DateUtils
import com.taldatix.app.widget.imageview.CustomImageView

@SuppressLint("SetTextI18n")
class WSWaitDoneView(context: Context) : FrameLayout(context) {

    private lateinit var mTvTitle: TextView
    private lateinit var mIvCompanyLogo: CustomImageView
    private lateinit var mTvCompanyName: TextView
    private lateinit var mTvTime: TextView

    init {
        LayoutInflater.from(context).inflate(R.layout.view_ws_wait_done,this)
        mTvTitle = findViewById(R.id.mTvTitle)
        mIvCompanyLogo = findViewById(R.id.mIvCompanyLogo)
        mTvCompanyName = findViewById(R.id.mTvCompanyName)
        mTvTime = findViewById(R.id.mTvTime)
    }

    fun resetData(data: WSWaitDoneItem){
        // A missing position or company shows empty text instead of the string null.
        mTvTitle.text = data.info.position?.name ?: ""
        mTvCompanyName.text = data.info.info?.company ?: ""
        // update_time is parsed with toSecondDateFormat into a Calendar, then re-printed with
        // singleMDDateFormat.
        mTvTime.text = DateUtils.getStringDataByCalendar(DateUtils.getCalendarByString(data.info.update_time,DateUtils.toSecondDateFormat),DateUtils.singleMDDateFormat)
        ImageHelper.loadImage(context,data.info.info?.logoUrl,mIvCompanyLogo)
    }


}
