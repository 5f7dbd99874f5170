package com.taldatix.app.tools;

import java.net.CookieHandler;
import java.net.CookieManager;

/**
 * Process-wide setup that must come before the first request: the requests keep the server's
 * session cookies.
 */
public class AppInitializer {
    public static void init() {
        if (CookieHandler.getDefault() == null) {
            CookieHandler.setDefault(new CookieManager());
        }
    }
}
