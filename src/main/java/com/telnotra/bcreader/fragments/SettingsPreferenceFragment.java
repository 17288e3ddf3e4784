package com.telnotra.bcreader.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MenuItem;

import com.telnotra.bcreader.LanguageDownloader;
import com.telnotra.bcreader.R;
import com.telnotra.bcreader.utils.StoragePaths;
import com.nononsenseapps.filepicker.FilePickerActivity;
import com.nononsenseapps.filepicker.Utils;

public class SettingsPreferenceFragment extends PreferenceFragment implements Preference.OnPreferenceClickListener{

    SharedPreferences sharedPreferences;
    SharedPreferences.Editor prefsEditor;
    private String packageName;
    int FILE_CODE = 111;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings_preferences_fragment);

        // Requires a package_name argument; getStringResourceByName looks up the default_ strings
        // in that package.
        packageName = getArguments().getString("package_name");

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        prefsEditor = sharedPreferences.edit();

        // This also routes clicks on these rows to onPreferenceClick, which opens the picker or
        // the downloader.
        bindPreferenceSummaryToValue(findPreference("pref_export_folder"));
        bindPreferenceSummaryToValue(findPreference("pref_ocr_language"));

        Preference logout = findPreference("pref_acc_logout");
        logout.setOnPreferenceClickListener(this);
        Preference delete = findPreference("pref_acc_delete");
        delete.setOnPreferenceClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Values written directly through an editor, such as the folder from onActivityResult,
        // never fire the change listener, so summaries are refreshed here.
        updatePreferenceSummary(findPreference("pref_export_folder"));
        updatePreferenceSummary(findPreference("pref_ocr_language"));

        Log.d("TAG", "Res");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == FILE_CODE && resultCode == Activity.RESULT_OK) {
            Uri uri = data.getData();
            // Stores the path relative to external storage, e.g. /storage/emulated/0/Cards becomes
            // /Cards if externalStorage is /storage/emulated/0. replace removes every occurrence,
            // not only the leading one.
            prefsEditor.putString("pref_export_folder", Utils.getFileForUri(uri).getPath().replace(StoragePaths.externalStorage, ""));
            // commit writes synchronously, so the value is already stored when onResume reads it.
            prefsEditor.commit();

            Log.d("onActivityResult", uri.getPath());
        }
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        //Inspect the preference that has been clicked to decide what to do.
        switch (preference.getKey()) {
            case "pref_export_folder":
                openFilePicker();
                break;
            case "pref_ocr_language":
                Intent languageDownloader = new Intent(getActivity(), LanguageDownloader.class);
                startActivity(languageDownloader);
        }
        // Returning true marks every click as handled, including keys with no case.
        return true;
    }

    /**
     * A preference value change listener that updates the preference's summary to reflect its new value.
     */
    private Preference.OnPreferenceChangeListener sBindPreferenceSummaryToValueListener = new Preference.OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange(Preference preference, Object value) {
            String stringValue = value.toString();
            // List preferences show the display entry, not the stored value; a value with no entry
            // clears the summary.
            if (preference instanceof ListPreference) {
                ListPreference listPreference = (ListPreference) preference;
                int prefIndex = listPreference.findIndexOfValue(stringValue);
                if (prefIndex >= 0) {
                    preference.setSummary(listPreference.getEntries()[prefIndex]);
                } else {
                    preference.setSummary(null);
                }
            } else {
                // For other preferences, set the summary to the value's simple string representation.
                preference.setSummary(stringValue);
            }
            return true;
        }
    };

    /**
     * Binds a preference's summary to its value. More specifically, when the
     * preference's value is changed, its summary (line of text below the
     * preference title) is updated to reflect the value. The summary is also
     * immediately updated upon calling this method. The exact display format is
     * dependent on the type of preference.
     *
     * @see #sBindPreferenceSummaryToValueListener
     */
    private void bindPreferenceSummaryToValue(Preference preference) {
        // Set the listener to watch for value changes.
        preference.setOnPreferenceChangeListener(sBindPreferenceSummaryToValueListener);
        preference.setOnPreferenceClickListener(this);
        // Trigger the listener immediately with the preference's current value.
        String prefName = preference.getKey();
        // The listener is called by hand because setting it does not fire it; an unset key falls
        // back to the default_<key> string.
        sBindPreferenceSummaryToValueListener.onPreferenceChange(
                preference,
                PreferenceManager
                        .getDefaultSharedPreferences(preference.getContext())
                        .getString(prefName, getStringResourceByName(preference.getContext(),"default_" + prefName))
        );
    }

    @SuppressWarnings("ConstantConditions")
    private void updatePreferenceSummary(Preference preference) {
        String prefName = preference.getKey();
        preference.setSummary(
                PreferenceManager
                        .getDefaultSharedPreferences(preference.getContext())
                        .getString(prefName, getStringResourceByName(preference.getContext(),"default_" + prefName))
        );
    }

    private String getStringResourceByName(Context context, String aString) {
        // getIdentifier returns 0 when no string with that name exists, and getString(0) then
        // throws Resources.NotFoundException.
        int resId = context.getResources().getIdentifier(aString, "string", packageName);
        return context.getString(resId);
    }

    private void openFilePicker() {
        Intent i = new Intent(getActivity().getApplicationContext(), FilePickerActivity.class);

        // Pick a single directory, without creating new ones.
        i.putExtra("android.intent.extra.ALLOW_MULTIPLE", false);
        i.putExtra("nononsense.intent.ALLOW_CREATE_DIR", false);
        i.putExtra("nononsense.intent.MODE", 1);

        // Start in the external storage directory.
        i.putExtra("nononsense.intent.START_PATH",
                Environment.getExternalStorageDirectory().getPath());

        // The chosen folder returns through onActivityResult under FILE_CODE; other request codes
        // are ignored there.
        startActivityForResult(i, FILE_CODE);
    }
}
