/*
 * Stand-in for the IM library's group (the IM library is not served here): id, name, avatar, time
 * (seconds), whether an HR is in it, its members; a holds its recent session once linked.
 */
package com.mogujie.tt.DB.entity;

import com.mogujie.tt.imservice.b.e;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class GroupEntity extends PeerEntity {
    public e a;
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
    public void c(String userId) {
        if (!members.contains(userId)) members.add(userId);
    }

    public boolean hasMember(int userId) {
        return members.contains(String.valueOf(userId));
    }

    /** The name. */
    public String d() {
        return name;
    }

    /** The avatar URL. */
    public String e() {
        return avatar;
    }

    /** 1 when an HR is in the group. */
    public int f() {
        return hr;
    }

    /** The member count. */
    public int h() {
        return members.size();
    }

    /** The time (seconds). */
    public int k() {
        return time;
    }

    /** The session key. */
    public String p() {
        return getSessionKey();
    }

    @Override
    public String getSessionKey() {
        return "2_" + peerId;
    }
}
