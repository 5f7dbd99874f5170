package com.taldatix.app.tools.data;

/**
 * What the screens share while the app runs: the keyword searched for (null when none), which the
 * lists search by and their rows mark.
 */
public class SharedDataHolder {
    private static final SharedDataHolder instance = new SharedDataHolder();
    public String searchKeyword;

    public static SharedDataHolder getInstance() {
        return instance;
    }
}
