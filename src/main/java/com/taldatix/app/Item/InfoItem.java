package com.taldatix.app.Item;

import android.graphics.Bitmap;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.taldatix.app.tools.data.SharedDataHolder;

import org.json.JSONObject;

/**
 * An information entry of one kind (xjh, xyzp, zpxx, ...): its id, states (saved, top, expired,
 * official, read), source, logo and share texts.
 */
public abstract class InfoItem extends BaseItem {
	private String id;
	private boolean saved, top, expired, official;
	private String source;
	protected String sourceName;
	protected boolean read;
	protected ImageView logoView;
	protected DisplayImageOptions displayOptions;

	public InfoItem(String title) {
		super(title);
	}

	public InfoItem(JSONObject jsonObject) {
		super(jsonObject);
	}

	@Override
	public void updateContentByJson(JSONObject jsonObject) {
		super.updateContentByJson(jsonObject);
		if (jsonObject == null) {
			return;
		}
		id = getStringValueByKeyForJSON(jsonObject, "id", id);
		saved = getBooleanValueByKeyForJSON(jsonObject, "isSaved", false);
		top = getIntValueByKeyForJSON(jsonObject, "is_top", 0) == 1;
		expired = getIntValueByKeyForJSON(jsonObject, "expired", 0) == 1;
		official = getIntValueByKeyForJSON(jsonObject, "is_official", 0) == 1;
		read = getBooleanValueByKeyForJSON(jsonObject, "read", false);
		sourceName = getStringValueByKeyForJSON(jsonObject, "source_name", "");
	}

	public abstract String getKind();

	/** The kind ItemDetailActivity picks the detail screen by. */
	public String getType() {
		return getKind();
	}

	/** The category a saved entry is labelled by; its kind unless it has its own. */
	public String getCategory() {
		return getKind();
	}

	/** The id of the information the entry stands for. */
	public String getInfoId() {
		return getId();
	}

	/** Texts of rows that show them spanned; the rows here show plain texts. */
	public Spanned getSpannedTitle() {
		return null;
	}

	public Spanned getSpannedSubTitle() {
		return null;
	}

	public Spanned getSpannedEndTitle() {
		return null;
	}

	public Spanned getSpannedTime() {
		return null;
	}

	/** Shows the entry's logo; entries with none leave the view as it is. */
	public void loadLogo(ImageView iconView) {
	}

	public Bitmap getCachedLogo() {
		return null;
	}

	/** The detail lines; null where the kind has none. */
	public Spanned getSchoolSpan() {
		return null;
	}

	public Spanned getHoldTimeSpan() {
		return null;
	}

	public Spanned getAddressSpan() {
		return null;
	}

	public Spanned getSourceSpan() {
		return null;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public boolean isSaved() {
		return saved;
	}

	public void setSaved(boolean saved) {
		this.saved = saved;
	}

	public boolean isTop() {
		return top;
	}

	public boolean isExpired() {
		return expired;
	}

	public boolean isOfficial() {
		return official;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getSourceName() {
		return sourceName;
	}

	/** Whether a tap on the row opens the item. */
	public boolean beAbleClick() {
		return false;
	}

	/** The text as the row shows it: the keyword searched for is marked. */
	public CharSequence highlight(String text) {
		String keyword = SharedDataHolder.getInstance().searchKeyword;
		if (TextUtils.isEmpty(keyword) || text == null || !text.contains(keyword)) {
			return text;
		}
		return Html.fromHtml(text.replace(keyword, "<font color='#3388FF'>" + keyword + "</font>"));
	}

	/** "label value" with the label greyed. */
	public Spanned buildSpan(String label, String value) {
		return Html.fromHtml("<font color='#8A8D91'>" + label + "</font> " + (value == null ? "" : value));
	}

	public String getShareUrl() {
		return null;
	}

	public String getShareImageUrl() {
		return null;
	}

	public String getShareTitle() {
		return getTitle();
	}
}
