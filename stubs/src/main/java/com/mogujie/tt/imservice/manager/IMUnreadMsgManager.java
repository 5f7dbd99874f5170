/*
 * Stand-in for the IM library's unread manager (the IM library and its server are not served
 * here): each session's unread count from the in-memory database.
 */
package com.mogujie.tt.imservice.manager;

import com.mogujie.tt.DB.DBInterface;
import com.mogujie.tt.imservice.event.UnreadEvent;

import de.greenrobot.event.EventBus;

public class IMUnreadMsgManager {
    private static final IMUnreadMsgManager instance = new IMUnreadMsgManager();

    public static IMUnreadMsgManager instance() {
        return instance;
    }

    /** The session's unread count, or null when it has none. */
    public Integer getUnreadCount(String sessionKey) {
        int unread = DBInterface.instance().unread(sessionKey);
        return unread > 0 ? unread : null;
    }

    /** Marks the session read. */
    public void readSession(String sessionKey) {
        DBInterface db = DBInterface.instance();
        db.read.put(sessionKey, db.session(sessionKey).size());
        EventBus.getDefault().post(new UnreadEvent(UnreadEvent.Event.SESSION_READED_UNREAD_MSG));
    }
}
