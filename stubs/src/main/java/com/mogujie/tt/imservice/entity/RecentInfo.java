/*
 * Stand-in for the IM library's recent session (the IM library is not served here): the peer, its
 * last message and time (seconds), and the unread count.
 */
package com.mogujie.tt.imservice.entity;

public class RecentInfo {
    private final int peerId, time, unread;
    private final String lastText;

    public RecentInfo(int peerId, String lastText, int time, int unread) {
        this.peerId = peerId;
        this.lastText = lastText;
        this.time = time;
        this.unread = unread;
    }

    /** The peer id. */
    public int getPeerId() {
        return peerId;
    }

    /** The last message's text. */
    public String getLatestMsgData() {
        return lastText;
    }

    /** The last message's time (seconds). */
    public int getUpdateTime() {
        return time;
    }

    /** The unread count. */
    public int getUnReadCnt() {
        return unread;
    }
}
