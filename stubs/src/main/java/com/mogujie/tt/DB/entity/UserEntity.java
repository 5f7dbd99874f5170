/*
 * Stand-in for the IM library's user (the IM library is not served here).
 */
package com.mogujie.tt.DB.entity;

import org.json.JSONObject;

public class UserEntity extends PeerEntity {
    public UserEntity(JSONObject json) {
        peerId = json.optInt("id");
        name = json.optString("nick", json.optString("name"));
        avatar = json.optString("avatar");
    }

    public String getDisplayName() {
        return name;
    }

    public String getAvatarUrl() {
        return avatar;
    }

    @Override
    public String getSessionKey() {
        return "1_" + peerId;
    }
}
