package com.example.gabriel.javamaster.backgroundservice.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.PowerManager;

import com.example.gabriel.javamaster.model.LoginCredentials;
import com.example.gabriel.javamaster.service.SmsService;

/**
 * Calls doWork in a loop while holding a partial wake lock and a Wi-Fi lock. Both locks are
 * released when the loop ends.
 */
public class SmsNewsletterWorker extends Thread {
    /**
     * Volatile so that a cancel from another thread is seen by the loop. The flag starts true.
     */
    volatile boolean running = true;
    private ServiceHandler serviceHandler;
    private PowerManager.WakeLock powerLock;
    private WifiManager.WifiLock wifiLock;
    private Context context;

    public SmsNewsletterWorker(LoginCredentials credentials, Context context) {
        this.context = context;
        this.serviceHandler = new SmsService(credentials, context);
    }

    private void acquireLocks() {
        acquirePowerLock();
        acquireWifiLock();
    }

    private void acquirePowerLock() {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        this.powerLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "SmsNewsletterServicePowerLock");
        this.powerLock.acquire();
    }

    @SuppressLint("WifiManagerLeak")
    private void acquireWifiLock(){
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        this.wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL, "SmsNewsletterServiceWifieLock");
        this.wifiLock.acquire();
    }

    /**
     * Checking isHeld lets cancel and the end of run both call this without releasing an unheld
     * lock, which would throw.
     */
    private void releaseLocks() {
        if (this.powerLock != null && this.powerLock.isHeld()) {
            powerLock.release();
        }
        if (this.wifiLock != null && this.wifiLock.isHeld()) {
            wifiLock.release();
        }
    }

    @Override
    public void run() {
        // If cancelled before the thread ran, exit without taking any locks.
        if(!running){
            releaseLocks();
            return;
        }
        acquireLocks();

        // The flag is read only between doWork calls, so a call in progress completes unless the
        // interrupt ends it.
        try {
            while (running) {
                serviceHandler.doWork();
            }
        } finally {
            releaseLocks();
        }
    }

    public boolean isRunning(){
        return running && isAlive();
    }

    public void cancel(){
        running = false;
        // Locks are released here only while the thread is alive. interrupt wakes any blocking
        // call inside doWork.
        if(this.isAlive()) {
            releaseLocks();
            interrupt();
        }
    }
}
