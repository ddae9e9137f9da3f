package com.peltevik.lock_me;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.List;

/**
 * Test stand-in for Android's contacts provider, which Robolectric lacks. It keeps the contacts
 * (Contacts.CONTENT_URI: display_name) and numbers (Phone.CONTENT_URI: contact_id, data1) that a
 * test inserts in an in-memory database, and answers queries on those two URIs; a contact's
 * has_phone_number follows its numbers.
 */
public class ContactsProvider extends ContentProvider {

    SQLiteDatabase db;
    // The cursors handed out for numbers, so a test can see that each is closed
    final List<Cursor> phoneCursors = new ArrayList<Cursor>();

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE people (_id INTEGER PRIMARY KEY, display_name TEXT)");
        db.execSQL("CREATE TABLE phones (_id INTEGER PRIMARY KEY, contact_id INTEGER, data1 TEXT)");
        db.execSQL("CREATE VIEW contacts AS SELECT _id, display_name, EXISTS (SELECT 1 FROM phones"
                + " WHERE contact_id = people._id) AS has_phone_number FROM people");
        return true;
    }

    private boolean isPhones(Uri uri) {
        return uri.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        // Every URI but Phone.CONTENT_URI reads the contacts view, where Android's provider
        // rejects URIs it does not match.
        builder.setTables(isPhones(uri) ? "phones" : "contacts");
        Cursor cursor = builder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
        if (isPhones(uri)) phoneCursors.add(cursor);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, db.insert(isPhones(uri) ? "phones" : "people", null, values));
    }

    @Override
    public String getType(Uri uri) {
        // This gives no MIME type, where Android's provider gives one for each URI.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // This removes nothing, and update changes nothing, where Android's provider changes
        // matching rows.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
