/*
 * Holds one listing from JSON with a logo URL, an active time and optional city, key and
 * position-name lists, and binds it to a list row. updateContentByJson fills the fields and joins
 * the city and key arrays into the texts bindView shows, while position names become tags in an
 * ItemsGroupLinearLayout after the colours are set. loadLogo records the icon view that
 * getCachedLogo needs for its cache key; the detail spans all return null.
 */
package com.taldatix.app.Item;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldatix.app.R;
import com.taldatix.app.tools.CommonUtils;
import com.taldatix.app.widget.ItemsGroupLinearLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XYZPItem extends InfoItem {
	
	/**
	 * Shown as the row date; taken from active_time, or from catchtime when active_time fails
	 * CommonUtils.isValidDate.
	 */
	private String activeTime;
	
	private String logoUrl;
	protected boolean official;
	protected String cityText;
	protected String keyText;
	private String company;
	/**
	 * Holds the JSON numeric id as text, or the previous inherited id when the JSON carries
	 * regulation_id.
	 */
	private String itemId;

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public XYZPItem(String itemId) {
		super(itemId);
	}

	public XYZPItem(JSONObject jsonObject) {
		super(jsonObject);
	}

	public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");;
	private static final SimpleDateFormat fullDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");;
	private static final SimpleDateFormat monthDayFormat = new SimpleDateFormat("MM-dd");;
	/**
	 * Each list is replaced only when its JSON key is present; otherwise it keeps its earlier
	 * value, null if never set.
	 */
	protected List<String> cities;
	protected List<String> keys;
	protected List<String> positionNames;

	@Override
	public String getKind() {
		return "xyzp";
	}

	public String getDisplayTitle() {
		if (!TextUtils.isEmpty(company)) {
			return company;
		}
		return getTitle();
	}

	public String getLogoUrl(){
		return logoUrl;
	}
	
	@Override
	public void loadLogo(ImageView iconView) {
		logoView = iconView;
		if (displayOptions == null) {
			displayOptions = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.default_logo)
					.showImageOnFail(R.drawable.default_logo)
					.showImageForEmptyUri(R.drawable.default_logo)
					.cacheInMemory(true).cacheOnDisk(true)
					.considerExifParams(true).build();
		}
		
		ImageLoader.getInstance().displayImage(logoUrl, iconView, displayOptions);
	}

	/**
	 * Reads only the memory cache, keyed by logoUrl and the size of the view loadLogo stored; null
	 * before loadLogo or when not cached.
	 */
	@Override
	public Bitmap getCachedLogo() {
		Bitmap bitmap = null;
		if(logoView != null){
			ImageAware imageAware = new ImageViewAware(logoView);
			String memoryCacheKey = MemoryCacheUtils.generateKey(logoUrl, new ImageSize(imageAware.getWidth(), imageAware.getHeight()));
			bitmap = ImageLoader.getInstance().getMemoryCache().get(memoryCacheKey);
		}
		
		return bitmap;
	}
	
	@Override
	public void updateContentByJson(JSONObject jsonObject) {
		super.updateContentByJson(jsonObject);

		try {
			itemId = getIntValueByKeyForJSON(jsonObject,"id",0)+"";
			company = getStringValueByKeyForJSON(jsonObject, "company", "");
			// With regulation_id present, itemId takes the inherited id and that id is replaced by
			// regulation_id, with the old id as default.
			if(jsonObject.has("regulation_id")){
				itemId = getId();
				setId(getStringValueByKeyForJSON(jsonObject, "regulation_id", getId()));
			}
			logoUrl = getStringValueByKeyForJSON(jsonObject, "logoUrl", "");
			
			setSaved(getBooleanValueByKeyForJSON(jsonObject, "isSaved", false));
			
			// Official only when is_official equals 1; any other value or a missing key gives
			// false.
			if(getIntValueByKeyForJSON(jsonObject, "is_official", 0) == 1){
				official = true;
			} else {
				official = false;			}
			activeTime =  getStringValueByKeyForJSON(jsonObject, "active_time", "");
			if(!CommonUtils.isValidDate(activeTime)){
				activeTime =  getStringValueByKeyForJSON(jsonObject, "catchtime", "");
			}
			
			// Entries are joined with two spaces between them and none after: ["A","B","C"] gives
			// "A  B  C", an empty array an empty cityText.
			if (jsonObject.has("infocity")) {
				JSONArray array = jsonObject.getJSONArray("infocity");
				StringBuilder builder = new StringBuilder("");
				cities = new ArrayList<String>();
				int size = array.length();
				for (int i = 0; i < size; i++) {
					String city = array.getString(i);
					cities.add(city);
					builder.append(city);
					if (i < size - 1) {
						builder.append("  ");
					}
				}

				cityText = builder.toString();
			}

			if (jsonObject.has("infokeyDisplay")) {
				JSONArray array = jsonObject.getJSONArray("infokeyDisplay");
				StringBuilder builder = new StringBuilder();
				keys = new ArrayList<String>();
				int size = array.length();
				for (int i = 0; i < size; i++) {
					String key = array.getString(i);
					keys.add(key);
					builder.append(key);
					if (i < size - 1) {
						builder.append("  ");
					}
				}

				keyText = builder.toString();
			}

			// Unlike cities and keys, position names get no joined text; they only feed the tag
			// layout in bindView.
			if(jsonObject.has("positionNames")){
				JSONArray array = jsonObject.getJSONArray("positionNames");
				positionNames = new ArrayList<String>();
				int size = array.length();
				for (int i = 0; i < size; i++) {
					String key = array.getString(i);	
					positionNames.add(key);
				}
			}
		} catch (JSONException e) {
			// A JSONException, such as a key holding a non-array, is printed and stops parsing
			// there; fields not yet reached keep their earlier values.
			e.printStackTrace();
		}
	}

	/**
	 * Expects the row inflated from getLayoutId; views are found by id and cast unchecked.
	 */
	@Override
	public void bindView(View v) {

		TextView view = (TextView) v.findViewById(R.id.title_view_id);
		view.setText(highlight(getDisplayTitle()));

		View starView = v.findViewById(R.id.save_state_view_id);
		if(isSaved()){
			starView.setVisibility(View.VISIBLE);
		}else{
			starView.setVisibility(View.GONE);
		}
		
		final ImageView officalView = (ImageView) v.findViewById(R.id.official_state_view_id);
		final View topView = v.findViewById(R.id.top_state_view_id);
		final View oldView = v.findViewById(R.id.old_state_view_id);
		if(official){
			officalView.setVisibility(View.VISIBLE);
		}else{
			officalView.setVisibility(View.GONE);
		}
		if(isTop()){
			topView.setVisibility(View.VISIBLE);
		}else{
			topView.setVisibility(View.GONE);
		}
		view = (TextView) v.findViewById(R.id.text_time);
		view.setText(getShortDate());

		view = (TextView) v.findViewById(R.id.sub_title_text_id);
		// An empty or missing city text shows the fixed 全国 label.
		if (TextUtils.isEmpty(cityText)) {
			view.setText("全国");
		} else {
			view.setText(cityText);
		}
		

		ItemsGroupLinearLayout layout = (ItemsGroupLinearLayout) v.findViewById(R.id.end_title_text_id);
		if(isExpired()){
			layout.setNeedHighlight(false);
		}else{
			layout.setNeedHighlight(true);
		}
		ImageView icon = (ImageView) v.findViewById(R.id.item_icon_image_id);
		loadLogo(icon);

		// Expired rows get icon alpha 100 of 255, pale text and the grey official badge; live rows
		// keep full alpha, with the title colour set by read.
		if (isExpired()) {
			oldView.setVisibility(View.VISIBLE);
			icon.setAlpha(100);
			((TextView) v.findViewById(R.id.title_view_id)).setTextColor(Color
					.parseColor("#aaaaaa"));
			((TextView) v.findViewById(R.id.text_time)).setTextColor(Color
					.parseColor("#cccccc"));
			((TextView) v.findViewById(R.id.sub_title_text_id))
					.setTextColor(Color.parseColor("#cccccc"));
			
			layout.setTextColor(Color
					.parseColor("#cccccc"));
			
			officalView.setImageResource(R.drawable.icon_offical_grey);
		} else {
			oldView.setVisibility(View.GONE);
			icon.setAlpha(255);
			if(read){
				((TextView) v.findViewById(R.id.title_view_id)).setTextColor(Color.parseColor("#8A8D91"));
				
			}else{
				((TextView) v.findViewById(R.id.title_view_id)).setTextColor(Color.parseColor("#515459"));
			}
			
			((TextView) v.findViewById(R.id.text_time)).setTextColor(Color
					.parseColor("#8A8D91"));
			((TextView) v.findViewById(R.id.sub_title_text_id))
					.setTextColor(Color.parseColor("#8A8D91"));
			layout.setTextColor(Color.parseColor("#aaaaaa"));
			officalView.setImageResource(R.drawable.icon_official);
		}
		// after the colour, which only tags added later take
		if(positionNames != null){
			layout.clearAll();
			layout.addItems(positionNames);
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.xz_item_layout;
	}

	@Override
	public Spanned getSchoolSpan() {
		return null;
	}

	@Override
	public Spanned getHoldTimeSpan() {
		return null;
	}

	@Override
	public Spanned getAddressSpan() {
		return null;
	}

	@Override
	public Spanned getSourceSpan() {
		return null;
	}

	/**
	 * Tests the raw sourceName field and falls back to getKind, so a subclass's kind becomes its
	 * source name.
	 */
	@Override
	public String getSourceName() {
		return TextUtils.isEmpty(sourceName) ? getKind() : super.getSourceName();
	}

	public List<String> getCities() {
		return cities;
	}

	public List<String> getKeys() {
		return keys;
	}

	/**
	 * Uses getId, so after a regulation_id swap the link carries regulation_id.
	 */
	@Override
	public String getShareUrl() {
		return "http://m.campus-jobs.example/" + getKind() + "/" + getId();
	}

	@Override
	public String getShareImageUrl() {
		return logoUrl;
	}

	@Override
	public String getShareTitle() {
		return getTitle() + "－职通网";
	}

	/**
	 * Cuts activeTime to yyyy-MM-dd; gives an empty string when it does not parse in the full
	 * date-time layout.
	 */
	public String getFormattedDate() {
		String formattedTime = "";
		try {
			Date date = fullDateFormat.parse(activeTime);
			formattedTime = dateFormat.format(date);
		} catch (ParseException e) {
		}

		return formattedTime;
	}

	/**
	 * MM-dd when activeTime is on the current day, yyyy-MM-dd otherwise; a parse failure is
	 * printed and gives an empty string.
	 */
	public String getShortDate() {
		String formattedTime = "";
		try {
			Date date = fullDateFormat.parse(activeTime);
			Calendar calendar1 = Calendar.getInstance();
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			if (CommonUtils.isSameDay(calendar1, calendar)) {
				formattedTime = monthDayFormat.format(date);
			} else {
				formattedTime = dateFormat.format(date);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return formattedTime;
	}
}
