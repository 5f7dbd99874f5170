/*
 * Other-information entry that reads its detail from the JSON it holds and writes the detail back
 * into it, so the text travels when the entry is parceled.
 */
package com.taldatix.app.Item;

import android.os.Parcel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The resume's 其他信息 (other information) entry: a title and its detail.
 */
public class MyResumeOtherInfoItem extends ResumeEntryItem {
    public MyResumeOtherInfoItem() {
    }

    public MyResumeOtherInfoItem(JSONObject json) {
        super(json);
    }

    public String getDetail() {
        // Empty text when the entry has no detail.
        return get("detail");
    }

    public void setDetail(String detail) {
        try {
            // Writes into the held object, so writeToParcel and get see the new detail at once.
            json.put("detail", detail);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static final Creator<MyResumeOtherInfoItem> CREATOR = new Creator<MyResumeOtherInfoItem>() {
        @Override
        public MyResumeOtherInfoItem createFromParcel(Parcel in) {
            return new MyResumeOtherInfoItem(in);
        }

        @Override
        public MyResumeOtherInfoItem[] newArray(int size) {
            return new MyResumeOtherInfoItem[size];
        }
    };

    protected MyResumeOtherInfoItem(Parcel in) {
        super(in);
    }
}
