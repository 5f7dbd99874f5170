/*
 * Builds a live/list call as a chain. Each setter adds one parameter to the endpoint, setCallback
 * stores the listener, build() turns the endpoint's URL into a JsonPostRequest, and send() queues
 * that request on RequestManager. build() must run after every setter and before send(). The URL
 * is read only once, inside build(), and send() queues whatever request build() last made.
 */
package com.taldatix.app.api.live.request;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.taldatix.app.api.live.callback.HistoryResponseListener;
import com.taldatix.app.tools.ApiEndpoint;
import com.taldatix.app.tools.JsonPostRequest;
import com.taldatix.app.tools.RequestManager;

import org.json.JSONObject;

/**
 * One page of a list of live sessions (type "now", "future", "mark", "history" or "search" with
 * its keyword), or one session's current state (type "info" with its id). The reply's "data"
 * holds the sessions.
 */
public class HistoryRequest {
    private final ApiEndpoint endpoint = new ApiEndpoint("live/list");
    private HistoryResponseListener callback;
    private JsonPostRequest request;

    public HistoryRequest setPage(int page) {
        endpoint.addParam("page", String.valueOf(page));
        return this;
    }

    public HistoryRequest setType(String type) {
        endpoint.addParam("type", type);
        return this;
    }

    public HistoryRequest setToken(String token) {
        endpoint.addParam("auth", token);
        return this;
    }

    public HistoryRequest setKeyword(String keyword) {
        endpoint.addParam("keyword", keyword);
        return this;
    }

    public HistoryRequest setId(int id) {
        endpoint.addParam("id", String.valueOf(id));
        return this;
    }

    public HistoryRequest setCallback(HistoryResponseListener callback) {
        this.callback = callback;
        return this;
    }

    /**
     * A reply whose status is not "success" goes to onFailure with its message, which is an empty
     * string when the reply has none. A network or HTTP error reports a fixed text instead. The
     * callback must be set before any reply arrives.
     */
    public HistoryRequest build() {
        request = new JsonPostRequest(endpoint.getUrl(), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if ("success".equals(response.optString("status"))) {
                    callback.onSuccess(response);
                } else {
                    callback.onFailure(response.optString("message"));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onFailure("网络异常");
            }
        });
        return this;
    }

    public void send() {
        RequestManager.getInstance().addRequest(request);
    }
}
