package com.taldatix.app.tools;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The registration being filled in across the register screens, and its submission.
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

    /** Sends the registration; the listener gets field "studentregister". */
    public void submitRegister(Context context) {
        RequestManager.getInstance().addRequest(new JsonPostRequest(new ApiEndpoint("user/register").getUrl(), params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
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
