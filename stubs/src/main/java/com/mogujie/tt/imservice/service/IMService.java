/*
 * Stand-in for the IM library's service (the IM server can't be had here): an in-process bound
 * service that hands out the library's managers, which keep the login and sessions in memory.
 */
package com.mogujie.tt.imservice.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.mogujie.tt.imservice.manager.IMContactManager;
import com.mogujie.tt.imservice.manager.IMGroupManager;
import com.mogujie.tt.imservice.manager.IMLoginManager;
import com.mogujie.tt.imservice.manager.IMMessageManager;
import com.mogujie.tt.imservice.manager.IMNotificationManager;
import com.mogujie.tt.imservice.manager.IMSessionManager;
import com.mogujie.tt.imservice.manager.IMUnreadMsgManager;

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

    public IMLoginManager getLoginManager() {
        return IMLoginManager.instance();
    }

    public IMGroupManager getGroupManager() {
        return IMGroupManager.instance();
    }

    public IMContactManager getContactManager() {
        return IMContactManager.instance();
    }

    public IMSessionManager getSessionManager() {
        return IMSessionManager.instance();
    }

    public IMMessageManager getMessageManager() {
        return IMMessageManager.instance();
    }

    public IMUnreadMsgManager getUnreadManager() {
        return IMUnreadMsgManager.instance();
    }

    public IMNotificationManager getNotificationManager() {
        return IMNotificationManager.instance();
    }
}
