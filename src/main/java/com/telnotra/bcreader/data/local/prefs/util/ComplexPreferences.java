/*
 * Stores a list of strings in the default SharedPreferences by joining it into one string with a
 * fixed separator and splitting it back apart on read.
 */
package com.telnotra.bcreader.data.local.prefs.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * This is for store List<String> in prefs.
 */
public class ComplexPreferences {

    private SharedPreferences preferences;

    public ComplexPreferences(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public void putListString(String key, List<String> stringList) {
        String[] myStringList = stringList.toArray(new String[stringList.size()]);
        // apply() commits asynchronously; a null list throws NullPointerException at size(), and
        // an item containing the separator would read back as several items.
        preferences.edit().putString(key, TextUtils.join("‚‗‚", myStringList)).apply();
    }

    public ArrayList<String> getListString(String key) {
        // A missing key yields an empty list; copying into a new ArrayList makes the result
        // resizable, unlike the fixed-size Arrays.asList view.
        return new ArrayList<String>(Arrays.asList(TextUtils.split(preferences.getString(key, ""), "‚‗‚")));
    }

}
