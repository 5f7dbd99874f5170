package com.taldatix.app.Item;

import android.view.View;
import android.widget.TextView;

import com.taldatix.app.R;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import me.gujun.android.taggroup.TagGroup;

/**
 * A past live session in the live list's history (item_history_live): its points show as tags,
 * each opening the recording at its time.
 */
public class HistoryLiveItem extends LiveItem {

	public HistoryLiveItem(JSONObject jsonObject) {
		super(jsonObject);
	}

	/** The second the point titled tag starts at; 0 for no such point. */
	public int getTimeForTag(String tag) {
		for (BaseItem point : getPointItems()) {
			if (point.getTitle().equals(tag)) return ((LSSPointItem) point).getSeconds();
		}
		return 0;
	}

	@Override
	public void bindView(View view) {
		((TextView) view.findViewById(R.id.title_view_id)).setText(getTitle());
		((TextView) view.findViewById(R.id.time_and_short_view_id)).setText(getStatusTime());
		List<String> tags = new ArrayList<>();
		for (BaseItem point : getPointItems()) {
			tags.add(point.getTitle());
		}
		((TagGroup) view.findViewById(R.id.section_group_id)).setTags(tags);
	}
}
