/*
 * Stand-in for the IM library's group manager (the IM library and its server are not served here):
 * the logged-in user's groups from the in-memory database.
 */
package com.mogujie.tt.imservice.manager;

import com.mogujie.tt.DB.DBInterface;
import com.mogujie.tt.DB.entity.GroupEntity;
import com.mogujie.tt.imservice.event.GroupEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class IMGroupManager {
    private static final IMGroupManager instance = new IMGroupManager();
    private final List<GroupEntity> groups = new ArrayList<>();

    public static IMGroupManager instance() {
        return instance;
    }

    /** The user's groups (one list, which callers may sort). */
    public List<GroupEntity> getGroupList() {
        DBInterface db = DBInterface.instance();
        synchronized (db) {
            groups.retainAll(db.groups.values());
            for (GroupEntity group : db.groups.values()) {
                if (db.loginUser != null && group.hasMember(db.loginUser.getPeerId()) && !groups.contains(group)) groups.add(group);
            }
        }
        return groups;
    }

    /** The user's group of this id, or null. */
    public GroupEntity findGroup(int groupId) {
        for (GroupEntity group : getGroupList()) {
            if (group.getPeerId() == groupId) return group;
        }
        return null;
    }

    /** Stores a group the user joined. */
    public void addGroup(GroupEntity group) {
        DBInterface.instance().groups.put(group.getPeerId(), group);
        EventBus.getDefault().post(new GroupEvent(GroupEvent.Event.GROUP_INFO_UPDATED));
    }

    /** Whether the groups are loaded. */
    public boolean isGroupReady() {
        return DBInterface.instance().loginUser != null;
    }
}
