/*
 * Stand-in for the IM library's login manager (the IM server can't be had here): a login with a
 * user name and password succeeds when both are given; the state is kept in memory and each change
 * is posted on EventBus as a LoginEvent. A login picks the user in the in-memory database (which
 * keeps the contacts, groups and messages for the app's run), then posts that the groups and
 * unread counts are there; a logout leaves the database as it is.
 */
package com.mogujie.tt.imservice.manager;

import com.mogujie.tt.DB.DBInterface;
import com.mogujie.tt.DB.entity.UserEntity;
import com.mogujie.tt.imservice.event.GroupEvent;
import com.mogujie.tt.imservice.event.LoginEvent;
import com.mogujie.tt.imservice.event.UnreadEvent;

import de.greenrobot.event.EventBus;

public class IMLoginManager {
    private static final IMLoginManager instance = new IMLoginManager();
    private LoginEvent state = LoginEvent.NONE;
    private String user, password;
    private boolean autoLogin = true;

    public static IMLoginManager instance() {
        return instance;
    }

    /** Logs in. */
    public void login(String user, String password) {
        this.user = user;
        this.password = password;
        state = user != null && !user.isEmpty() && password != null && !password.isEmpty()
                ? LoginEvent.LOGIN_OK : LoginEvent.LOGIN_AUTH_FAILED;
        if (state == LoginEvent.LOGIN_OK) DBInterface.instance().login(user);
        EventBus.getDefault().post(state);
        if (state == LoginEvent.LOGIN_OK) {
            EventBus.getDefault().post(new GroupEvent(GroupEvent.Event.GROUP_INFO_OK));
            EventBus.getDefault().post(new UnreadEvent(UnreadEvent.Event.UNREAD_MSG_LIST_OK));
        }
    }

    /** Sets whether a lost login is retried. */
    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    /** Logs out. */
    public void logOut() {
        user = password = null;
        DBInterface.instance().logout();
        state = LoginEvent.LOGIN_OUT;
        EventBus.getDefault().post(state);
    }

    /** Logs in again with the last user. */
    public void relogin() {
        if (autoLogin && user != null) login(user, password);
    }

    /** Whether the user is logged in. */
    public boolean isLoggedIn() {
        return state == LoginEvent.LOGIN_OK;
    }

    public UserEntity getLoginUser() {
        return DBInterface.instance().loginUser;
    }

    /** The login state. */
    public LoginEvent getLoginStatus() {
        return state;
    }
}
