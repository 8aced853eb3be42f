package com.example.gabriel.javamaster.backgroundservice;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;

/**
 * Forwards the broadcast to SmsNewsletterService. startWakefulService holds a wake lock so the
 * device cannot sleep before the service starts.
 */
public class SmsNewsletterReceiver extends WakefulBroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("Enter","Starting service @ " + SystemClock.elapsedRealtime());
        Intent service = new Intent(context, SmsNewsletterService.class);

        // Extras and action are copied only when all three are present. Otherwise the service gets
        // a bare intent, which makes it start all workers.
        if(intent != null && intent.getExtras() != null && intent.getAction() != null){
            service.putExtras(intent.getExtras());
            service.setAction(intent.getAction());
        }

        Log.i("WakefulReceiver", "Starting service @ " + SystemClock.elapsedRealtime());
        startWakefulService(context, service);
    }

}
