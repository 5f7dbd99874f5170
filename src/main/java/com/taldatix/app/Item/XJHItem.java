/*
 * Holds one listing parsed from JSON and binds it to a list row. updateContentByJson copies the
 * JSON fields and then calls updateTimeFields, which turns holdTime into weekDate and the HTML
 * timeDisplay that bindView renders; dateText copies weekDate only after that. loadLogo stores the
 * icon view that getCachedLogo reuses to size its memory-cache key, and both pick the logo URL by
 * the same rule. The school span fills name lazily from AccountManager.
 */
package com.taldatix.app.Item;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldatix.app.R;
import com.taldatix.app.tools.AccountManager;
import com.taldatix.app.tools.CommonUtils;
import com.taldatix.app.widget.RotateImageButton;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

public class XJHItem extends InfoItem {
	private String address;
	private String holdTime;
	private String universityShortName;
	private String timeDisplay;
	private String weekDate;
	private String dateText;
	private String company;
	private int univId;

	public final static SimpleDateFormat dateWeekFormat = new SimpleDateFormat("yyyy-MM-dd EE");
	public final static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH点mm");

	/**
	 * holdTime is parsed only with this pattern; text in any other layout makes both time methods
	 * fall back to the raw string.
	 */
	private static final SimpleDateFormat fullDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private static final SimpleDateFormat weekTimeFormat = new SimpleDateFormat("EE HH:mm");
	private static final SimpleDateFormat monthDayFormat = new SimpleDateFormat("MM-dd");
	private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	private String logoUrl;
	private String name;
	private int infoId;
	public XJHItem(String itemId) {
		super(itemId);
	}

	public XJHItem(JSONObject jsonObject) {
		super(jsonObject);
	}
	
	@Override
	public boolean beAbleClick(){
		return true;
	}

	/**
	 * Does nothing while holdTime is null. Parse failures are swallowed: weekDate keeps its
	 * earlier value and timeDisplay becomes three tabs plus the raw holdTime, since datePart is
	 * still empty.
	 */
	@SuppressWarnings("deprecation")
	public void updateTimeFields() {
		if (holdTime != null) {
			String tmpTimeDisplay = holdTime;
			String datePart = "";
			try {
				Date holdTimeObj = fullDateFormat.parse(holdTime);
				weekDate = dateWeekFormat.format(holdTimeObj);
				
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(holdTimeObj);

				// The year is dropped only for an event on the current day; any other day,
				// tomorrow included, keeps it.
				if (CommonUtils.isSameDay(Calendar.getInstance(), calendar)) {
					datePart = monthDayFormat.format(holdTimeObj);
				} else {
					datePart = dateFormat.format(holdTimeObj);
				}
				
				tmpTimeDisplay = weekTimeFormat.format(holdTimeObj);
				
				// The label replaces each space of the weekday-time text: a 19:30 start has hour
				// 19 > 17 and gets 晚上, 14:00 gets 下午, and hours 1 to 12 fall through to 上午. At
				// hour 0 only an exact " 00:00" is removed, so midnight shows the weekday alone
				// while 00:30 stays as it is.
				int hour = holdTimeObj.getHours();
				if (hour > 0) {
					if (hour > 17) {
						tmpTimeDisplay = tmpTimeDisplay.replace(" ", " 晚上");
					} else if (hour > 12) {
						tmpTimeDisplay = tmpTimeDisplay.replace(" ", " 下午");
					} else {
						tmpTimeDisplay = tmpTimeDisplay.replace(" ", " 上午");
					}
				} else {
					tmpTimeDisplay = tmpTimeDisplay.replace(" 00:00", " ");
				}
				
				// mark events happening today or tomorrow
				Calendar holdTimeCalendar = Calendar.getInstance();
				holdTimeCalendar.set(Calendar.HOUR_OF_DAY, 0);
				holdTimeCalendar.set(Calendar.MINUTE, 0);
				holdTimeCalendar.set(Calendar.SECOND, 0);
				holdTimeCalendar.set(Calendar.MILLISECOND, 0);
				long differ = holdTimeObj.getTime() - holdTimeCalendar.getTimeInMillis();
				if (differ >= 0 && differ < 2 * DateUtils.DAY_IN_MILLIS) {
					if (differ < DateUtils.DAY_IN_MILLIS) {
						tmpTimeDisplay = tmpTimeDisplay.replace(" ",
								" <font color='#F76120'>今天\t\t\t</font>");

					} else {
						tmpTimeDisplay = tmpTimeDisplay.replace(" ",
								" <font color='#3388ff'>明天\t\t\t</font>");

					}
				}
				
				// After a trailing space is added, every space, the ones inside the inserted font
				// tags included, becomes three tabs.
				tmpTimeDisplay += " ";
				tmpTimeDisplay = tmpTimeDisplay.replaceAll(" ", "\t\t\t");
				
			} catch (Exception e) {
			}
			
			timeDisplay = datePart + "\t\t\t" + tmpTimeDisplay;
		}
	}

