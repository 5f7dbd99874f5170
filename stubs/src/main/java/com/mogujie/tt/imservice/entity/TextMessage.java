/*
 * Stand-in for the IM library's text message (the IM library is not served here).
 */
package com.mogujie.tt.imservice.entity;

import com.mogujie.tt.DB.entity.MessageEntity;
import com.mogujie.tt.DB.entity.PeerEntity;
import com.mogujie.tt.DB.entity.UserEntity;

public class TextMessage extends MessageEntity {
    public TextMessage(int fromId, String sessionKey, int created, String content) {
        super(fromId, sessionKey, created, content);
    }

    /** A text from the user to the peer, stamped now. */
    public static TextMessage buildForSend(String text, UserEntity from, PeerEntity peer) {
        return new TextMessage(from.getPeerId(), peer.getSessionKey(), (int) (System.currentTimeMillis() / 1000), text);
    }

    public String getMessageDisplay() {
        return content;
    }
}
