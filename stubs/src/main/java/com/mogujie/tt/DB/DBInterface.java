/*
 * Stand-in for the IM library's database (the IM library and its server are not served here): the
 * logged-in user's contacts, groups and messages, kept in memory. A login loads them from the
 * seed im/seed.json (users, groups with their members, each session's messages, the unread count
 * of each session), a logout drops them.
 */
package com.mogujie.tt.DB;

import com.mogujie.tt.DB.entity.GroupEntity;
import com.mogujie.tt.DB.entity.MessageEntity;
import com.mogujie.tt.DB.entity.UserEntity;
import com.mogujie.tt.imservice.entity.TextMessage;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DBInterface {
    private static final DBInterface instance = new DBInterface();
    public UserEntity loginUser;
    public final Map<Integer, UserEntity> users = new HashMap<>();
    /** Every group known; the user's groups are those with the user as a member. */
    public final Map<Integer, GroupEntity> groups = new LinkedHashMap<>();
    public final Map<String, List<MessageEntity>> messages = new HashMap<>();
    /** Per session, how many of its messages the user has read. */
    public final Map<String, Integer> read = new HashMap<>();

    public static DBInterface instance() {
        return instance;
    }

    public synchronized void login(String userName) {
        logout();
        try {
            InputStream in = DBInterface.class.getResourceAsStream("/im/seed.json");
            JSONObject seed = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            in.close();
            JSONArray list = seed.getJSONArray("users");
            for (int i = 0; i < list.length(); i++) {
                UserEntity user = new UserEntity(list.getJSONObject(i));
                users.put(user.getPeerId(), user);
                if (userName.equals(list.getJSONObject(i).optString("name"))) loginUser = user;
            }
            if (loginUser == null) {
                loginUser = new UserEntity(new JSONObject().put("id", users.size() + 1).put("name", userName));
                users.put(loginUser.getPeerId(), loginUser);
            }
            list = seed.getJSONArray("groups");
            for (int i = 0; i < list.length(); i++) {
                GroupEntity group = new GroupEntity(list.getJSONObject(i));
                groups.put(group.getPeerId(), group);
            }
            JSONObject sessions = seed.getJSONObject("messages");
            for (Iterator<String> keys = sessions.keys(); keys.hasNext(); ) {
                String key = keys.next();
                JSONArray rows = sessions.getJSONArray(key);
                List<MessageEntity> session = new ArrayList<>();
                for (int i = 0; i < rows.length(); i++) {
                    JSONArray row = rows.getJSONArray(i);
                    session.add(new TextMessage(row.getInt(0), key, row.getInt(1), row.getString(2)));
                }
                messages.put(key, session);
                read.put(key, session.size() - seed.getJSONObject("unread").optInt(key));
            }
        } catch (Exception e) {
            throw new IllegalStateException("im/seed.json", e);
        }
    }

    public synchronized void logout() {
        loginUser = null;
        users.clear();
        groups.clear();
        messages.clear();
        read.clear();
    }

    /** A session's messages, oldest first (an empty list for a new session). */
    public synchronized List<MessageEntity> session(String key) {
        List<MessageEntity> list = messages.get(key);
        if (list == null) messages.put(key, list = new ArrayList<>());
        return list;
    }

    public synchronized int unread(String key) {
        Integer seen = read.get(key);
        return session(key).size() - (seen == null ? 0 : seen);
    }
}
