/*
 * Stand-in for the IM library's reconnect manager (the IM server can't be had here): stopping it
 * turns off the login retry.
 */
package com.mogujie.tt.imservice.manager;

public class IMReconnectManager {
    private static final IMReconnectManager instance = new IMReconnectManager();

    public static IMReconnectManager instance() {
        return instance;
    }

    /** Stops reconnecting. */
    public void stopReconnect() {
        IMLoginManager.instance().setAutoLogin(false);
    }
}
