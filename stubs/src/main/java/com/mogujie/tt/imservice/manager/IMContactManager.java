/*
 * Stand-in for the IM library's contact manager (the IM library and its server are not served
 * here): users from the in-memory database.
 */
package com.mogujie.tt.imservice.manager;

import com.mogujie.tt.DB.DBInterface;
import com.mogujie.tt.DB.entity.UserEntity;

public class IMContactManager {
    private static final IMContactManager instance = new IMContactManager();

    public static IMContactManager instance() {
        return instance;
    }

    /** Whether the contacts are loaded. */
    public boolean isUserDataReady() {
        return DBInterface.instance().loginUser != null;
    }

    public UserEntity findContact(int userId) {
        return DBInterface.instance().users.get(userId);
    }
}