	public String getDateText() {
		return dateText;
	}

	public void setDateText(String dateText) {
		this.dateText = dateText;
	}

	public String getHoldTimeWithLabel() {
		return "举办时间：" + holdTime;
	}

	public String getDisplayTitle() {
		if (!TextUtils.isEmpty(company)) {
			return company;
		}
		return getTitle();
	}

	/**
	 * Missing strings default to empty, so holdTime is non-null here and updateTimeFields does its
	 * work; logoUrl and name default to null, which loadLogo and getSchoolSpan read as
	 * use-the-fallback. univId defaults to 0, infoId to -1.
	 */
	@Override
	public void updateContentByJson(JSONObject jsonObject) {
		super.updateContentByJson(jsonObject);

		if (jsonObject == null) {
			return;
		}

		address = getStringValueByKeyForJSON(jsonObject, "address", "");
		holdTime = getStringValueByKeyForJSON(jsonObject, "holdtime", "");
		universityShortName = getStringValueByKeyForJSON(jsonObject,
				"universityShortName", "");
		company = getStringValueByKeyForJSON(jsonObject, "company", "");
		univId = getIntValueByKeyForJSON(jsonObject, "univ_id", 0);
		infoId = getIntValueByKeyForJSON(jsonObject, "infoId", -1);
		logoUrl = getStringValueByKeyForJSON(jsonObject,"logoUrl",null);
		name = getStringValueByKeyForJSON(jsonObject,"name",null);
		// Order matters: updateTimeFields needs holdTime already set, and dateText copies the
		// weekDate it just produced.
		updateTimeFields();
		dateText = weekDate;
		setSource(getStringValueByKeyForJSON(jsonObject, "web", ""));
	}

	@Override
	public String getKind() {
		return "xjh";
	}

	public String getTimeDisplay() {
		return timeDisplay;
	}

