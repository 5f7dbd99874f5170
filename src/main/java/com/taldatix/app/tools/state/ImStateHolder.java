package com.taldatix.app.tools.state;

/**
 * Set when the im state changed and the screens showing it should refresh.
 */
public class ImStateHolder {
    private static final ImStateHolder instance = new ImStateHolder();
    public boolean needRefresh;

    public static ImStateHolder getInstance() {
        return instance;
    }
}
