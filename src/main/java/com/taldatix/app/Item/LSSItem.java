package com.taldatix.app.Item;

import org.json.JSONObject;

/**
 * A live or recorded info session: an info session with its school's name.
 */
public class LSSItem extends XJHItem {
	private String schoolName;

	public LSSItem(JSONObject jsonObject) {
		super(jsonObject);
	}

	@Override
	public void updateContentByJson(JSONObject jsonObject) {
		super.updateContentByJson(jsonObject);
		schoolName = getStringValueByKeyForJSON(jsonObject, "school_name", "");
	}

	public String getLogoUrl() {
		return getShareImageUrl();
	}

	public String getSchoolName() {
		return schoolName;
	}
}
