package com.example.gabriel.javamaster.backgroundservice;

import android.app.IntentService;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.example.gabriel.javamaster.R;
import com.example.gabriel.javamaster.SmsActivity;
import com.example.gabriel.javamaster.backgroundservice.util.ServiceHandler;
import com.example.gabriel.javamaster.backgroundservice.util.SmsNewsletterWorker;
import com.example.gabriel.javamaster.model.LoginCredentials;
import com.example.gabriel.javamaster.model.util.CredentialState;
import com.example.gabriel.javamaster.service.CredentialsService;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps one SmsNewsletterWorker thread per enabled gateway, keyed by gateway id. It runs as a
 * foreground service so it shows a notification while active.
 */
public class SmsNewsletterService extends IntentService {
    private static final String SERVICE_NAME = "SmsNewsletterService";
    private static final int NOTIFICATION_SERVICE_ID = 898989;
    private HashMap<String, SmsNewsletterWorker> smsNewsletterWorkers;
    private ServiceHandler serviceHandler;

    {
        // LinkedHashMap keeps insertion order, so workers are started and joined in the order they
        // were registered.
        smsNewsletterWorkers = new LinkedHashMap<>();
    }

    public SmsNewsletterService(String name) {
        super(name);
        Log.d("TAG", "Service created.");
    }

    public SmsNewsletterService() {
        this(SERVICE_NAME);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        List<LoginCredentials> credentials = CredentialsService.getInstance().getLoginCredentials(getApplicationContext());
        for (LoginCredentials loginCredential : credentials) {
            // Only credentials whose state equals the ENABLED name get a worker, and a null state
            // is skipped. Workers are registered here but not started.
            if (loginCredential.getCurrentState() != null && loginCredential.getCurrentState().equals(CredentialState.ENABLED.name()))
                createNewWorker(loginCredential);
        }
        runInForeground();
    }

    private void runInForeground() {
        Intent notificationIntent = new Intent(this, SmsActivity.class);
        PendingIntent pendingIntent =
                PendingIntent.getActivity(this, 0, notificationIntent, 0);

        Notification notification =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle(getResources().getString(R.string.app_name))
                        .setContentText(getResources().getString(R.string.foreground_text))
                        .setContentIntent(pendingIntent)
                        .build();

        startForeground(NOTIFICATION_SERVICE_ID, notification);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // An intent without extras, including the null intent of a sticky restart, starts every
        // registered worker.
        if(intent != null && intent.getExtras() != null){
            executeCommand(intent.getExtras(), intent.getAction());
            // The command is carried out, so the receiver's wake lock can go; workers hold their own.
            SmsNewsletterReceiver.completeWakefulIntent(intent);
        } else {
            startAllWorkers();
        }

        // The super call queues the intent for onHandleIntent on the IntentService thread.
        // START_STICKY asks the system to recreate the service after it is killed.
        super.onStartCommand(intent, flags, startId);
        return START_STICKY;
    }

    /**
     * Each extra key equals its action string and holds a gateway id. A null, empty or unknown
     * action starts all workers.
     */
    private void executeCommand(Bundle bundle, String action) {
        if(action != null && !action.isEmpty()){
            if(action.equals("com.smsnewsletter.service.stop")){
                String value = bundle.getString("com.smsnewsletter.service.stop");
                stopWorker(value);
            } else if(action.equals("com.smsnewsletter.service.start")){
                String value = bundle.getString("com.smsnewsletter.service.start");
                List<LoginCredentials> loginCredentialsList = CredentialsService.getInstance().getLoginCredentials(getApplicationContext());
                LoginCredentials loginCredential = CredentialsService.getInstance().findCredential(value, loginCredentialsList);
                // startWorker ignores a null credential, so an id that matches nothing does
                // nothing.
                startWorker(loginCredential);
            } else {
                startAllWorkers();
            }
        } else {
            startAllWorkers();
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        startAllWorkers();
        // Keep the intent handler alive while any worker is registered
        while (!smsNewsletterWorkers.isEmpty()){
            // Blocks until every current worker thread has ended. The loop then rechecks the map,
            // because workers may be added or removed while joining.
            joinAllWorkers();
        }
    }

    private synchronized void startAllWorkers() {
        // Iterates over a copy so that commands changing the map during the loop cannot break the
        // iteration.
        LinkedHashMap<String, SmsNewsletterWorker> clone = new LinkedHashMap<>(smsNewsletterWorkers);
        for (Map.Entry<String, SmsNewsletterWorker> entry : clone.entrySet()) {
            SmsNewsletterWorker smsNewsletterWorker = entry.getValue();
            // A thread starts only once, so one that has run, even if it ended on its own, is skipped.
            if(smsNewsletterWorker.getState() == Thread.State.NEW){
                smsNewsletterWorker.start();
            }
        }
    }

    private void joinAllWorkers() {
        LinkedHashMap<String, SmsNewsletterWorker> clone;
        synchronized (this) {
            clone = new LinkedHashMap<>(smsNewsletterWorkers);
        }
        for (Map.Entry<String, SmsNewsletterWorker> entry : clone.entrySet()) {
            SmsNewsletterWorker smsNewsletterWorker = entry.getValue();
            try {
                smsNewsletterWorker.join();
            } catch (InterruptedException e) {
            }
            // A worker still registered after its thread ended stopped on its own; it is dropped so
            // that the loop in onHandleIntent does not spin on it.
            synchronized (this) {
                if (smsNewsletterWorkers.get(entry.getKey()) == smsNewsletterWorker
                        && smsNewsletterWorker.getState() == Thread.State.TERMINATED) {
                    smsNewsletterWorkers.remove(entry.getKey());
                }
            }
        }
    }

    /**
     * An unknown gateway id is a no-op.
     */
    private synchronized void stopWorker(String gatewayId) {
        SmsNewsletterWorker smsNewsletterWorker = smsNewsletterWorkers.get(gatewayId);
        if (smsNewsletterWorker != null) {
            smsNewsletterWorker.cancel();
            smsNewsletterWorkers.remove(gatewayId);
        }
    }

    private synchronized void startWorker(LoginCredentials loginCredential) {
        if(loginCredential != null){
            String gatewayId = loginCredential.getGatewayId();
            SmsNewsletterWorker smsNewsletterWorker = smsNewsletterWorkers.get(gatewayId);
            if(smsNewsletterWorker == null){
                smsNewsletterWorker = createNewWorker(loginCredential);
                smsNewsletterWorker.start();
            } else {
                // A Thread cannot be started twice, so a restart cancels the old worker and
                // registers a new one.
                smsNewsletterWorker.cancel();
                smsNewsletterWorkers.remove(loginCredential.getGatewayId());
                smsNewsletterWorker = createNewWorker(loginCredential);
                smsNewsletterWorker.start();
            }
        }
    }

    /**
     * Registers under the gateway id, replacing any entry with the same id. The caller decides
     * when to start it.
     */
    private synchronized SmsNewsletterWorker createNewWorker(LoginCredentials loginCredential){
        SmsNewsletterWorker smsNewsletterWorker = new SmsNewsletterWorker(loginCredential, getApplicationContext());
        smsNewsletterWorkers.put(loginCredential.getGatewayId(), smsNewsletterWorker);
        return smsNewsletterWorker;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
