/*
 * Campus-post entry whose data and parceling come from ResumeEntryItem. CREATOR lets Android
 * rebuild it through the Parcel constructor, from the JSON text that writeToParcel stored.
 */
package com.taldatix.app.Item;

import android.os.Parcel;

import org.json.JSONObject;

/**
 * The resume's 在校经历 (campus post) entry.
 */
public class MyResumeCollegeJobItem extends ResumeEntryItem {
    /**
     * Starts from an empty JSON object, ready for an editor to fill in.
     */
    public MyResumeCollegeJobItem() {
    }

    public MyResumeCollegeJobItem(JSONObject json) {
        super(json);
    }

    public static final Creator<MyResumeCollegeJobItem> CREATOR = new Creator<MyResumeCollegeJobItem>() {
        @Override
        public MyResumeCollegeJobItem createFromParcel(Parcel in) {
            return new MyResumeCollegeJobItem(in);
        }

        @Override
        public MyResumeCollegeJobItem[] newArray(int size) {
            return new MyResumeCollegeJobItem[size];
        }
    };

    protected MyResumeCollegeJobItem(Parcel in) {
        super(in);
    }
}
