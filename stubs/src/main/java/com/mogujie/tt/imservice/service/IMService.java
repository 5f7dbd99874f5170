/*
 * Stand-in for the IM library's service (the IM server can't be had here): an in-process bound
 * service that hands out the library's managers, which keep the login and sessions in memory. The
 * library is called in two forms, its obfuscated one (a(), b()...) and its plain one
 * (getLoginManager()...): both give the same managers.
 */
package com.mogujie.tt.imservice.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.mogujie.tt.imservice.manager.IMContactManager;
import com.mogujie.tt.imservice.manager.IMGroupManager;
import com.mogujie.tt.imservice.manager.IMMessageManager;
import com.mogujie.tt.imservice.manager.IMNotificationManager;
import com.mogujie.tt.imservice.manager.IMSessionManager;
import com.mogujie.tt.imservice.manager.c;
import com.mogujie.tt.imservice.manager.z;

public class IMService extends Service {

    public class IMServiceBinder extends Binder {
        public IMService getService() {
            return IMService.this;
        }
    }

    private final IMServiceBinder binder = new IMServiceBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /** The login manager. */
    public c a() {
        return c.a();
    }

    /** The group manager. */
    public IMGroupManager b() {
        return IMGroupManager.a();
    }

    /** The contact manager. */
    public IMContactManager d() {
        return getContactManager();
    }

    /** The session manager. */
    public IMSessionManager e() {
        return getSessionManager();
    }

    /** The unread manager. */
    public z f() {
        return getUnreadManager();
    }

    public c getLoginManager() {
        return c.a();
    }

    public IMContactManager getContactManager() {
        return IMContactManager.a();
    }

    public IMSessionManager getSessionManager() {
        return IMSessionManager.a();
    }

    public IMMessageManager getMessageManager() {
        return IMMessageManager.a();
    }

    public z getUnreadManager() {
        return z.a();
    }

    public IMNotificationManager getNotificationManager() {
        return IMNotificationManager.a();
    }
}
