/*
 * Stand-in for the IM library's recent session (the IM library is not served here): the peer, its
 * last message and time (seconds), and the unread count.
 */
package com.mogujie.tt.imservice.b;

public class e {
    private final int peerId, time, unread;
    private final String lastText;

    public e(int peerId, String lastText, int time, int unread) {
        this.peerId = peerId;
        this.lastText = lastText;
        this.time = time;
        this.unread = unread;
    }

    /** The peer id. */
    public int a() {
        return peerId;
    }

    /** The last message's text. */
    public String b() {
        return lastText;
    }

    /** The last message's time (seconds). */
    public int c() {
        return time;
    }

    /** The unread count. */
    public int d() {
        return unread;
    }
}
