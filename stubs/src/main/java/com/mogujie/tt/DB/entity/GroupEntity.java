/*
 * Stand-in for the IM library's group (the IM library is not served here): id, name, avatar, time
 * (seconds), whether an HR is in it, its members; recentInfo holds its recent session once linked.
 */
package com.mogujie.tt.DB.entity;

import com.mogujie.tt.imservice.entity.RecentInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class GroupEntity extends PeerEntity {
    public RecentInfo recentInfo;
    private final int time, hr;
    private final List<String> members = new ArrayList<>();

    public GroupEntity(JSONObject json) {
        peerId = json.optInt("id");
        name = json.optString("name");
        avatar = json.optString("avatar");
        time = json.optInt("created");
        hr = json.optInt("hr");
        JSONArray list = json.optJSONArray("members");
        for (int i = 0; list != null && i < list.length(); i++) members.add(list.optString(i));
    }

    /** Adds a member by user id. */
    public void addMember(String userId) {
        if (!members.contains(userId)) members.add(userId);
    }

    public boolean hasMember(int userId) {
        return members.contains(String.valueOf(userId));
    }

    /** The name. */
    public String getName() {
        return name;
    }

    /** The avatar URL. */
    public String getAvatar() {
        return avatar;
    }

    /** 1 when an HR is in the group. */
    public int getHr() {
        return hr;
    }

    /** The member count. */
    public int getMemberCount() {
        return members.size();
    }

    /** The time (seconds). */
    public int getCreated() {
        return time;
    }

    @Override
    public String getSessionKey() {
        return "2_" + peerId;
    }
}
