/*
 * Stand-in for the IM library's chat peer (the IM library is not served here): a user or a group,
 * with its id and the key of its session with the logged-in user.
 */
package com.mogujie.tt.DB.entity;

public abstract class PeerEntity {
    protected int peerId;
    protected String name, avatar;

    public int getPeerId() {
        return peerId;
    }

    public abstract String getSessionKey();
}
