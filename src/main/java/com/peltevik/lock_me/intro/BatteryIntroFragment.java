/*
 * Intro page that asks the system to exempt this app from battery optimization and keeps the
 * answer as the OPTIMIZATION flag in the "GLOBALS" store. On API 23 and later, the button opens
 * the system request and at once records the current exemption state. The result handler then
 * records the state again after the user answers. Older versions have no such setting, so the flag
 * is simply set to true.
 */
package com.peltevik.lock_me.intro;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.b.k;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.peltevik.lock_me.R;
import com.peltevik.lock_me.adaptors.PrefStore;

public class BatteryIntroFragment extends k {


    View rootView;
    Button optimizeButton;
    PowerManager powerManager;
    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView=inflater.inflate(R.layout.intro_battryoptimize,container,false);
        optimizeButton= rootView.findViewById(R.id.optimize);
        optimizeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
                    // The package name is written as a literal, so it must equal the app's actual
                    // package for the request and the later check to refer to this app.
                    Intent intent=new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                    intent.setData(Uri.parse("package:"+"com.peltevik.lock_me"));
                    // Request code 100 is the one the result handler below reacts to.
                    a(intent,100);
                    powerManager=(PowerManager) b().getSystemService(Context.POWER_SERVICE);
                    // The flag stored now is the state before the user answers; the result
                    // handler below stores the answer.
                    if(!powerManager.isIgnoringBatteryOptimizations("com.peltevik.lock_me"))
                    { new PrefStore("GLOBALS",b()).setBoolean("OPTIMIZATION",false);
                        Snackbar.a(rootView, "Battery not Optimized !!!", Snackbar.LENGTH_SHORT).a();
                    }
                    else {  Snackbar.a(rootView, "Battery is optimization !!!", Snackbar.LENGTH_SHORT).a();
                        new PrefStore("GLOBALS",b()).setBoolean("OPTIMIZATION",true);
                    }
                }
                else {  Snackbar.a(rootView, "Battery optimization Ignored !!!", Snackbar.LENGTH_SHORT).a();
                    new PrefStore("GLOBALS",b()).setBoolean("OPTIMIZATION",true);
                }


            }
        });
        return rootView;
    }

    @Override
    public void a(int requestCode, int resultCode, Intent data) {
        super.a(requestCode, resultCode, data);
        // Back from the system dialog, the flag follows isIgnoringBatteryOptimizations.
        if(requestCode==100)
        {   boolean ignoring=((PowerManager) b().getSystemService(Context.POWER_SERVICE)).isIgnoringBatteryOptimizations("com.peltevik.lock_me");
            new PrefStore("GLOBALS",b()).setBoolean("OPTIMIZATION",ignoring);
            Snackbar.a(rootView, ignoring ? "Battery is optimization !!!" : "Battery not Optimized !!!", Snackbar.LENGTH_SHORT).a();
        }
    }
}
