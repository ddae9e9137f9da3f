/*
 * Intro page for the draw-over-other-apps permission, stored as the DRAW flag in the "GLOBALS"
 * store. On API 23 and later, the button opens the system overlay settings for this package. When
 * the user returns, the real permission is read with canDrawOverlays. Older versions record DRAW
 * as true directly on tap.
 */
package com.peltevik.lock_me.intro;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.b.k;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.peltevik.lock_me.R;
import com.peltevik.lock_me.adaptors.PrefStore;

public class OverlayIntroFragment extends k {

    View rootView;
    Button drawButton;
    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView=inflater.inflate(R.layout.intro_draw,container,false);
        drawButton=rootView.findViewById(R.id.draw);
        drawButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
                a(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,Uri.parse("package:"+"com.peltevik.lock_me")),100);
            }else{
                new PrefStore("GLOBALS",b()).setBoolean("DRAW",true);
                Snackbar.a(rootView, "Enabled !!!", Snackbar.LENGTH_SHORT).a();
            }

        }
    });
        return rootView;
    }

    @Override
    public void a(int requestCode, int resultCode, Intent data) {
        super.a(requestCode, resultCode, data);
        // Neither the request code nor the result code is checked; DRAW is set from
        // canDrawOverlays on any result. Below API 23 nothing is stored here because the tap
        // already set it.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
            if (Settings.canDrawOverlays(b())){
                new PrefStore("GLOBALS",b()).setBoolean("DRAW",true);
                Snackbar.a(rootView, "Enabled !!!", Snackbar.LENGTH_SHORT).a();
            }
            else {
                new PrefStore("GLOBALS",b()).setBoolean("DRAW",false);
                Snackbar.a(rootView, "Failed. Try again!!!", Snackbar.LENGTH_SHORT).a();

            }
        }
    }
}
