/*
 * Turns a broadcast whose NOTIFI_MSG extra equals TYPE_CLOSE_NOTICE into a LiveService start
 * command carrying MSG 5, and ignores any other broadcast.
 */
package com.taldatix.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The notification's close button: stops the playback and removes the notification.
 */
public class CloseNotificationReceiver extends BroadcastReceiver {

    public static int TYPE_CLOSE_NOTICE = 3;

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra reads as 0, which does not match 3.
        if (intent.getIntExtra("NOTIFI_MSG", 0) == TYPE_CLOSE_NOTICE) {
            Intent liveService = new Intent(context, LiveService.class);
            liveService.putExtra("MSG", 5);
            context.startService(liveService);
        }
    }
}
