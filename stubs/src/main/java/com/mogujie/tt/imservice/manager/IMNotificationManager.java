/*
 * Stand-in for the IM library's notification manager (the IM library is not served here): the
 * library notifies of messages pushed by its server; this IM has no server, so it posts none and
 * has none to cancel.
 */
package com.mogujie.tt.imservice.manager;

public class IMNotificationManager {
    private static final IMNotificationManager instance = new IMNotificationManager();

    public static IMNotificationManager instance() {
        return instance;
    }

    public void cancelSessionNotifications(String sessionKey) {
    }
}
