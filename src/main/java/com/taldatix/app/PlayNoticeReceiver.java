/*
 * Turns a "NOTIFI_MSG" broadcast into a command for LiveService. A play notice sends MSG 3 when
 * LiveDataManager says a recording should play, and 2 otherwise; a stop notice sends 5. A null
 * intent or missing extra gives 0, which matches neither type, so no service is started.
 */
package com.taldatix.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.taldatix.app.tools.LiveDataManager;

/**
 * 播放状态通知广播接收器
 */

public class PlayNoticeReceiver extends BroadcastReceiver {

    /**
     * These values are compared with the "NOTIFI_MSG" extra in onReceive.
     */
    public static int TYPE_PLAY_NOTICE = 1;
    public static int TYPE_STOP_NOTICE = 2;

    @Override
    public void onReceive(Context context, Intent intent) {

        int module=0;
        if(intent!=null){
            module=intent.getIntExtra("NOTIFI_MSG", 0);
        }

        if(module==TYPE_PLAY_NOTICE){
            if(LiveDataManager.getInstance().shouldPlayRecording()){
                Intent liveService=new Intent(context, LiveService.class);
                liveService.putExtra("MSG",3);
                context.startService(liveService);
            }else{
                Intent liveService=new Intent(context, LiveService.class);
                liveService.putExtra("MSG",2);
                context.startService(liveService);
            }

        }else if(module==TYPE_STOP_NOTICE){
            Intent liveService=new Intent(context, LiveService.class);
            liveService.putExtra("MSG",5);
            context.startService(liveService);
        }



    }
}
