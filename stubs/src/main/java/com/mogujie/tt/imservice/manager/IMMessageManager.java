/*
 * Stand-in for the IM library's message manager (the IM library and its server are not served
 * here): a session's history a page at a time, newest page first, and sent texts, kept in memory.
 */
package com.mogujie.tt.imservice.manager;

import com.mogujie.tt.DB.DBInterface;
import com.mogujie.tt.DB.entity.MessageEntity;
import com.mogujie.tt.DB.entity.PeerEntity;
import com.mogujie.tt.imservice.entity.TextMessage;

import java.util.ArrayList;
import java.util.List;

public class IMMessageManager {
    public static final int PAGE_SIZE = 10;
    private static final IMMessageManager instance = new IMMessageManager();

    public static IMMessageManager a() {
        return instance;
    }

    /** Page 1 is the newest PAGE_SIZE messages, page 2 the ones before them...; oldest first. */
    public List<MessageEntity> loadHistoryMessages(int page, String sessionKey, PeerEntity peer) {
        List<MessageEntity> all = DBInterface.instance().session(sessionKey);
        synchronized (DBInterface.instance()) {
            int end = Math.max(0, all.size() - (page - 1) * PAGE_SIZE);
            return new ArrayList<>(all.subList(Math.max(0, end - PAGE_SIZE), end));
        }
    }

    /** Stores a sent text in its session, which the sender has then read. */
    public void sendText(TextMessage message) {
        DBInterface db = DBInterface.instance();
        synchronized (db) {
            db.session(message.getSessionKey()).add(message);
            db.read.put(message.getSessionKey(), db.session(message.getSessionKey()).size());
        }
    }
}
