/*
 * Stand-in for the IM library's priority event (the IM library is not served here): a message
 * received from the server, which this IM, having no server, never receives.
 */
package com.mogujie.tt.imservice.event;

public class PriorityEvent {
    public enum Event { MSG_RECEIVED_MESSAGE }

    public Event type;
    public Object data;

    public PriorityEvent(Event type, Object data) {
        this.type = type;
        this.data = data;
    }
}
