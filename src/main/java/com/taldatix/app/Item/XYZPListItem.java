/*
 * An XYZPItem whose getKind returns the JSON "kind" read after the parent's parsing, with
 * getDefaultKind as default, so share URLs and source-name fallbacks follow it.
 */
package com.taldatix.app.Item;

import org.json.JSONObject;

public class XYZPListItem extends XYZPItem {
	private String kind;
	public XYZPListItem(JSONObject jsonObject) {
		super(jsonObject);
	}
	
	@Override
	public void updateContentByJson(JSONObject jsonObject) {
		super.updateContentByJson(jsonObject);
		kind = getStringValueByKeyForJSON(jsonObject, "kind", getDefaultKind());
	}
	
	public String getDefaultKind(){
		return "xyzp";
	}
	
	@Override
	public String getKind() {
		return kind;
	}

}
