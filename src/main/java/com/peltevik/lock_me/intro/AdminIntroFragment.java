/*
 * Intro page that asks the user to make the app's Admin receiver a device administrator and
 * records the outcome as the ADMIN flag in the "GLOBALS" store. The button builds an
 * ACTION_ADD_DEVICE_ADMIN intent naming the Admin component. The result handler stores true or
 * false according to the result code for request 100.
 */
package com.peltevik.lock_me.intro;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.b.k;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.peltevik.lock_me.R;
import com.peltevik.lock_me.adaptors.Admin;
import com.peltevik.lock_me.adaptors.PrefStore;

public class AdminIntroFragment extends k {


    View rootView;
    DevicePolicyManager devicePolicyManager;
    ComponentName adminComponent;
    Button adminButton;
    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
         rootView=inflater.inflate(R.layout.intro_admin,container,false);
        adminButton= rootView.findViewById(R.id.admin);
        adminButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields are filled only when the button is tapped and are used only inside
                // this listener.
                devicePolicyManager= (DevicePolicyManager)c().getSystemService(Context.DEVICE_POLICY_SERVICE);
                adminComponent=new ComponentName(c(),Admin.class);
                Intent enable=new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
                // This text is shown to the user inside the system's device-admin confirmation
                // screen.
                enable.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION,"Lock Me may lock the device immediately.");
                enable.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN,adminComponent);
                // Request code 100 is the one the result handler below checks for.
                a(enable,100);
            }
        });

        return rootView;
    }

    @Override
    public void a(int requestCode, int resultCode, Intent data) {
        super.a(requestCode, resultCode, data);
        // Results for any other request code are ignored and leave ADMIN unchanged.
        if(requestCode==100)
        {
            // Any result other than RESULT_OK, including cancelling, stores false and overwrites
            // an earlier true.
            if(resultCode==Activity.RESULT_OK)
            {   new PrefStore("GLOBALS",b()).setBoolean("ADMIN",true);
                Snackbar.a(i(), "Successful...", Snackbar.LENGTH_SHORT).a();
            }
            else
         { new PrefStore("GLOBALS",b()).setBoolean("ADMIN",false);
                 Snackbar.a(i(), "Failed. Try again..", Snackbar.LENGTH_SHORT).a();}
        }
    }
}
