/*
 * Stand-in for the IM library's group event (the IM library is not served here).
 */
package com.mogujie.tt.imservice.c;

public class b {
    public enum Event { GROUP_INFO_OK, GROUP_INFO_UPDATED }

    private final Event event;

    public b(Event event) {
        this.event = event;
    }

    public Event b() {
        return event;
    }
}
