/*
 * Awards section entry: ResumeEntryItem holds all its data and does the parceling, and the Creator
 * rebuilds one from the JSON text that class writes.
 */
package com.taldatix.app.Item;

import android.os.Parcel;

import org.json.JSONObject;

/**
 * The resume's 荣誉奖项 (awards) section.
 */
public class AwardItem extends ResumeEntryItem {
    public AwardItem() {
    }

    public AwardItem(JSONObject json) {
        super(json);
    }

    public static final Creator<AwardItem> CREATOR = new Creator<AwardItem>() {
        @Override
        public AwardItem createFromParcel(Parcel in) {
            return new AwardItem(in);
        }

        @Override
        public AwardItem[] newArray(int size) {
            return new AwardItem[size];
        }
    };

    /**
     * CREATOR uses this constructor, which reads back the JSON text.
     */
    protected AwardItem(Parcel in) {
        super(in);
    }
}
