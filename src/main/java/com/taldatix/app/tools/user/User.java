package com.taldatix.app.tools.user;

import org.json.JSONException;
import org.json.JSONObject;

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
}
