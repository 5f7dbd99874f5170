package com.taldatix.app.tools.user;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * An account as the server returns it at login, with the (hashed) password it was logged in with.
 */
public class User {
    private final JSONObject json;

    public User(JSONObject json) {
        this.json = json;
    }

    public JSONObject toJson() {
        return json;
    }

    public String getUid() {
        return json.optString("uid");
    }

    public String getEmail() {
        return json.optString("email");
    }

    public String getName() {
        return json.optString("name");
    }

    public String getToken() {
        return json.optString("token");
    }

    public String getPassword() {
        return json.optString("password", null);
    }

    public void setPassword(String password) {
        try {
            json.put("password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getImUsername() {
        return json.optString("im_username", null);
    }

    public String getImPassword() {
        return json.optString("im_password", null);
    }

    public String getUnivName() {
        return json.optString("univ_name");
    }

    public String getAvatarUrl() {
        return json.optString("avatar_url");
    }

    public void setAvatarUrl(String url) {
        put("avatar_url", url);
    }

    /** The real name can be changed once. */
    public boolean isNameEditable() {
        return json.optBoolean("name_editable", true);
    }

    /** The student's card (小名片): name, sex, school, degree, major, graduation, email, phone. */
    public JSONObject getStudentDetail() {
        return json.optJSONObject("student");
    }

    public JSONObject getCardInfo() {
        return getStudentDetail();
    }

    /** The card was saved: the server's account is now newer than this copy. */
    public void setInfoCompleted(boolean completed) {
        put("info_completed", completed);
        put("refresh", true);
    }

    public boolean needsRefresh() {
        return json.optBoolean("refresh");
    }

    /** Takes the server's newer account (the token and password stay). */
    public void update(JSONObject fresh) {
        json.remove("refresh");
        for (Iterator<String> keys = fresh.keys(); keys.hasNext(); ) {
            String key = keys.next();
            put(key, fresh.opt(key));
        }
    }

    private void put(String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
