/*
 * An XJHItem with a venue: after the parent's parsing it reads venueName and replaces the address
 * with venueAddress, treats holdTime as a day alone, and shows a fixed drawable chosen by
 * isOfficial instead of downloading a logo, so getCachedLogo has nothing to return.
 */
package com.taldatix.app.Item;

import android.graphics.Bitmap;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.ImageView;

import com.taldatix.app.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class ZPHItem extends XJHItem {
	private String venueName;

	private static final SimpleDateFormat dayFormat = new SimpleDateFormat(
			"yyyy-MM-dd");
	private static final SimpleDateFormat chineseDateFormat = new SimpleDateFormat(
			"MM月dd日 EE ");

	public ZPHItem(String itemId) {
		super(itemId);
	}

	public ZPHItem(JSONObject jsonObject) {
		super(jsonObject);
	}

	@Override
	public String getKind() {
		return "zph";
	}

	@Override
	public void loadLogo(ImageView iconView) {
		if(isOfficial()){
			iconView.setImageResource(R.drawable.zp_logo_vip);
		}else{
			iconView.setImageResource(R.drawable.zp_logo_novip);
		}
	}

	@Override
	public Spanned getSchoolSpan() {
		return buildSpan("场馆", venueName);
	}

	@Override
	public Spanned getHoldTimeSpan() {
		String text = getHoldTime();
		try {
			Date date = dayFormat.parse(getHoldTime());
			text = dateWeekFormat.format(date);
		} catch (Exception e) {

		}
		return buildSpan("时间", text);
	}

	@Override
	public Spanned getAddressSpan() {
		return buildSpan("地点", getAddress());
	}

	@Override
	public Bitmap getCachedLogo() {
		return null;
	}

	@Override
	public String getShareTitle() {
		return getTitle() + " - 职通网";
	}

	/**
	 * Called by XJHItem.updateContentByJson in place of the parent's time logic, so the title and
	 * dates are rewritten on each parse.
	 */
	@Override
	public void updateTimeFields() {
		// strip a leading "M月D日" date prefix from the title
		String title = getTitle().trim();
		int index1 = title.indexOf("月");
		int index2 = title.indexOf("日");

		// The prefix is removed only when 月 sits at index 1 or 2, 日 comes no more than three
		// positions after it, and both number parts are all digits; the text after 日 becomes the
		// title, untrimmed.
		if (index1 > 0 && index2 > 0 && index1 <= 2 && index2 <= index1 + 3) {

			if (TextUtils.isDigitsOnly(title.substring(0, index1)) && TextUtils.isDigitsOnly(title.substring(index1+1, index2))) {
				setTitle(title.substring(index2 + 1));
			}
		}

		String holdTime = getHoldTime();
		if (!TextUtils.isEmpty(holdTime)) {
			try {
				// holdTime is parsed as a day alone, so weekDate gets the date plus weekday and
				// timeDisplay the month-day form; a parse failure leaves both as they were.
				Date date = dayFormat.parse(holdTime);
				setWeekDate(dateWeekFormat.format(date));
				setTimeDisplay(chineseDateFormat.format(date));
			} catch (Exception e) {

			}
		}

		if (isOfficial()) {
			setSource("官方发布");
		} else {
			setSource("网络资源");
		}
	}

	@Override
	public void updateContentByJson(JSONObject jsonObject) {
		super.updateContentByJson(jsonObject);

		venueName = getStringValueByKeyForJSON(jsonObject, "venueName", "");

		setAddress(getStringValueByKeyForJSON(jsonObject, "venueAddress", ""));
	}

}
