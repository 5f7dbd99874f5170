package com.taldatix.app.tools;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

/**
 * POSTs a JSON body (none when null) and reads a JSON object back.
 */
public class JsonPostRequest extends JsonObjectRequest {
    public JsonPostRequest(String url, JSONObject body, Response.Listener<JSONObject> listener,
                           Response.ErrorListener errorListener) {
        super(Method.POST, url, body, listener, errorListener);
    }
}
