/*
 * Stand-in for the IM library's UI helper (the IM library is not served here): the message of a
 * login event is the app's string named after the event (e.g. login_auth_failed); a session's chat
 * opens in the library's chat screen.
 */
package com.mogujie.tt.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.mogujie.tt.app.IMApplication;
import com.mogujie.tt.imservice.event.LoginEvent;
import com.mogujie.tt.ui.activity.MessageActivity;

public class IMUIHelper {
    /** The string resource id of a login event's message. */
    public static int getLoginErrorTip(LoginEvent event) {
        Application app = IMApplication.get();
        return app.getResources().getIdentifier(event.name().toLowerCase(), "string", app.getPackageName());
    }

    /** Opens the chat of a session ("2_<group id>", "1_<user id>"). */
    public static void openChatActivity(Activity activity, String sessionKey) {
        activity.startActivity(new Intent(activity, MessageActivity.class).putExtra(MessageActivity.SESSION_KEY, sessionKey));
    }
}
