/*
 * An XYZPItem with kind "zpxx" whose empty sourceName falls back to "xyzp" rather than to its own
 * kind.
 */
package com.taldatix.app.Item;

import android.text.TextUtils;

import org.json.JSONObject;

public class ZPXXItem extends XYZPItem {

	public ZPXXItem(String itemId) {
		super(itemId);
	}

	public ZPXXItem(JSONObject jsonObject) {
		super(jsonObject);
	}

	@Override
	public String getKind() {
		return "zpxx";
	}

	@Override
	public String getSourceName() {
		return TextUtils.isEmpty(sourceName)?"xyzp":sourceName;
	}

}
