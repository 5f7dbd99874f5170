/*
 * Stand-in for the IM library's unread-message event (the IM library is not served here).
 */
package com.mogujie.tt.imservice.event;

public class UnreadEvent {
    public enum Event { UNREAD_MSG_RECEIVED, UNREAD_MSG_LIST_OK, SESSION_READED_UNREAD_MSG }

    public Event event;

    public UnreadEvent(Event event) {
        this.event = event;
    }
}
