/*
 * Stand-in for the IM library's socket manager (the IM server can't be had here): disconnecting
 * drops the in-memory login.
 */
package com.mogujie.tt.imservice.manager;

public class v {
    private static final v instance = new v();

    public static v a() {
        return instance;
    }

    /** Disconnects from the message server. */
    public void d() {
        c.a().d();
    }
}
