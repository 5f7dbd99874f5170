/*
 * Stand-in for the IM library's service connector (the IM library is not served here): binds
 * IMService, calls onIMServiceConnected() once connected and onServiceDisconnected() once
 * disconnected; getIMService() is the service.
 */
package com.mogujie.tt.imservice.support;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.mogujie.tt.imservice.service.IMService;

public abstract class IMServiceConnector implements ServiceConnection {
    private IMService service;

    public abstract void onIMServiceConnected();

    public abstract void onServiceDisconnected();

    public IMService getIMService() {
        return service;
    }

    /** Connects. */
    public boolean connect(Context context) {
        return context.bindService(new Intent(context, IMService.class), this, Context.BIND_AUTO_CREATE);
    }

    /** Disconnects. */
    public void disconnect(Context context) {
        if (service != null) context.unbindService(this);
        service = null;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        if (binder instanceof IMService.IMServiceBinder) {
            service = ((IMService.IMServiceBinder) binder).getService();
        }
        onIMServiceConnected();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        service = null;
        onServiceDisconnected();
    }
}
