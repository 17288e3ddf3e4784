package com.telnotra.bcreader.data.local.prefs.util;

import android.content.SharedPreferences;

import java.util.Set;

/**
 * One string set stored under a fixed key. The set returned by get() belongs to
 * SharedPreferences and must not be modified; build a new set and pass it to set() instead.
 */
public class StringSetPreference {

    private final SharedPreferences preferences;
    private final String key;
    private final Set<String> defaultValue;

    public StringSetPreference(SharedPreferences preferences, String key, Set<String> defaultValue) {
        this.preferences = preferences;
        this.key = key;
        this.defaultValue = defaultValue;
    }

    public Set<String> get() {
        return preferences.getStringSet(key, defaultValue);
    }

    public void set(Set<String> value) {
        preferences.edit().putStringSet(key, value).apply();
    }
}
