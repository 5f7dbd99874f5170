package com.taldatix.app.Item;

import org.json.JSONObject;

/**
 * A position (职位) entry: a company's recruitment row of kind "zw".
 */
public class ZWInfoItem extends XYZPItem {

	public ZWInfoItem(JSONObject jsonObject) {
		super(jsonObject);
	}

	@Override
	public String getKind() {
		return "zw";
	}
}
