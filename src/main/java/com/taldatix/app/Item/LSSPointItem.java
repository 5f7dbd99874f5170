package com.taldatix.app.Item;

import android.view.View;
import android.widget.TextView;

import com.taldatix.app.R;

import org.json.JSONObject;

/**
 * A point of a recorded session: its title and the second of the recording it starts at.
 */
public class LSSPointItem extends BaseItem {
	private int seconds;

	public LSSPointItem(JSONObject jsonObject) {
		super(jsonObject);
	}

	@Override
	public void updateContentByJson(JSONObject jsonObject) {
		super.updateContentByJson(jsonObject);
		seconds = getIntValueByKeyForJSON(jsonObject, "time", 0);
	}

	public int getSeconds() {
		return seconds;
	}

	@Override
	public int getLayoutId() {
		return R.layout.lss_point_item_layout;
	}

	@Override
	public void bindView(View view) {
		((TextView) view.findViewById(R.id.title_view_id)).setText(getTitle());
		((TextView) view.findViewById(R.id.time_view_id)).setText(String.format("%02d:%02d", seconds / 60, seconds % 60));
	}
}
