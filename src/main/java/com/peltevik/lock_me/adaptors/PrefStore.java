/*
 * Wraps one private SharedPreferences file so callers read and write typed values by key. Every
 * PrefStore built with the same name works on the same data, which is how the services, activities
 * and tests share STATUS and TIME.
 */
package com.peltevik.lock_me.adaptors;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A named SharedPreferences store. Each write is applied at once.
 */
public class PrefStore {

    SharedPreferences preferences;

    public PrefStore(String name, Context context) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void setBoolean(String key, boolean value) {
        // apply changes the in-memory values at once and writes to disk in the background, so
        // another PrefStore of the same name reads the new value right away.
        preferences.edit().putBoolean(key, value).apply();
    }

    public void setInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public void setString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
