/*
 * Internship entry: ResumeEntryItem holds its JSON and does the parceling, and CREATOR gives
 * Android the Parcel constructor to restore it.
 */
package com.taldatix.app.Item;

import android.os.Parcel;

import org.json.JSONObject;

/**
 * The resume's 实习经验 (internship) entry.
 */
public class MyResumeJobExpItem extends ResumeEntryItem {
    /**
     * An empty entry backed by a fresh JSON object, for adding a new internship.
     */
    public MyResumeJobExpItem() {
    }

    public MyResumeJobExpItem(JSONObject json) {
        super(json);
    }

    public static final Creator<MyResumeJobExpItem> CREATOR = new Creator<MyResumeJobExpItem>() {
        @Override
        public MyResumeJobExpItem createFromParcel(Parcel in) {
            return new MyResumeJobExpItem(in);
        }

        @Override
        public MyResumeJobExpItem[] newArray(int size) {
            return new MyResumeJobExpItem[size];
        }
    };

    protected MyResumeJobExpItem(Parcel in) {
        super(in);
    }
}