	public String getAddressWithLabel() {
		if(TextUtils.isEmpty(name)){
			name = AccountManager.getInstance().getSchoolName(universityShortName);
		}
		return "举办地点：" + address;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setTimeDisplay(String timeDisplay) {
		this.timeDisplay = timeDisplay;
	}

	public void setWeekDate(String weekDate) {
		this.weekDate = weekDate;
	}

	public String getSourceWithLabel() {
		return "来源：" + getSource();
	}

	@Override
	public int getLayoutId() {
		return R.layout.xjh_item_layout;
	}

	/**
	 * Expects the row inflated from getLayoutId, as views are found by id and cast unchecked.
	 * loadLogo runs first so logoView is set for getCachedLogo.
	 */
	@Override
	public void bindView(View v) {
		ImageView icon = (ImageView) v.findViewById(R.id.uni_icon_image_id);
		loadLogo(icon);

		TextView titleView = (TextView) v.findViewById(R.id.title_view_id);
		titleView.setText(highlight(getDisplayTitle()));

		TextView timeView = (TextView) v.findViewById(R.id.time_and_short_view_id);
		timeView.setText(Html.fromHtml(getTimeDisplay()));

		TextView shortNameView = (TextView) v.findViewById(R.id.uni_short_name_view_id);
		shortNameView.setText(universityShortName);
		
		TextView addressView = (TextView) v.findViewById(R.id.address_view_id);
		addressView.setText(getAddress());

		final ImageView oldView = (ImageView) v.findViewById(R.id.old_state_view_id);
		final ImageView officalView = (ImageView) v.findViewById(R.id.official_state_view_id);
		final ImageView topView = (ImageView)v.findViewById(R.id.top_state_view_id);
		if(isOfficial()){
			officalView.setVisibility(View.VISIBLE);
		}else{
			officalView.setVisibility(View.GONE);
		}
		
		if(isTop()){
			topView.setVisibility(View.VISIBLE);
		}else{
			topView.setVisibility(View.GONE);
		}
		RotateImageButton zanBtn = (RotateImageButton) v.findViewById(R.id.favorite_btn_id);
		if (isSaved()) {
				zanBtn.setImageResource(R.drawable.icon_item_xjh_favorite);
		} else {
			zanBtn.setImageResource(R.drawable.icon_item_xjh_not_favorite);
		}
		// Expired rows are greyed: icon alpha 100 of 255, lighter text and the grey official
		// badge; live rows get full alpha and a darker title when not yet read.
		if (isExpired()) {
			oldView.setVisibility(View.VISIBLE);
			icon.setAlpha(100);
			titleView.setTextColor(Color.parseColor("#aaaaaa"));
			timeView.setTextColor(Color.parseColor("#cccccc"));
			shortNameView.setTextColor(Color.parseColor("#cccccc"));
			addressView.setTextColor(Color.parseColor("#cccccc"));
			officalView.setImageResource(R.drawable.icon_offical_grey);
		} else {
			oldView.setVisibility(View.GONE);
			icon.setAlpha(255);
			if(read){
				titleView.setTextColor(Color.parseColor("#8A8D91"));
				
			}else{
				titleView.setTextColor(Color.parseColor("#515459"));
			}
			timeView.setTextColor(Color.parseColor("#8A8D91"));
			shortNameView.setTextColor(Color.parseColor("#8A8D91"));
			addressView.setTextColor(Color.parseColor("#8A8D91"));
			officalView.setImageResource(R.drawable.icon_official);
		}
	}

	/**
	 * The first call with an empty name looks it up by universityShortName and keeps it in the
	 * field for later calls.
	 */
	@Override
	public Spanned getSchoolSpan() {
		if(TextUtils.isEmpty(name)){
			name = AccountManager.getInstance().getSchoolName(universityShortName);
		}
		return buildSpan("学校", name);
	}

	/**
	 * Same hour labels as updateTimeFields on the full date-time: 14:30 becomes the date, a space,
	 * 下午 and 14点30. At hour 0 an exact " 00点00" is cut, leaving only the date; an unparsable
	 * holdTime is shown raw.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public Spanned getHoldTimeSpan() {
		String text = holdTime;
		try {
			Date date = fullDateFormat.parse(holdTime);
			text = dateTimeFormat.format(date);
			int hour = date.getHours();
			if (hour > 0) {
				if (hour > 17) {
					text = text.replace(" ", " 晚上");
				} else if (hour > 12) {
					text = text.replace(" ", " 下午");
				} else {
					text = text.replace(" ", " 上午");
				}
			} else {
				text = text.replace(" 00点00", "");
			}
		} catch (Exception e) {

		}

		return buildSpan("举办时间：", text);
	}

	@Override
	public Spanned getAddressSpan() {
		return buildSpan("地点", address);
	}

	@Override
	public Spanned getSourceSpan() {
		return buildSpan("来源：", getSource());
	}

	public String getHoldTime() {
		return holdTime;
	}

	@Override
	public String getSourceName() {
		return TextUtils.isEmpty(super.getSourceName()) ? "xjh" : super
				.getSourceName();
	}

	/**
	 * The univId-based URL is used unless the JSON gave logoUrl; an empty logoUrl goes through as
	 * is and shows default_logo. Display options are built once, by the first call that finds them
	 * null, with memory and disk caching.
	 */
	@Override
	public void loadLogo(ImageView iconView) {
		logoView = iconView;
		String  url = "http://uploads.campus-jobs.example/university/" + univId
				+ ".png";
		if(logoUrl != null){
			url = logoUrl;
		} 
		if (displayOptions == null) {
			displayOptions = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.default_logo)
					.showImageOnFail(R.drawable.default_logo)
					.showImageForEmptyUri(R.drawable.default_logo )
					.cacheInMemory(true).cacheOnDisk(true)
					.considerExifParams(true).build();
		}
		
		ImageLoader.getInstance().displayImage(url, iconView, displayOptions);
	}

	/**
	 * Only reads the image loader's memory cache, never fetches. The key joins the URL with
	 * logoView's size, so the URL rule here must match loadLogo's; returns null before loadLogo
	 * runs or when the image is not cached.
	 */
	@Override
	public Bitmap getCachedLogo() {
		String url ;
		if(logoUrl != null){
			url = logoUrl;
		} else {
			url = "http://uploads.campus-jobs.example/university/" + univId
					+ ".png";
		}
		
		Bitmap bitmap = null;
		if(logoView != null){
			ImageAware imageAware = new ImageViewAware(logoView);
			String memoryCacheKey = MemoryCacheUtils.generateKey(url, new ImageSize(imageAware.getWidth(), imageAware.getHeight()));
			bitmap = ImageLoader.getInstance().getMemoryCache().get(memoryCacheKey);
		}
		
		return bitmap;
	}

	@Override
	public String getShareImageUrl() {
		String  url = "http://uploads.campus-jobs.example/university/" + univId
				+ ".png";
		if(logoUrl != null){
			url = logoUrl;
		} 
		return url;
	}

	@Override
	public String getShareTitle() {
		return getTitle() + " - " + universityShortName + " - " +"宣讲会职通网";
	}

}
