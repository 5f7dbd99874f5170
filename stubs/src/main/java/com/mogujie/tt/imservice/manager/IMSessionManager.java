/*
 * Stand-in for the IM library's session manager (the IM library and its server are not served
 * here): the user's recent sessions, made from the in-memory messages.
 */
package com.mogujie.tt.imservice.manager;

import com.mogujie.tt.DB.DBInterface;
import com.mogujie.tt.DB.entity.GroupEntity;
import com.mogujie.tt.DB.entity.MessageEntity;
import com.mogujie.tt.DB.entity.PeerEntity;
import com.mogujie.tt.imservice.entity.RecentInfo;
import com.mogujie.tt.imservice.entity.TextMessage;

import java.util.ArrayList;
import java.util.List;

public class IMSessionManager {
    private static final IMSessionManager instance = new IMSessionManager();

    public static IMSessionManager instance() {
        return instance;
    }

    /** The recent sessions of the user's groups: last message, its time and the unread count. */
    public List<RecentInfo> getRecentListInfo() {
        DBInterface db = DBInterface.instance();
        List<RecentInfo> sessions = new ArrayList<>();
        for (GroupEntity group : IMGroupManager.instance().getGroupList()) {
            List<MessageEntity> list = db.session(group.getSessionKey());
            if (list.isEmpty()) continue;
            MessageEntity last = list.get(list.size() - 1);
            sessions.add(new RecentInfo(group.getPeerId(), ((TextMessage) last).getMessageDisplay(), last.getCreated(), db.unread(group.getSessionKey())));
        }
        return sessions;
    }

    /** Whether the sessions are loaded. */
    public boolean isSessionListReady() {
        return DBInterface.instance().loginUser != null;
    }

    /** The user ("1_id") or group ("2_id") a session key names, or null. */
    public PeerEntity findPeer(String sessionKey) {
        String[] parts = sessionKey.split("_");
        int id = Integer.parseInt(parts[1]);
        DBInterface db = DBInterface.instance();
        return "2".equals(parts[0]) ? db.groups.get(id) : db.users.get(id);
    }
}
