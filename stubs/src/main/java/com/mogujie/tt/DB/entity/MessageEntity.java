/*
 * Stand-in for the IM library's message (the IM library is not served here): sender, session,
 * time (seconds) and content.
 */
package com.mogujie.tt.DB.entity;

public class MessageEntity {
    protected int fromId, created;
    protected String sessionKey, content;

    public MessageEntity(int fromId, String sessionKey, int created, String content) {
        this.fromId = fromId;
        this.sessionKey = sessionKey;
        this.created = created;
        this.content = content;
    }

    public int getFromId() {
        return fromId;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public int getCreated() {
        return created;
    }
}
