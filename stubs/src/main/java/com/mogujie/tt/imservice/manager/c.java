/*
 * Stand-in for the IM library's login manager (the IM server can't be had here): a login with a
 * user name and password succeeds when both are given; the state is kept in memory and each change
 * is posted on EventBus as a LoginEvent.
 */
package com.mogujie.tt.imservice.manager;

import com.mogujie.tt.imservice.event.LoginEvent;

import de.greenrobot.event.EventBus;

public class c {
    private static final c instance = new c();
    private LoginEvent state = LoginEvent.NONE;
    private String user, password;
    private boolean autoLogin = true;

    public static c a() {
        return instance;
    }

    /** Logs in. */
    public void a(String user, String password) {
        this.user = user;
        this.password = password;
        state = user != null && !user.isEmpty() && password != null && !password.isEmpty()
                ? LoginEvent.LOGIN_OK : LoginEvent.LOGIN_AUTH_FAILED;
        EventBus.getDefault().post(state);
    }

    /** Sets whether a lost login is retried. */
    public void a(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    /** Logs out. */
    public void d() {
        user = password = null;
        state = LoginEvent.LOGIN_OUT;
        EventBus.getDefault().post(state);
    }

    /** Logs in again with the last user. */
    public void e() {
        if (autoLogin && user != null) a(user, password);
    }

    /** The login state. */
    public LoginEvent k() {
        return state;
    }
}
