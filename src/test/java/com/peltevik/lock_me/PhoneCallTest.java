/*
 * Robolectric tests of the PhoneCall screen shown while a lock is PAUSED. setUp installs
 * ContactsProvider for the contacts authority, adds three contacts (one with two numbers, one with
 * none) and opens the activity. The screen loads its list on a background thread, so contacts()
 * polls until the adapter appears. A call relocks after five seconds, by writing ACTIVE and
 * starting LockMeService, but only while STATUS is not FINISH; waitForRelock watches for that.
 */
package com.peltevik.lock_me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.widget.ListView;
import android.widget.TextView;

import com.peltevik.lock_me.adaptors.PrefStore;
import com.peltevik.lock_me.services.LockMeService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PhoneCallTest {

    final Application app = RuntimeEnvironment.getApplication();
    final PrefStore globals = new PrefStore("GLOBALS", app);
    ActivityController<PhoneCall> controller;
    PhoneCall call;
    ContactsProvider provider;

    @Before
    public void setUp() {
        // Registering under ContactsContract.AUTHORITY routes the activity's contact queries to
        // this provider.
        provider = Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        addContact("bob", "111", "222");
        addContact("Ann", "333");
        // Carl has no number, so he must not appear in the list.
        addContact("Carl");
        // PAUSED is the state LockMeMonitor stores when it opens this screen.
        globals.setString("STATUS", "PAUSED");
        controller = Robolectric.buildActivity(PhoneCall.class).setup();
        call = controller.get();
    }

    void addContact(String name, String... numbers) {
        ContentValues contact = new ContentValues();
        contact.put(ContactsContract.Contacts.DISPLAY_NAME, name);
        // The new contact's id is the last path segment of the returned URI, and it links each
        // phone row to that contact.
        Uri uri = app.getContentResolver().insert(ContactsContract.Contacts.CONTENT_URI, contact);
        for (String number : numbers) {
            ContentValues phone = new ContentValues();
            phone.put(Phone.CONTACT_ID, Long.parseLong(uri.getLastPathSegment()));
            phone.put(Phone.NUMBER, number);
            app.getContentResolver().insert(Phone.CONTENT_URI, phone);
        }
    }

    // Lets the contacts loader thread hand its list to the screen
    ListView contacts() throws InterruptedException {
        ListView list = call.findViewById(R.id.contacts);
        // Polls up to 500 times, 10 ms apart, which is about 5 s. Each idle runs the posted
        // hand-off on the main looper.
        for (int i = 0; i < 500 && list.getAdapter() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return list;
    }

    void typeAndCall(String number) {
        ((TextView) call.findViewById(R.id.phone)).setText(number);
        call.findViewById(R.id.call).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Waits past the 5 seconds after a call, until the relock has stored ACTIVE or could have
    void waitForRelock() throws InterruptedException {
        // 110 checks 50 ms apart give up to 5.5 s, just past the 5 s delay. When STATUS stays
        // FINISH the loop runs the full time before the asserts.
        for (int i = 0; i < 110 && !globals.getString("STATUS", "").equals("ACTIVE"); i++) Thread.sleep(50);
    }

    @Test
    public void callFromContactListRelocksAfterFiveSeconds() throws InterruptedException {
        ListView list = contacts();
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Map<?, ?> row = (Map<?, ?>) list.getAdapter().getItem(i);
            rows.add(row.get("name") + " " + row.get("number"));
        }
        // Ann comes before bob although bob was added first. bob's second number gets a (1)
        // suffix, and Carl, with no number, is left out.
        assertEquals("[Ann 333, bob 111, bob(1) 222]", rows.toString());
        // The provider recorded two phone cursors, and the screen must have closed each one after
        // loading.
        assertEquals(2, provider.phoneCursors.size());
        for (Cursor phones : provider.phoneCursors) assertTrue(phones.isClosed());
        // Clicking row 2 copies bob's second number into the phone field.
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        assertEquals("222", ((TextView) call.findViewById(R.id.phone)).getText().toString());

        // CALL_PHONE is granted just before the call, so ACTION_CALL is sent instead of a
        // permission request.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        typeAndCall("222");
        Intent dial = shadowOf(call).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:222", dial.getDataString());
        assertEquals("Device will be locked in 5 seconds and call will continue...", ShadowToast.getTextOfLatestToast());
        // After the 5 s delay the screen finishes, STATUS is ACTIVE again and LockMeService is
        // started to relock.
        waitForRelock();
        assertTrue(call.isFinishing());
        assertEquals("ACTIVE", globals.getString("STATUS", "FINISH"));
        assertEquals(LockMeService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void callButtonNeedsANumberAndThePermission() throws InterruptedException {
        contacts();
        // A two-digit number is rejected, while the five-digit one below passes this check.
        typeAndCall("12");
        assertEquals("Enter a valid phone no.", ShadowToast.getTextOfLatestToast());

        typeAndCall("12345");
        // Without CALL_PHONE, pressing call requests it with code 101, and a denied answer shows a
        // toast.
        assertEquals(101, shadowOf(call).getLastRequestedPermission().requestCode);
        call.onRequestPermissionsResult(101, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Permission Required", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noRelockOnceTheLockHasFinished() throws InterruptedException {
        contacts();
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        // FINISH stored after the screen opened means the lock ended in the meantime, so the call
        // must not relock.
        globals.setString("STATUS", "FINISH");
        typeAndCall("12345");
        waitForRelock();
        assertFalse(call.isFinishing());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void leavingWithoutACallRelocks() throws InterruptedException {
        contacts();
        // Pausing the screen without a call relocks at once, not after a delay.
        controller.pause();
        assertTrue(call.isFinishing());
        assertEquals(LockMeService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void menuExitClosesAtOnce() throws InterruptedException {
        contacts();
        // The menu's exit finishes the screen directly, with no confirmation dialog, unlike the
        // exit in MainActivity.
        shadowOf(call).clickMenuItem(R.id.exit);
        assertTrue(call.isFinishing());
    }
}
