/*
 * Stores any object as a Gson JSON string under a key in the default SharedPreferences and reads
 * it back as a given class. putObject, getObject and remove all work on the one preferences
 * instance taken at construction.
 */
package com.bellavik;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;

/**
 * Keeps objects as JSON in the default SharedPreferences. A raw collection read back with
 * getObject holds Gson's own LinkedTreeMaps.
 */
public class TinyDB {

    private SharedPreferences preferences;

    public TinyDB(Context appContext) {
        preferences = PreferenceManager.getDefaultSharedPreferences(appContext);
    }

    public void putObject(String key, Object obj) {
        checkForNullKey(key);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a getObject right after this already sees the new JSON.
        preferences.edit().putString(key, new Gson().toJson(obj)).apply();
    }

    /**
     * Null when nothing is stored under key.
     */
    public Object getObject(String key, Class<?> classOfT) {
        String json = preferences.getString(key, null);
        if (json == null)
            return null;
        return new Gson().fromJson(json, classOfT);
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }

    public void checkForNullKey(String key) {
        if (key == null)
            throw new NullPointerException();
    }

    public void checkForNullValue(String value) {
        if (value == null)
            throw new NullPointerException();
    }
}
