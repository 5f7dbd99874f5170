/*
 * Hands the login state and the current user over to AccountManager's singleton and adds two
 * actions on top of it. refreshUser posts the token to user/info and updates the held User in
 * place from the answer. logout ends the account and raises LoginStateHolder's flag so that
 * screens showing the login state rebuild.
 */
package com.taldatix.app.tools;

import android.content.Context;

import com.android.volley.Response;
import com.taldatix.app.tools.state.LoginStateHolder;
import com.taldatix.app.tools.user.User;

import org.json.JSONObject;

/**
 * The login state of the current account (held by AccountManager) and its logout.
 */
public class LoginManager {
    private static final LoginManager instance = new LoginManager();

    public static LoginManager getInstance() {
        return instance;
    }

    /**
     * Does nothing, because the state lives in AccountManager.
     */
    public void init(Context context) {
    }

    public boolean isLoggedIn() {
        return AccountManager.getInstance().isLoggedIn();
    }

    public User getUser() {
        return AccountManager.getInstance().getUser();
    }

    /** Reloads the current account from the server (user/info). */
    public void refreshUser() {
        final User user = getUser();
        RequestManager.getInstance().addRequest(new JsonPostRequest(new ApiEndpoint("user/info").addParam("auth", user.getToken()).getUrl(),
                null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // An answer without a "user" object leaves the held user as it was.
                        if (response.optJSONObject("user") != null) user.update(response.optJSONObject("user"));
                    }
                }, null));
    }

    public void logout() {
        AccountManager.getInstance().logout();
        LoginStateHolder.getInstance().needRefresh = true;
    }
}
