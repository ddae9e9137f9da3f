/*
 * Registers a screen-on receiver while the service lives. When STATUS in GLOBALS is ACTIVE, it
 * sets STATUS to PAUSED and opens PhoneCall. STATUS is shared with LockMeService, which writes
 * ACTIVE on each start, so a pause lasts until that service is started again.
 */
package com.peltevik.lock_me.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.peltevik.lock_me.PhoneCall;
import com.peltevik.lock_me.adaptors.PrefStore;

/**
 * Watches the screen while it runs. When the screen turns on during a lock, the lock is paused
 * and the call screen opens, so that the locked user can only place a call.
 */
public class LockMeMonitor extends Service {

    PrefStore prefs;
    BroadcastReceiver screenReceiver;

    @Override
    public void onCreate() {
        super.onCreate();
        prefs = new PrefStore("GLOBALS", this);
        screenReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (prefs.getString("STATUS", "FINISH").equals("ACTIVE")) {
                    // PAUSED is stored before the activity starts, so later screen-on broadcasts
                    // in the same pause open no second call screen.
                    prefs.setString("STATUS", "PAUSED");
                    Intent callIntent = new Intent(LockMeMonitor.this, PhoneCall.class);
                    // An activity started from a service context needs NEW_TASK.
                    callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(callIntent);
                }
            }
        };
        // ACTION_SCREEN_ON is only delivered to receivers registered at run time.
        registerReceiver(screenReceiver, new IntentFilter(Intent.ACTION_SCREEN_ON));
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(screenReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
