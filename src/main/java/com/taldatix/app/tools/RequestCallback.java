/*
 * A callback pair for a login attempt: success with a result, or failure with a message.
 */
package com.taldatix.app.tools;

public interface RequestCallback {
    void onLoginSuccess(Object result);

    void onLoginFailure(Object message);
}
