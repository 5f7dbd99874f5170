/*
 * Builds a whole resume from one JSON response. The override runs from BaseItem's constructor,
 * reads the id, name and basic information, then turns each section array into its entry type.
 * Every section is a list, possibly empty; award alone may be null.
 */
package com.taldatix.app.Item;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A whole resume as the server sends it: its sections keyed by their section names. The
 * personal-qualification lists are its own (perQual is the resume itself).
 */
public class MyResumeItem extends PerQualItem {
    public List<MyResumeEduItem> eduItems;
    public List<MyResumeJobExpItem> jobExpItems;
    public List<MyResumeProExpItem> proExpItems;
    public List<MyResumeCollegeJobItem> collegeJobItems;
    public List<MyResumePracticeItem> practiceItems;
    public List<MyResumeOtherInfoItem> otherInfoItems;
    public AwardItem award;
    public MyResumeBaseInfoItem baseInfo;
    public PerQualItem perQual;
    /**
     * Left without initializers, because an initializer would run after BaseItem's constructor and
     * clear what updateContentByJson stored.
     */
    private int id;
    private String name;
    private JSONObject basicInfo;

    public MyResumeItem(JSONObject json) {
        super(json);
    }

    @Override
    public void updateContentByJson(JSONObject json) {
        // The PerQualItem part is filled first, from the same object.
        super.updateContentByJson(json);
        id = json.optInt("id");
        name = json.optString("resume_name");
        basicInfo = json.optJSONObject("basicInfo");
        // parse accepts a null basicInfo and returns an empty item, so baseInfo is not left null.
        baseInfo = MyResumeBaseInfoItem.parse(basicInfo);
        // The lists are recreated, so parsing again replaces each section instead of appending to
        // it.
        eduItems = new ArrayList<>();
        jobExpItems = new ArrayList<>();
        proExpItems = new ArrayList<>();
        collegeJobItems = new ArrayList<>();
        practiceItems = new ArrayList<>();
        otherInfoItems = new ArrayList<>();
        // section turns a missing array into an empty one, so the loops below then run zero times
        // instead of failing.
        JSONArray edu = section(json, "edu"), jobExp = section(json, "jobExp"), proExp = section(json, "proExp"),
                collegeJob = section(json, "collegeJob"), practice = section(json, "practice"), other = section(json, "otherInfo");
        for (int i = 0; i < edu.length(); i++) eduItems.add(new MyResumeEduItem(edu.optJSONObject(i)));
        for (int i = 0; i < jobExp.length(); i++) jobExpItems.add(new MyResumeJobExpItem(jobExp.optJSONObject(i)));
        for (int i = 0; i < proExp.length(); i++) proExpItems.add(new MyResumeProExpItem(proExp.optJSONObject(i)));
        for (int i = 0; i < collegeJob.length(); i++) collegeJobItems.add(new MyResumeCollegeJobItem(collegeJob.optJSONObject(i)));
        for (int i = 0; i < practice.length(); i++) practiceItems.add(new MyResumePracticeItem(practice.optJSONObject(i)));
        for (int i = 0; i < other.length(); i++) otherInfoItems.add(new MyResumeOtherInfoItem(other.optJSONObject(i)));
        // award is the one section left null when the response lacks it.
        award = json.optJSONObject("award") == null ? null : new AwardItem(json.optJSONObject("award"));
        // perQual points at this object, since the resume carries its own qualification fields.
        perQual = this;
    }

    private static JSONArray section(JSONObject json, String key) {
        JSONArray array = json.optJSONArray(key);
        return array == null ? new JSONArray() : array;
    }

    public int getId() {
        return id;
    }

    @Override
    public String getTitle() {
        // The title is the resume's name from resume_name, not from the usual title key.
        return name;
    }

    public MyResumeBaseInfoItem getBaseInfo() {
        return baseInfo;
    }

    /** The basic information as the server sent it. */
    public JSONObject getBasicInfo() {
        return basicInfo;
    }
}
