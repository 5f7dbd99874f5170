/*
 * Forwards the system's audio-becoming-noisy broadcast to LiveService as a start command carrying
 * MSG 3, and ignores other actions.
 */
package com.taldatix.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

/**
 * Pauses the playback when the headphones are unplugged.
 */
public class EarPhoneReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // The constant comes first, so a broadcast without an action gives false instead of
        // throwing.
        if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
            Intent liveService = new Intent(context, LiveService.class);
            liveService.putExtra("MSG", 3);
            context.startService(liveService);
        }
    }
}
