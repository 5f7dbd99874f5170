package com.taldatix.app.Item;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One entry of a resume section as the server sends it, kept as its JSON; passed to the section
 * editors as a Parcelable (the JSON text).
 */
public class ResumeEntryItem extends BaseItem implements Parcelable {
    protected JSONObject json;

    public ResumeEntryItem() {
        this(new JSONObject());
    }

    public ResumeEntryItem(JSONObject json) {
        super(json);
    }

    protected ResumeEntryItem(Parcel in) {
        this(read(in));
    }

    private static JSONObject read(Parcel in) {
        try {
            return new JSONObject(in.readString());
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    @Override
    public void updateContentByJson(JSONObject json) {
        super.updateContentByJson(json);
        this.json = json;
    }

    /** A text field of the entry; "" when missing. */
    public String get(String key) {
        return getStringValueByKeyForJSON(json, key, "");
    }

    public int getId() {
        return json.optInt("id");
    }

    public int getUserId() {
        return json.optInt("user_id");
    }

    public int getResumeId() {
        return json.optInt("resume_id");
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void bindView(View view) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(json.toString());
    }
}
