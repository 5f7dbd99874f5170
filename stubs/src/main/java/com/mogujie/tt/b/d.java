/*
 * Stand-in for the IM library's UI helper (the IM library is not served here): the message of a
 * login event is the app's string named after the event (e.g. login_auth_failed).
 */
package com.mogujie.tt.b;

import android.app.Application;

import com.mogujie.tt.app.IMApplication;
import com.mogujie.tt.imservice.event.LoginEvent;

public class d {
    /** The string resource id of a login event's message. */
    public static int a(LoginEvent event) {
        Application app = IMApplication.get();
        return app.getResources().getIdentifier(event.name().toLowerCase(), "string", app.getPackageName());
    }
}
