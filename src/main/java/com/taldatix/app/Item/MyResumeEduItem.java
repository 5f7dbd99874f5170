/*
 * Education entry whose fields ResumeEntryItem reads from its JSON. CREATOR and the Parcel
 * constructor restore it from the JSON text it was parceled as.
 */
package com.taldatix.app.Item;

import android.os.Parcel;

import org.json.JSONObject;

/**
 * The resume's 教育背景 (education) entry.
 */
public class MyResumeEduItem extends ResumeEntryItem {
    public MyResumeEduItem() {
    }

    public MyResumeEduItem(JSONObject json) {
        super(json);
    }

    public static final Creator<MyResumeEduItem> CREATOR = new Creator<MyResumeEduItem>() {
        @Override
        public MyResumeEduItem createFromParcel(Parcel in) {
            return new MyResumeEduItem(in);
        }

        @Override
        public MyResumeEduItem[] newArray(int size) {
            return new MyResumeEduItem[size];
        }
    };

    /**
     * Text that is not valid JSON yields an entry backed by an empty object.
     */
    protected MyResumeEduItem(Parcel in) {
        super(in);
    }
}
