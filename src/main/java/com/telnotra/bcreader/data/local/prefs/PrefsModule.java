/*
 * Builds the app's preference objects on a private SharedPreferences file named "bc_prefs". Each
 * typed wrapper pairs a key in that file with a default value; provideComplexPreferences takes the
 * Context instead. Every method constructs a new object per call. Changing a key string leaves any
 * value saved under the old key unread.
 */
package com.telnotra.bcreader.data.local.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.telnotra.bcreader.data.local.prefs.util.BooleanPreference;
import com.telnotra.bcreader.data.local.prefs.util.ComplexPreferences;
import com.telnotra.bcreader.data.local.prefs.util.IntPreference;
import com.telnotra.bcreader.data.local.prefs.util.StringPreference;
import com.telnotra.bcreader.data.local.prefs.util.StringSetPreference;

public class PrefsModule {

    PrefsRepository providePrefsRepository() {
        return new PrefsRepository();
    }

    SharedPreferences provideAppSharedPreferences(Context appContext) {
        // MODE_PRIVATE restricts the file to this app. Android returns the same SharedPreferences
        // instance for the same name within a process, so all wrappers built on it share one
        // backing store.
        return appContext.getSharedPreferences("bc_prefs", Context.MODE_PRIVATE);
    }

    StringSetPreference provideCookiesPreference(SharedPreferences preferences) {
        return new StringSetPreference(preferences, "cookies", null);
    }

    StringPreference providePurchaseData(SharedPreferences preferences) {
        // String wrappers here get null as their default, and "stored_data" and "stored_signature"
        // are separate entries.
        return new StringPreference(preferences, "stored_data", null);
    }

    StringPreference providePurchaseSignature(SharedPreferences preferences) {
        return new StringPreference(preferences, "stored_signature", null);
    }

    BooleanPreference provideShowTutorial(SharedPreferences preferences) {
        // This is the only boolean here with a default of true; "shown_tut", "imported_db",
        // "shown_migration" and "imported_paperdb" all default to false.
        return new BooleanPreference(preferences, "show_tutorial", true);
    }

    BooleanPreference provideShowImportCard(SharedPreferences preferences) {
        // Stored under the key "shown_tut", regardless of the method name.
        return new BooleanPreference(preferences, "shown_tut", false);
    }

    StringPreference provideUserCard(SharedPreferences preferences) {
        return new StringPreference(preferences, "shared_prefs_my_card", null);
    }

    IntPreference provideUserType(SharedPreferences preferences) {
        // Both integer preferences, this one and "cards_nr", default to 0.
        return new IntPreference(preferences, "stored_user_type", 0);
    }

    StringPreference provideUserEmail(SharedPreferences preferences) {
        return new StringPreference(preferences, "stored_user_email", null);
    }

    BooleanPreference provideDatabaseImported(SharedPreferences preferences) {
        return new BooleanPreference(preferences, "imported_db", false);
    }

    BooleanPreference provideShownMigration(SharedPreferences preferences) {
        return new BooleanPreference(preferences, "shown_migration", false);
    }

    IntPreference provideCardsRead(SharedPreferences preferences) {
        return new IntPreference(preferences, "cards_nr", 0);
    }

    BooleanPreference providePaperdbImported(SharedPreferences preferences) {
        return new BooleanPreference(preferences, "imported_paperdb", false);
    }

    ComplexPreferences provideComplexPreferences(Context context) {
        return new ComplexPreferences(context);
    }
}
