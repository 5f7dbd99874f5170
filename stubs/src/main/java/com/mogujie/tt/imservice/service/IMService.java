/*
 * Stand-in for the IM library's service (the IM server can't be had here): an in-process bound
 * service that hands out the library's managers, which keep the login and sessions in memory.
 */
package com.mogujie.tt.imservice.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.mogujie.tt.imservice.manager.c;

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
}
