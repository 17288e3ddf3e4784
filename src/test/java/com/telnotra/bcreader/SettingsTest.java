/*
 * Opens Settings from the drawer on the main screen, builds SettingsActivity from the intent that
 * was started, and checks the summaries of the export folder and OCR language preferences. The
 * folder is changed through a FilePickerActivity result that carries a FileProvider uri. The
 * language is changed by clicking its row, expecting LanguageDownloader to start, and then writing
 * the preference directly. Both summaries are checked again after the controller is paused and
 * resumed.
 */
package com.telnotra.bcreader;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.support.v4.content.FileProvider;
import android.widget.ListView;

import com.nononsenseapps.filepicker.FilePickerActivity;
import com.telnotra.bcreader.presentation.screen.main.MainActivity;
import com.telnotra.bcreader.utils.StoragePaths;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends AppTestBase {

    @Test
    public void drawerOpensSettingsWithExportFolderAndOcrLanguage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        GroupsTest.layout(main);
        // click() climbs from the "Settings" text up to its drawer row before clicking.
        click(GroupsTest.findText(main.getWindow().getDecorView(), "Settings"));
        Intent intent = GroupsTest.nextStarted(main, SettingsActivity.class);
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class, intent).setup();
        SettingsActivity settings = controller.get();
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
        assertEquals("/BusinessCardReader", fragment.findPreference("pref_export_folder").getSummary());
        assertEquals("English", fragment.findPreference("pref_ocr_language").getSummary());

        // Rows: General, export folder, OCR language, Account, log out, delete
        ListView list = settings.findViewById(android.R.id.list);
        // Position 1 is the export folder row in the row order noted above; it must start
        // FilePickerActivity.
        list.performItemClick(null, 1, 1);
        Intent picker = GroupsTest.nextStarted(settings, FilePickerActivity.class);
        // The folder is created first, so the picker's answer points at a folder that exists.
        File folder = new File(StoragePaths.externalStorage, "Cards");
        folder.mkdirs();
        // The picker answers with a uri of its own provider, as its FilePickerFragment.toUri makes it.
        Intent picked = new Intent().setData(FileProvider.getUriForFile(settings, settings.getPackageName() + ".provider", folder));
        shadowOf(settings).receiveResult(picker, Activity.RESULT_OK, picked);

        // Position 2 is the OCR language row, which starts LanguageDownloader; the new language is
        // then written straight into the default preferences.
        list.performItemClick(null, 2, 2);
        GroupsTest.nextStarted(settings, LanguageDownloader.class);
        PreferenceManager.getDefaultSharedPreferences(settings).edit().putString("pref_ocr_language", "German").commit();
        // The summaries are checked only after pause and resume, with the expected "/Cards" taken
        // relative to external storage.
        controller.pause().resume();
        assertEquals("/Cards", fragment.findPreference("pref_export_folder").getSummary());
        assertEquals("German", fragment.findPreference("pref_ocr_language").getSummary());
    }

    /**
     * Climbs to the child of a RecyclerView, so the click lands on the whole row; the view must
     * sit inside a RecyclerView for the loop to stop.
     */
    private static void click(android.view.View view) {
        while (!(view.getParent() instanceof android.support.v7.widget.RecyclerView)) {
            view = (android.view.View) view.getParent();
        }
        view.performClick();
        shadowOf(getMainLooper()).idle();
    }
}
