/*
 * Robolectric tests of a lock session between LockMeService and LockMeMonitor, which share STATUS
 * in GLOBALS. The service locks the keyguard and schedules the end, the monitor pauses the lock
 * when the screen turns on, and the end writes FINISH. setUp makes Admin an active device admin so
 * that lockNow is allowed, and stores a TIME of 60000 ms.
 */
package com.peltevik.lock_me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.peltevik.lock_me.adaptors.Admin;
import com.peltevik.lock_me.adaptors.PrefStore;
import com.peltevik.lock_me.services.LockMeMonitor;
import com.peltevik.lock_me.services.LockMeService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LockSessionTest {

    final Application app = RuntimeEnvironment.getApplication();
    final PrefStore globals = new PrefStore("GLOBALS", app);
    final KeyguardManager keyguard = app.getSystemService(KeyguardManager.class);

    // The admin that the intro activated, and a one-minute lock as the main screen stores it
    @Before
    public void setUp() {
        shadowOf(app.getSystemService(DevicePolicyManager.class)).setActiveAdmin(new ComponentName(app, Admin.class));
        new PrefStore("SERVICE_ARGS", app).setInt("TIME", 60000);
    }

    LockMeService start() {
        // create and then startCommand follow a first startService: onCreate schedules the end and
        // onStartCommand locks.
        return Robolectric.buildService(LockMeService.class, new Intent(app, LockMeService.class)).create().startCommand(0, 1).get();
    }

    @Test
    public void lockPausesWhenScreenTurnsOnAndEndsAfterItsTime() {
        // The monitor is created first so its screen-on receiver is registered before the
        // broadcast is sent.
        Robolectric.buildService(LockMeMonitor.class, new Intent(app, LockMeMonitor.class)).create().startCommand(0, 1);
        // STATUS starts as ACTIVE because FINISH, or no STATUS at all, makes the service stop
        // without locking.
        globals.setString("STATUS", "ACTIVE");
        LockMeService service = start();
        assertTrue(keyguard.isKeyguardLocked());
        assertEquals("ACTIVE", globals.getString("STATUS", "FINISH"));

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        // Idling delivers the broadcast to the receiver on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("PAUSED", globals.getString("STATUS", "FINISH"));
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(PhoneCall.class.getName(), call.getComponent().getClassName());
        assertTrue((call.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // Moving the looper clock on by one minute runs the end that was posted for the 60000 ms
        // in TIME.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertEquals("FINISH", globals.getString("STATUS", "ACTIVE"));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void startAfterTheTimeIsUpLocksNothing() {
        // With FINISH stored, onStartCommand stops before lockNow, so the keyguard stays unlocked.
        globals.setString("STATUS", "FINISH");
        LockMeService service = start();
        assertFalse(keyguard.isKeyguardLocked());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
