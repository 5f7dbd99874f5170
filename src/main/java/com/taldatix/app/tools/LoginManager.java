package com.taldatix.app.tools;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.taldatix.app.tools.state.LoginStateHolder;
import com.taldatix.app.tools.user.User;

import org.json.JSONObject;

/**
 * The login state of the current account (held by AccountManager), its refresh and logout.
 */
public class LoginManager {
    private static final LoginManager instance = new LoginManager();

    public static LoginManager getInstance() {
        return instance;
    }

    public void init(Context context) {
    }

    public boolean isLoggedIn() {
        return AccountManager.getInstance().isLoggedIn();
    }

    public User getUser() {
        return AccountManager.getInstance().getUser();
    }

    public void logout() {
        AccountManager.getInstance().logout();
        LoginStateHolder.getInstance().needRefresh = true;
    }

    /** Reloads the account from the server; the screens showing it refresh on their next resume. */
    public void refreshUser() {
        if (!isLoggedIn()) return;
        RequestManager.getInstance().addRequest(new JsonPostRequest(
                new ApiEndpoint("user/info").addParam("auth", getUser().getToken()).getUrl(), null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        JSONObject user = response.optJSONObject("user");
                        if (user == null) return;
                        java.util.Iterator<String> keys = user.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            try {
                                getUser().toJson().put(key, user.get(key));
                            } catch (org.json.JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        LoginStateHolder.getInstance().needRefresh = true;
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }));
    }
}
