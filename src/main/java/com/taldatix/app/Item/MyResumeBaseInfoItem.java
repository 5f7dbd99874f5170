/*
 * A plain holder, not a BaseItem. parse copies the basic-information JSON into public fields, and
 * screens read and change those fields either directly or through the accessors.
 */
package com.taldatix.app.Item;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * The resume's 基本信息 (basic information). sex and politicsStatus are 1-based positions in
 * tools.Gender and tools.PoliticalStatus, 0 when not filled in.
 */
public class MyResumeBaseInfoItem {
    public int id;
    public int userId;
    public String name;
    public int sex;
    public String origin;
    public String birthDate;
    public int politicsStatus;
    public String phone;
    public String email;
    /**
     * Has only a getter, so apart from direct field access, parse is where it gets set.
     */
    public boolean nameCanChange;
    public String faceUrl;

    /** A copy of the basic information the server sent (an empty one for null). */
    public static MyResumeBaseInfoItem parse(JSONObject json) {
        MyResumeBaseInfoItem item = new MyResumeBaseInfoItem();
        // A null object yields an item whose texts are null and numbers 0, which isEmpty treats as
        // empty.
        if (json == null) {
            return item;
        }
        // optInt and optString give 0 and empty text for missing keys, so a sex or politicsStatus
        // of 0 means not filled in.
        item.id = json.optInt("id");
        item.userId = json.optInt("user_id");
        item.name = json.optString("name");
        item.sex = json.optInt("sex");
        item.origin = json.optString("origin");
        item.birthDate = json.optString("birth_date");
        item.politicsStatus = json.optInt("politics_status");
        item.phone = json.optString("phone");
        item.email = json.optString("email");
        // Unlike the other fields, a missing flag defaults to true, so the name stays editable
        // unless the server says otherwise.
        item.nameCanChange = json.optBoolean("isNameCanChange", true);
        item.faceUrl = json.optString("face_url");
        return item;
    }

    /** Nothing filled in yet. */
    public boolean isEmpty() {
        // Only name, phone and email decide emptiness, and TextUtils.isEmpty treats null and empty
        // text alike. So an item with only a sex or birth date still counts as empty.
        return TextUtils.isEmpty(name) && TextUtils.isEmpty(phone) && TextUtils.isEmpty(email);
    }

    public int getId() {
        return id;
    }

    public int getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    public int getPoliticsStatus() {
        return politicsStatus;
    }

    public void setPoliticsStatus(int politicsStatus) {
        this.politicsStatus = politicsStatus;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public boolean isNameCanChange() {
        return nameCanChange;
    }

    public String getFaceUrl() {
        return faceUrl;
    }
}
