package com.taldatix.app.api.live.callback;

import org.json.JSONObject;

/**
 * The answer to a HistoryRequest: the server's reply, or why there is none.
 */
public interface HistoryResponseListener {
    void onFailure(String error);

    void onSuccess(JSONObject data);
}
