package com.taldatix.app.Item;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.taldatix.app.R;

import org.json.JSONObject;

/**
 * A live session as the live lists show it: its cover, state label and whether it needs a pass
 * card, bound to a grid cell (item_live) or a search result row (item_live_simple).
 */
public class LiveItem extends LSSItem {
	private String imageUrl;
	private boolean passcard;

	public LiveItem(JSONObject jsonObject) {
		super(jsonObject);
	}

	@Override
	public void updateContentByJson(JSONObject jsonObject) {
		super.updateContentByJson(jsonObject);
		imageUrl = getStringValueByKeyForJSON(jsonObject, "image", "");
		passcard = getBooleanValueByKeyForJSON(jsonObject, "passcard", false);
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public boolean hasPasscard() {
		return passcard;
	}

	public String getStatusText() {
		return getState() == 2 ? "预告" : getState() == 3 ? "直播中" : "回放";
	}

	/** The start, "MM-dd HH:mm". */
	public String getStatusTime() {
		return getStartTime().length() >= 16 ? getStartTime().substring(5, 16) : getStartTime();
	}

	@Override
	public void bindView(View view) {
		super.bindView(view);
		((TextView) view.findViewById(R.id.status_text_id)).setText(getStatusText());
		ImageLoader.getInstance().displayImage(imageUrl, (ImageView) view.findViewById(R.id.live_image_id));
	}

	public void bindSimpleView(View view) {
		super.bindView(view);
		((TextView) view.findViewById(R.id.time_and_short_view_id)).setText(getStatusText() + " " + getStatusTime());
	}
}
