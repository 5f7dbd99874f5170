package com.taldatix.app.fragment;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Message 0: the launch screen is done, go home.
 */
class LaunchHandler extends Handler {
    private final LoginFragment fragment;

    LaunchHandler(LoginFragment fragment) {
        super(Looper.getMainLooper());
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0 && fragment.getActivity() != null) {
            fragment.enterHome();
        }
    }
}
