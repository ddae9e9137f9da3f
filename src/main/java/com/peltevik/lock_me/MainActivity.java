/*
 * Shows the main screen, where the user picks a lock duration in minutes and starts a lock. On
 * creation it reads MAX_TIME from the GLOBALS store to cap a dial that starts at 15, and it starts
 * LockMeMonitor. The lock button applies three checks in order: the phone and contacts
 * permissions, the same setup flags IntroActivity checks, and a chosen time that is neither zero
 * nor above the cap. After that, a confirmation dialog sets STATUS to ACTIVE and starts
 * LockMeService, and the duration is written in milliseconds to a separate SERVICE_ARGS store. The
 * options menu offers an about dialog and an exit confirmation.
 */
package com.peltevik.lock_me;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.app.b;
import android.support.v7.app.c;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peltevik.lock_me.adaptors.ImageUtils;
import com.peltevik.lock_me.adaptors.PrefStore;
import com.peltevik.lock_me.services.LockMeMonitor;
import com.peltevik.lock_me.services.LockMeService;
import com.sdsmdg.harjot.crollerTest.Croller;

public class MainActivity extends c {

    Animation mainAnimation;
    Intent launchIntent;
    /**
     * prefs is the GLOBALS store holding setup flags, MAX_TIME and STATUS; servicePrefs is the
     * SERVICE_ARGS store that receives the lock duration.
     */
    PrefStore prefs,servicePrefs;
    RelativeLayout mainLayout ;
    Croller minutesPicker;
    FloatingActionButton lockButton;

    // Intro page of the first pending setup step, or -1 when setup is complete
    private int getSetupStep(){
        // Uses the same order as IntroActivity's copy, whose page numbers these values are, so the
        // two must change together. For example, all three flags set gives -1.
        return (!prefs.getBoolean("OPTIMIZATION",false)?1:
                !prefs.getBoolean("ADMIN",false)?2:
                        !prefs.getBoolean("DRAW",false)? 3:-1);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = new PrefStore("GLOBALS",this);
        servicePrefs = new PrefStore("SERVICE_ARGS",this);
        setContentView(R.layout.activity_main);
        mainLayout = findViewById(R.id.main_layout);
        mainAnimation = AnimationUtils.loadAnimation(this, R.anim.main);
        mainLayout.setAnimation(mainAnimation);
        // The intro's finish step stores MAX_TIME as 60; if the key is absent this reads 0, and
        // then every non-zero choice fails the cap check below.
        final int maxPic = prefs.getInt("MAX_TIME",0);
        // Started on every creation of this activity, before any lock is chosen.
        startService(new Intent(this, LockMeMonitor.class));
        minutesPicker = findViewById(R.id.minutes);
        // The dial tops out at maxPic and opens at 15 minutes; its label is rewritten with the
        // minute count on each progress callback.
        minutesPicker.setMax(maxPic);
        minutesPicker.setProgress(15);
        minutesPicker.setOnProgressChangedListener(new Croller.a() {
            @Override
            public void a(int progress) {
                minutesPicker.setLabel(progress + " Min.");
            }
        });

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        a(toolbar);

        f();
        launchIntent = getIntent();

        lockButton  = findViewById(R.id.lock);

        lockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Both permissions must already be granted. If either is missing, the user is
                // told, both permissions are requested under request code 101 on Android M and
                // later, where runtime requests exist, and the click ends here.
                if(android.support.v4.b.a.a(getApplicationContext(), Manifest.permission.CALL_PHONE)!= PackageManager.PERMISSION_GRANTED||
                        android.support.v4.b.a.a(getApplicationContext(), Manifest.permission.READ_CONTACTS)!= PackageManager.PERMISSION_GRANTED)
                {
                    Snackbar.a(v,"Please allow the permissions first",Snackbar.LENGTH_SHORT).a();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) requestPermissions(new String[]{Manifest.permission.CALL_PHONE, Manifest.permission.READ_CONTACTS}, 101);
                    return;
                }
                // SETUP is set back to true first because IntroActivity forwards straight here
                // when it reads false, which would send the user back without showing the intro.
                if(getSetupStep()!=-1){
                    prefs.setBoolean("SETUP",true);
                    startActivity(new Intent(MainActivity.this,IntroActivity.class));
                    finish();
                    Snackbar.a(v,"Complete the setup first",Snackbar.LENGTH_SHORT).a();
                    return;
                }
                // Progress is in minutes. Zero is rejected, and so is any value above maxPic, for
                // example 75 when the cap is 60.
                final int time = minutesPicker.getProgress();
                if(time == 0){
                    Snackbar.a(v,"Please specify a valid time...",Snackbar.LENGTH_SHORT).a();
                    return;
                }
                if(time > maxPic){
                    Snackbar.a(v,"You can lock for Maximum: "+maxPic+" Minutes",Snackbar.LENGTH_SHORT).a();
                    return;
                }
                // Only the Yes button marks the lock active and starts LockMeService; No just
                // closes the dialog.
                new b.a(MainActivity.this)
                        .a("Lock Me")
                        .b("Are you sure you want to lock for " + time + " Minutes? ")
                        .a(false)
                        .a("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                prefs.setString("STATUS", "ACTIVE");
                                startService(new Intent(MainActivity.this, LockMeService.class));

                            }
                        })
                        .b("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        })
                        .c();
                // Runs right after the dialog is shown, before either answer, and converts minutes
                // to milliseconds: 15 minutes becomes 15 × 60 × 1000 = 900000.
                servicePrefs.setInt("TIME", time * 60 * 1000);
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every path returns true, so any menu item counts as handled here.
        switch (item.getItemId()) {
            case R.id.aboutme:
                View view = this.getLayoutInflater().inflate(R.layout.about_screen, null);

                ImageView logoView = view.findViewById(R.id.jhbroslogo);
                // The logo is decoded from resources and passed through ImageUtils.processBitmap
                // before display.
                logoView.setImageBitmap(ImageUtils.processBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.jhbros_logo)));

                TextView versionView = view.findViewById(R.id.version);
                // Looks up this app's own package; on failure the stack trace is printed and the
                // version view keeps whatever text the layout gave it.
                try {
                    PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                    versionView.setText(pInfo.versionName);

                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                new b.a(this)
                        .a("About")
                        .b(view)
                        .c();
                break;
            case R.id.exit:
                // Exit finishes only this activity and only after Yes is pressed; nothing here
                // stops the services started earlier.
                new b.a(this)
                        .a("Lock Me")
                        .b("Are you sure you want to Exit? ")
                        .a(false)
                        .a("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        })
                        .b("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        })
                        .c();
                break;
        }
        return true;
    }


    @Override
    protected void onRestart() {
        super.onRestart();
    }

}
