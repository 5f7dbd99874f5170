/*
 * Holds one practice entry of a resume as plain fields. They are filled either from a JSON object
 * through updateContentByJson or from an Android Parcel, and are written back to a Parcel so the
 * object can be passed between components. The two paths are independent: JSON uses snake_case
 * keys such as "practice_name", while the Parcel stores the same fields in a fixed positional
 * order. getLayoutId returns 0 and bindView does nothing, so the object is used as data only.
 */
package com.taldatix.app.Item;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import org.json.JSONObject;

public class MyResumePracticeItem extends BaseItem implements Parcelable {
    private String detail;
    private String endTime;
    private int id;
    private String practiceName;
    private int resumeId;
    private String startTime;
    private int userId;


    public MyResumePracticeItem() {
    }

    public MyResumePracticeItem(JSONObject value) {
        super(value);
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPracticeName() {
        return practiceName;
    }

    public void setPracticeName(String practiceName) {
        this.practiceName = practiceName;
    }

    public void setResumeId(int resumeId) {
        this.resumeId = resumeId;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    @Override
    public void updateContentByJson(JSONObject value) {
        super.updateContentByJson(value);
        detail = getStringValueByKeyForJSON(value, "detail", "");
        endTime = getStringValueByKeyForJSON(value, "end_time", "");
        practiceName = getStringValueByKeyForJSON(value, "practice_name", "");
        startTime = getStringValueByKeyForJSON(value, "start_time", "");
        id = getIntValueByKeyForJSON(value, "id", 0);
        resumeId = getIntValueByKeyForJSON(value, "resume_id", 0);
        userId = getIntValueByKeyForJSON(value, "user_id", 0);
    }

    @Override
    public void bindView(View view) {

    }

    /**
     * Reads in exactly the order writeToParcel writes: detail, endTime, id, practiceName,
     * resumeId, startTime, userId. Parcel data is positional, so reordering only one side shifts
     * every later value into the wrong field, or into a string/int mismatch.
     */
    protected MyResumePracticeItem(Parcel in) {
        detail = in.readString();
        endTime = in.readString();
        id = in.readInt();
        practiceName = in.readString();
        resumeId = in.readInt();
        startTime = in.readString();
        userId = in.readInt();
    }

    /**
     * Android looks up this static field by name to rebuild instances from a Parcel and to
     * allocate typed arrays of them.
     */
    public static final Creator<MyResumePracticeItem> CREATOR = new Creator<MyResumePracticeItem>() {
        @Override
        public MyResumePracticeItem createFromParcel(Parcel in) {
            return new MyResumePracticeItem(in);
        }

        @Override
        public MyResumePracticeItem[] newArray(int size) {
            return new MyResumePracticeItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(detail);
        dest.writeString(endTime);
        dest.writeInt(id);
        dest.writeString(practiceName);
        dest.writeInt(resumeId);
        dest.writeString(startTime);
        dest.writeInt(userId);
    }
}
