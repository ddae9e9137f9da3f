/*
 * Robolectric tests of the intro pager, which has five pages with dot indicators, Next and Skip
 * buttons, and three setup steps: battery exemption, device admin and overlay permission. Each
 * step stores its result as a boolean in GLOBALS. Finish passes only when OPTIMIZATION, ADMIN and
 * DRAW are all true; it then writes SETUP false and MAX_TIME, and opens MainActivity. Every test
 * enters through the manifest launcher with launch(), and each click idles the main looper so
 * posted work runs before the asserts.
 */
package com.peltevik.lock_me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltevik.lock_me.adaptors.Admin;
import com.peltevik.lock_me.adaptors.PrefStore;
import com.peltevik.lock_me.intro.BatteryIntroFragment;
import com.peltevik.lock_me.intro.WelcomeIntroFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest {

    final Application app = RuntimeEnvironment.getApplication();
    final PrefStore globals = new PrefStore("GLOBALS", app);

    // Starts the launcher activity of the manifest, as Android does
    Activity launch() throws Exception {
        // Starting from the launch intent also tests which activity the manifest makes the
        // launcher.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // asSubclass throws ClassCastException if the launcher class is not an Activity.
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs create, start, resume and visible in that order.
        Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    Object page(Activity activity) {
        // The fragment found under the pager's id is taken as the page on show.
        return activity.getFragmentManager().findFragmentById(R.id.viewPager);
    }

    @Test
    public void walkthroughFinishesIntoMainScreen() throws Exception {
        Activity intro = launch();
        assertTrue(intro instanceof IntroActivity);
        LinearLayout dots = intro.findViewById(R.id.dots);
        assertEquals(5, dots.getChildCount());
        // The first dot is tinted with the accent colour, which marks page 0 as current.
        assertEquals(intro.getColor(R.color.colorAccent), ((TextView) dots.getChildAt(0)).getCurrentTextColor());
        assertTrue(page(intro) instanceof WelcomeIntroFragment);
        // Skip is hidden on the welcome page and shown from page 1 on.
        assertEquals(View.GONE, intro.findViewById(R.id.skip).getVisibility());

        click(intro, R.id.next);
        assertTrue(page(intro) instanceof BatteryIntroFragment);
        assertEquals(View.VISIBLE, intro.findViewById(R.id.skip).getVisibility());
        click(intro, R.id.skip);
        assertTrue(page(intro) instanceof WelcomeIntroFragment);

        // Four Next clicks from page 0 reach the last page, index 4, where Next reads Finish.
        for (int i = 0; i < 4; i++) click(intro, R.id.next);
        assertEquals("Finish", ((Button) intro.findViewById(R.id.next)).getText().toString());
        globals.setBoolean("OPTIMIZATION", true);
        globals.setBoolean("ADMIN", true);
        globals.setBoolean("DRAW", true);
        click(intro, R.id.next);
        // A default of true makes this assert fail unless SETUP was actually written as false.
        assertFalse(globals.getBoolean("SETUP", true));
        // MainActivity uses MAX_TIME as the top of its minutes dial, as MainActivityTest checks.
        assertEquals(60, globals.getInt("MAX_TIME", 0));
        assertEquals(MainActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        assertTrue(intro.isFinishing());

        // With SETUP now false, a second launch skips the intro and forwards straight to
        // MainActivity.
        Activity again = launch();
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void finishSendsToFirstMissingStepInPageOrder() throws Exception {
        Activity intro = launch();
        // Reach the last page, then press Finish with none of the steps done.
        for (int i = 0; i < 4; i++) click(intro, R.id.next);
        String[] steps = {"OPTIMIZATION", "ADMIN", "DRAW"};
        String[] messages = {"Ignore Battery optimization first..", "Activate Device Admin first", "Allow drawing on apps.."};
        for (int step = 0; step < 3; step++) {
            // Each rejected Finish sends the pager back to the first missing step, page step + 1
            // (battery 1, admin 2, overlay 3), and toasts that step's message.
            click(intro, R.id.next);
            assertEquals(step + 1, ((android.support.v4.view.ViewPager) intro.findViewById(R.id.viewPager)).getCurrentItem());
            assertEquals(messages[step], ShadowToast.getTextOfLatestToast());
            // Marking the step done and walking back to page 4 sets up the next Finish, which then
            // fails on the following step. For step 0 the pager is on page 1, and three clicks
            // return it to 4.
            globals.setBoolean(steps[step], true);
            for (int i = step + 1; i < 4; i++) click(intro, R.id.next);
        }
        // SETUP was never written false, because no Finish passed all three checks.
        assertTrue(globals.getBoolean("SETUP", true));
    }

    @Test
    public void batteryStepStoresTheExemption() throws Exception {
        Activity intro = launch();
        // One Next reaches the battery page.
        click(intro, R.id.next);
        PowerManager power = app.getSystemService(PowerManager.class);
        click(intro, R.id.optimize);
        Intent request = shadowOf(intro).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, request.getAction());
        assertEquals("package:com.peltevik.lock_me", request.getDataString());
        // While the app is still optimized, pressing the button leaves OPTIMIZATION false and
        // shows a warning toast, before any dialog result comes back.
        assertFalse(globals.getBoolean("OPTIMIZATION", true));
        assertEquals("Battery not Optimized !!!", ShadowToast.getTextOfLatestToast());

        // The user grants the exemption in the system dialog
        shadowOf(power).setIgnoringBatteryOptimizations("com.peltevik.lock_me", true);
        // Once the package is exempt, the returned result stores OPTIMIZATION true.
        shadowOf(intro).receiveResult(request, Activity.RESULT_OK, null);
        assertTrue(globals.getBoolean("OPTIMIZATION", false));
        // After the flag is reset, a press while already exempt stores true on the press itself
        // and shows a different toast.
        globals.setBoolean("OPTIMIZATION", false);
        click(intro, R.id.optimize);
        assertTrue(globals.getBoolean("OPTIMIZATION", false));
        assertEquals("Battery is optimization !!!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void adminStepStoresTheResult() throws Exception {
        Activity intro = launch();
        // Two Next clicks reach the admin page.
        for (int i = 0; i < 2; i++) click(intro, R.id.next);
        click(intro, R.id.admin);
        ShadowActivity.IntentForResult request = shadowOf(intro).getNextStartedActivityForResult();
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, request.intent.getAction());
        assertEquals(new ComponentName(app, Admin.class), request.intent.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));
        // Request code 100 is what ties the returned result to the admin request.
        assertEquals(100, request.requestCode);

        shadowOf(intro).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertTrue(globals.getBoolean("ADMIN", false));
        assertEquals("Successful...", ShadowToast.getTextOfLatestToast());
        // A cancelled result writes ADMIN false again, so the flag follows the latest answer
        // instead of staying true.
        shadowOf(intro).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertFalse(globals.getBoolean("ADMIN", true));
        assertEquals("Failed. Try again..", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void overlayStepStoresThePermission() throws Exception {
        Activity intro = launch();
        // Three Next clicks reach the overlay page.
        for (int i = 0; i < 3; i++) click(intro, R.id.next);
        click(intro, R.id.draw);
        Intent request = shadowOf(intro).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, request.getAction());
        assertEquals("package:com.peltevik.lock_me", request.getDataString());

        ShadowSettings.setCanDrawOverlays(true);
        // Even a cancelled result stores DRAW true here, so the flag follows
        // Settings.canDrawOverlays, which the shadow now reports as true, and not the result code.
        shadowOf(intro).receiveResult(request, Activity.RESULT_CANCELED, null);
        assertTrue(globals.getBoolean("DRAW", false));
        assertEquals("Enabled !!!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void appFontIsTheMonospaceFace() throws Exception {
        Activity intro = launch();
        // MONOSPACE must equal the face built from fonts/mainapp.ttf, and the Next button must
        // draw its text with it.
        assertEquals(Typeface.createFromAsset(intro.getAssets(), "fonts/mainapp.ttf"), Typeface.MONOSPACE);
        assertEquals(Typeface.MONOSPACE, ((TextView) intro.findViewById(R.id.next)).getTypeface());
    }
}
