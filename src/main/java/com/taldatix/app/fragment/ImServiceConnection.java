package com.taldatix.app.fragment;

import de.greenrobot.event.EventBus;

/**
 * LoginFragment's IM connection: once connected the fragment gets the service and the IM
 * login events, and on the launch screen (not opened on the form) the login starts (LoginTask).
 */
class ImServiceConnection extends com.mogujie.tt.imservice.support.IMServiceConnector {
    private final LoginFragment fragment;

    ImServiceConnection(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onIMServiceConnected() {
        fragment.imService = getIMService();
        if (!EventBus.getDefault().isRegistered(fragment)) {
            EventBus.getDefault().register(fragment);
        }
        if (!fragment.showLogin) {
            new Thread(new LoginTask(fragment)).start();
        }
    }

    @Override
    public void onServiceDisconnected() {
        fragment.imService = null;
    }
}
