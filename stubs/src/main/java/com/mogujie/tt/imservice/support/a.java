/*
 * Stand-in for the IM library's service connector (the IM library is not served here): binds
 * IMService, calls a() once connected and b() once disconnected; c() is the service.
 */
package com.mogujie.tt.imservice.support;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.mogujie.tt.imservice.service.IMService;

public abstract class a implements ServiceConnection {
    private IMService service;

    public abstract void a();

    public abstract void b();

    public IMService c() {
        return service;
    }

    /** Connects. */
    public boolean a(Context context) {
        return context.bindService(new Intent(context, IMService.class), this, Context.BIND_AUTO_CREATE);
    }

    /** Disconnects. */
    public void b(Context context) {
        if (service != null) context.unbindService(this);
        service = null;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        if (binder instanceof IMService.IMServiceBinder) {
            service = ((IMService.IMServiceBinder) binder).getService();
        }
        a();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        service = null;
        b();
    }
}
