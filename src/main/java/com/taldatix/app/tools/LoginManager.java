package com.taldatix.app.tools;

import android.content.Context;

import com.taldatix.app.tools.state.LoginStateHolder;
import com.taldatix.app.tools.user.User;

/**
 * The login state of the current account (held by AccountManager) and its logout.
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
}
