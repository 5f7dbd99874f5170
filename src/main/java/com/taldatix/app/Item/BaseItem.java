package com.taldatix.app.Item;

import android.view.View;

import org.json.JSONObject;

/**
 * A list or grid entry: its data (read from the server's JSON) and how it binds its row view.
 */
public abstract class BaseItem {
	private String title;

	public BaseItem() {
	}

	public BaseItem(String title) {
		this.title = title;
	}

	public BaseItem(JSONObject jsonObject) {
		updateContentByJson(jsonObject);
	}

	/** The row layout; 0 for an item shown as a plain line of its title. */
	public abstract int getLayoutId();

	public abstract void bindView(View view);

	public void updateContentByJson(JSONObject jsonObject) {
		if (jsonObject != null) {
			title = getStringValueByKeyForJSON(jsonObject, "title", title);
		}
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getStringValueByKeyForJSON(JSONObject jsonObject, String key, String defaultValue) {
		return jsonObject.isNull(key) ? defaultValue : jsonObject.optString(key, defaultValue);
	}

	public int getIntValueByKeyForJSON(JSONObject jsonObject, String key, int defaultValue) {
		return jsonObject.optInt(key, defaultValue);
	}

	public boolean getBooleanValueByKeyForJSON(JSONObject jsonObject, String key, boolean defaultValue) {
		return jsonObject.optBoolean(key, defaultValue);
	}
}
