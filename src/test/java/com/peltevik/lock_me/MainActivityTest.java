/*
 * Robolectric tests of the main screen, starting with every setup step true, SETUP false, MAX_TIME
 * 60, and CALL_PHONE and READ_CONTACTS granted. They drive the minutes dial (a Croller), the lock
 * button and its confirmation dialog, and the options menu. Results are read from the GLOBALS and
 * SERVICE_ARGS stores and from the services and activities that were started.
 */
package com.peltevik.lock_me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltevik.lock_me.adaptors.PrefStore;
import com.peltevik.lock_me.services.LockMeMonitor;
import com.peltevik.lock_me.services.LockMeService;
import com.sdsmdg.harjot.crollerTest.Croller;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    final Application app = RuntimeEnvironment.getApplication();
    final PrefStore globals = new PrefStore("GLOBALS", app);
    MainActivity main;
    Croller minutes;

    // The state that the intro leaves behind
    @Before
    public void setUp() {
        for (String step : new String[]{"OPTIMIZATION", "ADMIN", "DRAW"}) globals.setBoolean(step, true);
        globals.setBoolean("SETUP", false);
        globals.setInt("MAX_TIME", 60);
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.READ_CONTACTS);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        minutes = main.findViewById(R.id.minutes);
    }

    AlertDialog press(int viewId) {
        main.findViewById(viewId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Returns the latest dialog, which is an older one if the press opened none; callers that
        // expect a toast ignore it.
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    void answer(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void confirmedLockStartsTheService() {
        // Creating the activity has already started LockMeMonitor.
        assertEquals(LockMeMonitor.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(60, minutes.getMax());
        // The dial opens at 15 minutes.
        assertEquals(15, minutes.getProgress());
        minutes.setProgress(1);
        // The content description follows the progress, in minutes.
        assertEquals("1 Min.", minutes.getContentDescription());

        AlertDialog dialog = press(R.id.lock);
        assertEquals("Are you sure you want to lock for 1 Minutes? ", shadowOf(dialog).getMessage().toString());
        // TIME is stored in milliseconds when the dialog opens, before it is confirmed: 1 minute
        // gives 60000.
        assertEquals(60000, new PrefStore("SERVICE_ARGS", app).getInt("TIME", 0));
        answer(dialog, DialogInterface.BUTTON_POSITIVE);
        // ACTIVE must be stored before LockMeService starts, or its first start would read FINISH
        // and stop without locking.
        assertEquals("ACTIVE", globals.getString("STATUS", "FINISH"));
        assertEquals(LockMeService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void lockButtonChecksPermissionsThenSetupThenTime() {
        // Progress 0 with everything else in place gives only the time toast. The later presses
        // keep the time at 0, which shows the permission and setup checks run before the time
        // check.
        minutes.setProgress(0);
        press(R.id.lock);
        assertEquals("Please specify a valid time...", ShadowToast.getTextOfLatestToast());

        shadowOf(app).denyPermissions(Manifest.permission.READ_CONTACTS);
        press(R.id.lock);
        assertEquals("Please allow the permissions first", ShadowToast.getTextOfLatestToast());
        // A missing permission also triggers a permission request with code 101.
        assertEquals(101, shadowOf(main).getLastRequestedPermission().requestCode);

        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        globals.setBoolean("ADMIN", false);
        press(R.id.lock);
        // A missing setup step writes SETUP true again and returns to the intro, finishing the
        // main screen.
        assertTrue(globals.getBoolean("SETUP", false));
        assertEquals(IntroActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void menuShowsAboutAndAsksBeforeExit() {
        // Native graphics let the test read real pixels from the about logo.
        shadowOf(main).clickMenuItem(R.id.aboutme);
        AlertDialog about = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("About", shadowOf(about).getTitle().toString());
        assertEquals("1.0", ((TextView) about.findViewById(R.id.version)).getText().toString());
        Bitmap logo = ((BitmapDrawable) ((ImageView) about.findViewById(R.id.jhbroslogo)).getDrawable()).getBitmap();
        // Alpha 0 at the corner and 255 at the centre is what a circle crop like
        // ImageUtils.processBitmap leaves.
        assertEquals(0, logo.getPixel(0, 0) >>> 24);
        assertEquals(0xFF, logo.getPixel(logo.getWidth() / 2, logo.getHeight() / 2) >>> 24);

        shadowOf(main).clickMenuItem(R.id.exit);
        AlertDialog exit = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to Exit? ", shadowOf(exit).getMessage().toString());
        // Confirming the exit dialog finishes the activity.
        answer(exit, DialogInterface.BUTTON_POSITIVE);
        assertTrue(main.isFinishing());
    }
}
