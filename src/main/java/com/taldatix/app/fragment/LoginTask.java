package com.taldatix.app.fragment;

/**
 * Runs after a login: leaves the launch screen for the home screen.
 */
class LoginTask implements Runnable {
    private final LoginFragment fragment;

    LoginTask(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.scheduleLaunch();
    }
}
