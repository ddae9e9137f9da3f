/*
 * Shows a dial screen that can be used while the device is locked: it dismisses the keyguard,
 * loads every contact phone number on a worker thread into a sorted list, and fills the number
 * field when a row is tapped. Tapping the call button starts a call and sets callInProgress. Five
 * seconds later, a timer starts LockMeService and closes the screen if the stored STATUS is
 * PAUSED. If the user leaves while the device is unlocked and no call was started, onPause starts
 * the service again. STATUS is shared with other code through the "GLOBALS" PrefStore.
 */
package com.peltevik.lock_me;

import android.app.KeyguardManager;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.b.a;
import android.support.v7.app.b;
import android.support.v7.app.c;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.peltevik.lock_me.adaptors.ImageUtils;
import com.peltevik.lock_me.adaptors.PrefStore;
import com.peltevik.lock_me.services.LockMeService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class PhoneCall extends c {

    FloatingActionButton callButton;
    EditText phoneNumberInput;
    /**
     * Set to true only when a call intent is started and never cleared here, so once a call is
     * placed onPause stops relocking for the rest of this instance.
     */
    boolean callInProgress;
    ListView contactsList;
    /**
     * Backs contactsAdapter and holds one map per phone number, keyed by "name" and "number" to
     * match the adapter's from-array; it is filled on the worker thread.
     */
    List<Map<String, String>> contacts;
    SimpleAdapter contactsAdapter;
    ProgressDialog progressDialog;
    PrefStore settings;

    /**
     * Runs on the worker thread started in onCreate. It reads contacts, then for each contact that
     * has a number it runs a second query for its phone rows and adds one entry per row. It sorts
     * the whole list and hands adapter wiring to the UI thread.
     */
    public void loadContacts() {

        contactsList = findViewById(R.id.contacts);
        contacts = new ArrayList<Map<String, String>>();
        // Each key lines up with the view id at the same index, so the name goes to text1 and the
        // number to text2; the item click handler below relies on text2 holding the number.
        contactsAdapter = new SimpleAdapter(this, contacts, android.R.layout.simple_list_item_2, new String[]{"name", "number"}, new int[]{android.R.id.text1, android.R.id.text2});
        ContentResolver contentResolver = getContentResolver();
        // A null projection returns all columns. The ascending DISPLAY_NAME order is later
        // replaced by the case-insensitive sort.
        Cursor cursor = contentResolver.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, ContactsContract.Contacts.DISPLAY_NAME + " ASC");


        // On an empty result moveToFirst returns false, so the loop is skipped and the cursor is
        // still closed below.
        if (cursor.moveToFirst()) {
            do {
                String id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));

                // HAS_PHONE_NUMBER is read as a string and parsed; contacts without a number skip
                // the per-contact phone query entirely.
                if (Integer.parseInt(cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))) > 0) {
                    // The "?" placeholder is bound to this contact's _ID, so only its own phone
                    // rows come back.
                    Cursor phoneCursor = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null);
                    int count = 0;
                    String name;
                    String no;
                    while (phoneCursor.moveToNext()) {

                        // The first number keeps the plain name and later ones get the running
                        // count, because count is incremented after naming; three numbers for
                        // "Ann" yield "Ann", "Ann(1)", "Ann(2)".
                        name = count > 0 ? cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME)) + "(" + count + ")" : cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                        ++count;

                        no = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("name", name);
                        map.put("number", no);
                        contacts.add(map);

                    }
                    phoneCursor.close();

                }

            }
            while (cursor.moveToNext());


        }
        cursor.close();

        Comparator<Map<String, String>> byName = new Comparator<Map<String, String>>() {
            @Override
            public int compare(Map<String, String> first, Map<String, String> second) {
                // Lowercasing both names orders "alice" before "Bob" regardless of case; a plain
                // prefix sorts first, so "Ann" precedes "Ann(1)".
                return (first.get("name").toLowerCase().compareTo(second.get("name").toLowerCase()));
            }
        };
        Collections.sort(contacts, byName);

        // The list was built off the UI thread, so the adapter is notified and attached only here.
        runOnUiThread(new Runnable() {                                                        //Update the list on the UI thread

            @Override
            public void run() {
                contactsAdapter.notifyDataSetChanged();
                contactsList.setAdapter(contactsAdapter);
                contactsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                        // The number is read back from the tapped row's text2 view rather than
                        // from the contacts list.
                        TextView number = view.findViewById(android.R.id.text2);
                        phoneNumberInput.setText(number.getText().toString());
                    }
                });

            }
        });


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);//To make Call during Locked-Mode
        setContentView(R.layout.call_screen);
        // The same "GLOBALS" store is read by the call timer for STATUS and is written by the
        // intro pages.
        settings = new PrefStore("GLOBALS", getApplicationContext());
        callButton = findViewById(R.id.call);
        // The dialog is indeterminate and cannot be cancelled, so it stays up until the worker
        // thread dismisses it after loadContacts returns.
        progressDialog = ProgressDialog.show(this, "LockMe", "Getting Contacts", true, false);
        progressDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {

                loadContacts();
                progressDialog.dismiss();
            }
        }).start();
        phoneNumberInput = findViewById(R.id.phone);
        callButton.setOnClickListener(new View.OnClickListener() {
            /*
            On Click implementation for fab(Call Button)
             */
            @Override
            public void onClick(View view) {
                // Inputs shorter than three characters are rejected, so "12" is refused and "112"
                // is dialled.
                if (phoneNumberInput.getText().length() < 3)
                    Snackbar.a(view, "Enter a valid phone no.", Snackbar.LENGTH_SHORT).a();

                else {

                    Intent callIntent = new Intent(Intent.ACTION_CALL);
                    callIntent.setData(Uri.parse("tel:" + phoneNumberInput.getText().toString()));
                    // Without the permission no call is made; the user has to tap again after
                    // granting it. Request code 101 is the one handled in
                    // onRequestPermissionsResult.
                    if (a.a(getApplicationContext(), android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {  //Checking For Permission Call Phone

                        // Runtime permission requests exist only from API 23; on older versions a
                        // missing permission leaves this tap with no effect.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                            requestPermissions(new String[]{android.Manifest.permission.CALL_PHONE}, 101);


                    } else {
                        /*
                        Give user time of 5 sec to adjust his phone,after 5sec locks the device by service
                    */
                        callInProgress = true;
                        // callInProgress is set just before this, so the onPause caused by the
                        // call screen taking over does not relock or finish.
                        startActivity(callIntent);
                        Toast.makeText(getApplicationContext(), "Device will be locked in 5 seconds and call will continue...", Toast.LENGTH_LONG).show();
                        Timer timer = new Timer();
                        TimerTask timerTask = new TimerTask() {
                            @Override
                            public void run() {
                                // This runs on the Timer's own thread. A missing value defaults to
                                // "FINISH", and only "PAUSED" triggers the relock. STATUS is then
                                // set to ACTIVE, so a later timer does not start the service
                                // again.
                                if (settings.getString("STATUS", "FINISH").equals("PAUSED")) {                               //Checking the stored STATUS of the Service
                                    startService(new Intent(PhoneCall.this, LockMeService.class));                              //After 5 Sec Locking Device
                                    finish();
                                    settings.setString("STATUS","ACTIVE");

                                }

                            }
                        };
                        // The 5000 ms delay matches the five seconds promised in the toast above.
                        timer.schedule(timerTask, 5000);
                    }
                }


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
        // Every item, including unknown ids, reports the event as handled by returning true.
        switch (item.getItemId()) {
            case R.id.aboutme: {

                // The about layout is inflated with no parent because it becomes the dialog's
                // content.
                View about = getLayoutInflater().inflate(R.layout.about_screen, null);
                ((ImageView) about.findViewById(R.id.jhbroslogo)).setImageBitmap(ImageUtils.processBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.jhbros_logo)));
                new b.a(this).a("About").b(about).c();
            }
            break;

            case R.id.exit: {
                finish();
            }
            break;
            default:
        }
        return true;
    }

    @Override
    protected void onPause() {
        // Both keyguard checks being false means no lock screen is currently shown or required.
        KeyguardManager keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        /*
        * Leaving this screen while the device is unlocked and no call was started locks the device again
        * */
        if (!keyguardManager.inKeyguardRestrictedInputMode() && !keyguardManager.isKeyguardLocked() && !callInProgress) {

            startService(new Intent(PhoneCall.this, LockMeService.class));
            finish();
        }
        // The superclass is called after the relock decision, including when finish has just been
        // requested.
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Codes 101 and 102 are handled the same way: only an empty or denied result produces the
        // message, and a grant does nothing until the call button is tapped again.
        if (requestCode == 101) {
            /*
            If Permission for calling is not granted, the user is told it is required
             */
            if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Snackbar.a(callButton, "Permission Required", Snackbar.LENGTH_SHORT).a();
            }
        } else if (requestCode == 102) {
            if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Snackbar.a(callButton, "Permission Required", Snackbar.LENGTH_SHORT).a();
            }
        }
    }
}
