/*
 * Stand-in for the IM library's database (the IM library and its server are not served here): the
 * contacts, groups and messages, kept in memory for the app's run. The app's start loads them from
 * the seed im/seed.json (users, groups with their members, each session's messages, the unread count
 * of each session); a login picks its user among them, a logout leaves them as they are.
 */
package com.mogujie.tt.DB;

import com.mogujie.tt.DB.entity.GroupEntity;
import com.mogujie.tt.DB.entity.MessageEntity;
import com.mogujie.tt.DB.entity.UserEntity;
import com.mogujie.tt.imservice.entity.TextMessage;

import org.json.JSONArray;
import org.json.JSONException;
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
    /** The users by IM login name. */
    private final Map<String, UserEntity> logins = new HashMap<>();
    /** Every group known; the user's groups are those with the user as a member. */
    public final Map<Integer, GroupEntity> groups = new LinkedHashMap<>();
    public final Map<String, List<MessageEntity>> messages = new HashMap<>();
    /** Per session, how many of its messages the user has read. */
    public final Map<String, Integer> read = new HashMap<>();

    public static DBInterface instance() {
        return instance;
    }

    /** Loads the seed (at the app's start). */
    public synchronized void seed() {
        loginUser = null;
        users.clear();
        logins.clear();
        groups.clear();
        messages.clear();
        read.clear();
        try {
            InputStream in = DBInterface.class.getResourceAsStream("/im/seed.json");
            JSONObject seed = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            in.close();
            JSONArray list = seed.getJSONArray("users");
            for (int i = 0; i < list.length(); i++) {
                UserEntity user = new UserEntity(list.getJSONObject(i));
                users.put(user.getPeerId(), user);
                logins.put(list.getJSONObject(i).optString("name"), user);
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

    /** The user of this IM name (a new one if there is none) is logged in. */
    public synchronized void login(String userName) {
        loginUser = logins.get(userName);
        if (loginUser == null) {
            try {
                loginUser = new UserEntity(new JSONObject().put("id", users.size() + 1).put("name", userName));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            users.put(loginUser.getPeerId(), loginUser);
            logins.put(userName, loginUser);
        }
    }

    public synchronized void logout() {
        loginUser = null;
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
