package com.taldatix.app.fragment;

import com.taldatix.app.tools.AccountManager;
import com.taldatix.app.tools.user.User;

/**
 * LoginFragment's login: logs the saved account in (the fragment gets the answer) unless it is
 * logged in already; then, or with no account saved, the launch screen is left (LaunchHandler).
 */
class LoginTask implements Runnable {
    private final LoginFragment fragment;

    LoginTask(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        AccountManager accounts = AccountManager.getInstance();
        User user = accounts.getUser();
        if (user != null && !accounts.isLoggedIn()) {
            accounts.login(user.getEmail(), user.getPassword(), fragment);
        } else {
            fragment.scheduleLaunch();
        }
    }
}
