/*
 * Stand-in for the IM library's socket manager (the IM server can't be had here): disconnecting
 * drops the in-memory login.
 */
package com.mogujie.tt.imservice.manager;

public class IMSocketManager {
    private static final IMSocketManager instance = new IMSocketManager();

    public static IMSocketManager instance() {
        return instance;
    }

    /** Disconnects from the message server. */
    public void disconnectMsgServer() {
        IMLoginManager.instance().logOut();
    }
}
