package com.telnotra.bcreader;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.telnotra.bcreader.fragments.SettingsPreferenceFragment;

/**
 * Hosts the settings fragment, which needs the package_name argument.
 */
public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            SettingsPreferenceFragment fragment = new SettingsPreferenceFragment();
            Bundle args = new Bundle();
            args.putString("package_name", getPackageName());
            fragment.setArguments(args);
            getFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
        }
    }
}
