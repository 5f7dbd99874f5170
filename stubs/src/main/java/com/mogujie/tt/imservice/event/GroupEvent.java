/*
 * Stand-in for the IM library's group event (the IM library is not served here).
 */
package com.mogujie.tt.imservice.event;

public class GroupEvent {
    public enum Event { GROUP_INFO_OK, GROUP_INFO_UPDATED }

    private final Event event;

    public GroupEvent(Event event) {
        this.event = event;
    }

    public Event getEvent() {
        return event;
    }
}
