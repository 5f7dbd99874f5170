package com.taldatix.app.tools.state;

/**
 * Set when the login state changed and the screens showing it should refresh.
 */
public class LoginStateHolder {
    private static final LoginStateHolder instance = new LoginStateHolder();
    public boolean needRefresh;

    public static LoginStateHolder getInstance() {
        return instance;
    }
}
