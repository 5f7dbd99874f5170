package com.taldatix.app.tools.state;

/**
 * Set when the ad state changed and the screens showing it should refresh.
 */
public class AdStateHolder {
    private static final AdStateHolder instance = new AdStateHolder();
    public boolean needRefresh;

    public static AdStateHolder getInstance() {
        return instance;
    }
}
