package com.taldatix.app.tools.event;

/**
 * Posted on EventBus when a list's filter changed; type tells which list (0 info sessions, 1
 * campus recruitment).
 */
public class ContentEvent {
    public Object source;
    public int type;

    public ContentEvent(Object source, int type) {
        this.source = source;
        this.type = type;
    }
}
