/*
 * Stand-in for the IM library's message event (the IM library is not served here); PUSH_MESSAGE is
 * a push from the server, which this IM, having no server, never receives.
 */
package com.mogujie.tt.imservice.event;

public class MessageEvent {
    public enum Event { PUSH_MESSAGE }

    private final Event event;

    public MessageEvent(Event event) {
        this.event = event;
    }

    public Event getEvent() {
        return event;
    }
}
