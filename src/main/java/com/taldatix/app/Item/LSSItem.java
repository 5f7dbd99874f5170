/*
 * Parses one session's JSON into typed fields, a list of picture URLs and a list of point items.
 * The constructor hands the JSON to BaseItem, whose constructor calls the override here, so every
 * field is set before construction ends. Subclasses extend the same override and call it first.
 * Its own row binds only the title.
 */
package com.taldatix.app.Item;

import android.view.View;
import android.widget.TextView;

import com.taldatix.app.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A live or recorded info session: its state (2 upcoming, 3 live, 4 recorded), start time, school,
 * logo, play count, its media, the pictures of a recording and its points (LSSPointItem), and the
 * info session (xjh) and IM group info it belongs to.
 */
public class LSSItem extends BaseItem {
	/**
	 * No field has an initializer, because one would run after BaseItem's constructor and
	 * overwrite what updateContentByJson just set.
	 */
	private int liveId, state, xjhId, infoId, playCount;
	private boolean subscribed;
	private String startTime, schoolName, address, logoUrl, mediaUrl;
	private ArrayList<String> imageUrls;
	private List<BaseItem> pointItems;

	public LSSItem(JSONObject jsonObject) {
		super(jsonObject);
	}

	@Override
	public void updateContentByJson(JSONObject jsonObject) {
		super.updateContentByJson(jsonObject);
		liveId = getIntValueByKeyForJSON(jsonObject, "id", 0);
		// A session without a status counts as recorded (4).
		state = getIntValueByKeyForJSON(jsonObject, "status", 4);
		xjhId = getIntValueByKeyForJSON(jsonObject, "xjh_id", 0);
		infoId = getIntValueByKeyForJSON(jsonObject, "info_id", 0);
		playCount = getIntValueByKeyForJSON(jsonObject, "play_count", 0);
		subscribed = getBooleanValueByKeyForJSON(jsonObject, "subscribed", false);
		startTime = getStringValueByKeyForJSON(jsonObject, "start_time", "");
		schoolName = getStringValueByKeyForJSON(jsonObject, "school_name", "");
		address = getStringValueByKeyForJSON(jsonObject, "address", "");
		logoUrl = getStringValueByKeyForJSON(jsonObject, "logo", "");
		mediaUrl = getStringValueByKeyForJSON(jsonObject, "media", "");
		// Both lists are rebuilt on each update, so a second call replaces the old entries instead
		// of adding to them.
		imageUrls = new ArrayList<>();
		JSONArray images = jsonObject.optJSONArray("images");
		// An absent or non-array images key leaves the list empty, and each element is read as a
		// string.
		for (int i = 0; images != null && i < images.length(); i++) {
			imageUrls.add(images.optString(i));
		}
		pointItems = new ArrayList<>();
		JSONArray points = jsonObject.optJSONArray("points");
		for (int i = 0; points != null && i < points.length(); i++) {
			// Each point object becomes an LSSPointItem, which reads its own title and time.
			pointItems.add(new LSSPointItem(points.optJSONObject(i)));
		}
	}

	public int getLiveId() {
		return liveId;
	}

	public int getState() {
		return state;
	}

	public int getXjhId() {
		return xjhId;
	}

	public int getInfoId() {
		return infoId;
	}

	public int getPlayCount() {
		return playCount;
	}

	public boolean isSubscribed() {
		return subscribed;
	}

	/** "yyyy-MM-dd HH:mm:ss" */
	public String getStartTime() {
		return startTime;
	}

	public String getSchoolName() {
		return schoolName;
	}

	public String getAddress() {
		return address;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public String getMediaUrl() {
		return mediaUrl;
	}

	/**
	 * False for JSON without images; the list is set on every update, so it is not null here.
	 */
	public boolean hasImages() {
		return !imageUrls.isEmpty();
	}

	/**
	 * Returns the held list itself, so changes made by the caller show up in this item.
	 */
	public ArrayList<String> getImageUrls() {
		return imageUrls;
	}

	public List<BaseItem> getPointItems() {
		return pointItems;
	}

	@Override
	public int getLayoutId() {
		return R.layout.lss_item_layout;
	}

	@Override
	public void bindView(View view) {
		((TextView) view.findViewById(R.id.title_view_id)).setText(getTitle());
	}
}
