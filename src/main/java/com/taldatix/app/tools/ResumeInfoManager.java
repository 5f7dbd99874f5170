package com.taldatix.app.tools;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * The registration being filled in across the register screens, and its submission; for a
 * logged-in student the card (小名片) being edited: its student fields ("student"), account
 * fields ("user") and the values the pickers chose.
 */
public class ResumeInfoManager {
    private static final ResumeInfoManager instance = new ResumeInfoManager();
    private JSONObject params = new JSONObject();
    private OnRequestListener listener;

    public interface OnRequestListener {
        void onRequestResult(String field, boolean state, String msg);
    }

    public static ResumeInfoManager getInstance() {
        return instance;
    }

    public void setListener(OnRequestListener listener) {
        this.listener = listener;
    }

    /** Starts a new registration. */
    public void reset() {
        params = new JSONObject();
    }

    public void putParam(String key, String value) {
        try {
            params.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void putParam(String key, int value) {
        try {
            params.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void putStudentField(String key, String value) {
        put(section("student"), key, value);
    }

    public void putField(String key, String value) {
        put(section("user"), key, value);
    }

    /** A student field. */
    public String getValue(String key) {
        return section("student").optString(key);
    }

    private JSONObject section(String name) {
        if (params.optJSONObject(name) == null) put(params, name, new JSONObject());
        return params.optJSONObject(name);
    }

    private static void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the student's card as the server has it (user/info) under the fields already put; the
     * listener gets field "resumeinfo".
     */
    public void loadResumeInfo() {
        ApiEndpoint endpoint = new ApiEndpoint("user/info").addParam("auth", LoginManager.getInstance().getUser().getToken());
        RequestManager.getInstance().addRequest(new JsonPostRequest(endpoint.getUrl(), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                JSONObject user = response.optJSONObject("user");
                JSONObject student = user == null ? null : user.optJSONObject("student");
                for (Iterator<String> keys = student == null ? null : student.keys(); keys != null && keys.hasNext(); ) {
                    String key = keys.next();
                    if (!section("student").has(key)) put(section("student"), key, student.opt(key));
                }
                listener.onRequestResult("resumeinfo", user != null, response.optString("message"));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onRequestResult("resumeinfo", false, "网络错误，请稍后再试");
            }
        }));
    }

    /**
     * Sends the registration, or the logged-in student's card (whose answer holds the account as
     * saved); the listener gets field "studentregister".
     */
    public void submitRegister(Context context) {
        ApiEndpoint endpoint = new ApiEndpoint("user/register");
        if (LoginManager.getInstance().isLoggedIn()) {
            endpoint.addParam("auth", LoginManager.getInstance().getUser().getToken());
        }
        RequestManager.getInstance().addRequest(new JsonPostRequest(endpoint.getUrl(), params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // a saved card: the logged-in account takes the server's copy, names and all
                        if (response.optJSONObject("user") != null) LoginManager.getInstance().getUser().update(response.optJSONObject("user"));
                        listener.onRequestResult("studentregister", "success".equals(response.optString("status")),
                                response.optString("message"));
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        listener.onRequestResult("studentregister", false, "网络错误，请稍后再试");
                    }
                }));
    }
}
