/*
 * Holds one project-experience entry of a resume: names, position, performance text, time range, a
 * numeric project scale and the owning resume and user ids. Fields come either from a JSON object
 * through updateContentByJson or from an Android Parcel, and writeToParcel sends them back out in
 * a fixed order. The JSON keys are snake_case, such as "project_source", while the Java fields are
 * camelCase. No layout is given and bindView is empty, so instances carry data and are not bound
 * to a view.
 */
package com.taldatix.app.Item;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import org.json.JSONObject;

public class MyResumeProExpItem extends BaseItem implements Parcelable {
    private String detail;
    private String endTime;
    private int id;
    private String performance;
    private String positionName;
    private String projectName;
    private int projectScale;
    private String projectSource;
    private int resumeId;
    private String startTime;
    private int userId;


    public MyResumeProExpItem(){

    }

    public MyResumeProExpItem(JSONObject value){
        super(value);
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

    public String getPerformance() {
        return performance;
    }

    public void setPerformance(String performance) {
        this.performance = performance;
    }

    public String getPositionName() {
        return positionName;
    }

    public void setPositionName(String positionName) {
        this.positionName = positionName;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getProjectSource() {
        return projectSource;
    }

    public void setProjectSource(String projectSource) {
        this.projectSource = projectSource;
    }

    /**
     * projectScale is a plain int taken from "project_scale"; when that key is missing, 0 is
     * passed as the fallback.
     */
    public int getProjectScale() {
        return projectScale;
    }

    public void setProjectScale(int projectScale) {
        this.projectScale = projectScale;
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
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void bindView(View view) {

    }

    @Override
    public void updateContentByJson(JSONObject value) {
        super.updateContentByJson(value);
        performance = getStringValueByKeyForJSON(value, "performance", "");
        positionName = getStringValueByKeyForJSON(value, "position_name", "");
        detail = getStringValueByKeyForJSON(value, "detail", "");
        endTime = getStringValueByKeyForJSON(value, "end_time", "");
        projectName = getStringValueByKeyForJSON(value, "project_name", "");
        projectSource = getStringValueByKeyForJSON(value, "project_source", "");
        startTime = getStringValueByKeyForJSON(value, "start_time", "");
        id = getIntValueByKeyForJSON(value, "id", 0);
        projectScale = getIntValueByKeyForJSON(value, "project_scale", 0);
        resumeId = getIntValueByKeyForJSON(value, "resume_id", 0);
        userId = getIntValueByKeyForJSON(value, "user_id", 0);
    }
    /**
     * The read order must mirror writeToParcel field for field: detail, endTime, id, performance,
     * positionName, projectName, projectScale, projectSource, resumeId, startTime, userId. Parcel
     * reads are positional, so inserting a field on one side only makes every later read pick up
     * the wrong value.
     */
    protected MyResumeProExpItem(Parcel in) {
        detail = in.readString();
        endTime = in.readString();
        id = in.readInt();
        performance = in.readString();
        positionName = in.readString();
        projectName = in.readString();
        projectScale = in.readInt();
        projectSource = in.readString();
        resumeId = in.readInt();
        startTime = in.readString();
        userId = in.readInt();
    }

    /**
     * Android finds this static field by name when unparcelling; newArray lets typed arrays of
     * this class be created from a Parcel.
     */
    public static final Creator<MyResumeProExpItem> CREATOR = new Creator<MyResumeProExpItem>() {
        @Override
        public MyResumeProExpItem createFromParcel(Parcel in) {
            return new MyResumeProExpItem(in);
        }

        @Override
        public MyResumeProExpItem[] newArray(int size) {
            return new MyResumeProExpItem[size];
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
        dest.writeString(performance);
        dest.writeString(positionName);
        dest.writeString(projectName);
        dest.writeInt(projectScale);
        dest.writeString(projectSource);
        dest.writeInt(resumeId);
        dest.writeString(startTime);
        dest.writeInt(userId);
    }
}
