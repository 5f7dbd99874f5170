package com.taldatix.app.fragment;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.taldatix.app.tools.AccountManager;

/**
 * Message 0: the launch screen is done, go home; with no account saved (home would only send the
 * user back here) the login form shows instead.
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
            if (AccountManager.getInstance().getAccounts().isEmpty()) {
                fragment.onLoginFailure("请先登录");
            } else {
                fragment.enterHome();
            }
        }
    }
}
