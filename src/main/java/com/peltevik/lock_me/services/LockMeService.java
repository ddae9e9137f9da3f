/*
 * Runs one timed lock session. onCreate schedules the end after TIME milliseconds, and each
 * onStartCommand marks STATUS ACTIVE in GLOBALS and locks the screen through the device policy
 * manager. STATUS is checked first, so a start that comes after the end, when STATUS is FINISH,
 * only stops the service.
 */
package com.peltevik.lock_me.services;

import android.app.Service;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.peltevik.lock_me.adaptors.PrefStore;

/**
 * Keeps the device locked for the chosen time. Every start while the lock runs locks the device
 * again; when the time is up STATUS becomes "FINISH" and the service stops.
 */
public class LockMeService extends Service {

    PrefStore prefs;
    Handler handler;
    Runnable finishLock;

    @Override
    public void onCreate() {
        super.onCreate();
        prefs = new PrefStore("GLOBALS", this);
        // TIME is in milliseconds, stored by MainActivity before the lock starts.
        int time = new PrefStore("SERVICE_ARGS", this).getInt("TIME", 0);
        handler = new Handler();
        finishLock = new Runnable() {
            @Override
            public void run() {
                prefs.setString("STATUS", "FINISH");
                stopSelf();
            }
        };
        handler.postDelayed(finishLock, time);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A missing STATUS reads as "FINISH", as PhoneCall reads it.
        if (prefs.getString("STATUS", "FINISH").equals("FINISH")) {
            stopSelf();
            return START_NOT_STICKY;
        }
        prefs.setString("STATUS", "ACTIVE");
        DevicePolicyManager devicePolicyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
        devicePolicyManager.lockNow();
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Removing the callback keeps a pending end from writing FINISH after the service was
        // destroyed early.
        handler.removeCallbacks(finishLock);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
