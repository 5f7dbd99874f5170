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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IMMessageManager {
    public static final int PAGE_SIZE = 10;
    private static final IMMessageManager instance = new IMMessageManager();
    /** Per session, the index of the oldest message given so far. */
    private final Map<String, Integer> oldest = new HashMap<>();

    public static IMMessageManager instance() {
        return instance;
    }

    /** Page 1 is the newest PAGE_SIZE messages, each later page the ones before the last page given; oldest first. */
    public List<MessageEntity> loadHistoryMessages(int page, String sessionKey, PeerEntity peer) {
        synchronized (DBInterface.instance()) {
            List<MessageEntity> all = DBInterface.instance().session(sessionKey);
            int end = page == 1 || !oldest.containsKey(sessionKey) ? all.size() : oldest.get(sessionKey);
            oldest.put(sessionKey, Math.max(0, end - PAGE_SIZE));
            return new ArrayList<>(all.subList(oldest.get(sessionKey), end));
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
