/*
 * Tests the OCR language pack screen. Tapping a pack either starts a download service, which the
 * test runs itself, or unzips a pack already downloaded. Once the pack's traineddata file is in
 * the tessdata folder, the pack becomes the current OCR language: its code goes to bc_prefs and
 * its display name to the default preferences. tap finds a row by display name, scrolls the list,
 * lays it out and clicks the row. waitForText and waitFor poll because the unzip runs on its own
 * thread.
 */
package com.telnotra.bcreader;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.telnotra.bcreader.models.LanguagePack;
import com.telnotra.bcreader.services.DownloadService;
import com.telnotra.bcreader.utils.StoragePaths;
import com.telnotra.bcreader.widgets.ArchProgressBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LanguagePacksTest extends AppTestBase {
    private static final String PERMISSION = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    @Test
    public void downloadGermanUnzipItAndSetIt() throws Exception {
        // Puts the German zip at the path the stub serves for that pack's download.
        germanZip(new File(stubData, "packs/0B6jYaBNOR6IaZnRoNmJtb0lGSjA"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSION);
        LanguageDownloader activity = Robolectric.buildActivity(LanguageDownloader.class).setup().get();
        List<LanguagePack> packs = activity.recyclerAdapter.mItemList;
        // The pack list must be sorted by display name.
        for (int i = 1; i < packs.size(); i++) {
            assertTrue(packs.get(i - 1).getDisplayName().compareTo(packs.get(i).getDisplayName()) <= 0);
        }

        View row = tap(activity, "German");
        // The row is scrolled away and shows another pack while the download runs.
        activity.recyclerAdapter.bindViewHolder(activity.recyclerView.getChildViewHolder(row), 0);
        // The activity only queues the service start, so the test runs the service itself.
        runService(activity);
        waitForText(activity, "German downloaded successfully");
        // The wedge shows progress in degrees: a full 360 at the end.
        assertEquals(360, ((ArchProgressBar) row.findViewById(R.id.archProgress)).getProgress(), 0);
        // The unzip writes the pack's file into tessdata.
        waitFor(new File(StoragePaths.tessdataFolder, "tessdata/deu.traineddata"));

        // Clicks the SET action shown after a successful download.
        GroupsTest.findText(activity.getWindow().getDecorView(), "SET").performClick();
        assertEquals("deu", activity.getSharedPreferences("bc_prefs", Context.MODE_PRIVATE).getString("current_language_ocr", null));
        assertEquals("German", PreferenceManager.getDefaultSharedPreferences(activity).getString("pref_ocr_language", null));
    }

    @Test
    public void aPackTheServerLacksFailsAfterTheRationaleAndTheGrant() throws Exception {
        // The permission is denied and a rationale is requested, so the tap must first show a
        // dialog explaining why.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(PERMISSION);
        LanguageDownloader activity = Robolectric.buildActivity(LanguageDownloader.class).setup().get();
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(PERMISSION, true);
        tap(activity, "Afrikaans");
        // Nothing starts while the permission is missing.
        assertNull(shadowOf(activity).getNextStartedService());
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // Accepting the rationale requests the permission with code 5, the code the result below
        // must carry.
        assertEquals(5, shadowOf(activity).getLastRequestedPermission().requestCode);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSION);
        // Delivers the grant the way the system would, which lets the tapped download go ahead.
        activity.onRequestPermissionsResult(5, new String[] {PERMISSION}, new int[] {PackageManager.PERMISSION_GRANTED});
        runService(activity);
        // The stub has no file for Afrikaans, so the download fails.
        waitForText(activity, "Afrikaans downloaded failed, please retry");
        // A failed download leaves nothing behind in the download folder.
        assertTrue(new File(StoragePaths.downloadFolder).list().length == 0);
    }

    @Test
    public void aPackAlreadyThereIsSetWithoutADownload() throws Exception {
        new File(StoragePaths.tessdataFolder, "tessdata").mkdirs();
        // French is already unpacked, so tapping it only sets it.
        new File(StoragePaths.tessdataFolder, "tessdata/fra.traineddata").createNewFile();
        // German is present as a zip that has already been downloaded, so tapping it only needs an
        // unzip.
        germanZip(new File(StoragePaths.downloadFolder, "deu.zip"));
        LanguageDownloader activity = Robolectric.buildActivity(LanguageDownloader.class).setup().get();
        android.content.SharedPreferences ocr = activity.getSharedPreferences("bc_prefs", Context.MODE_PRIVATE);

        tap(activity, "French");
        assertEquals("fra", ocr.getString("current_language_ocr", null));
        tap(activity, "German");
        waitFor(new File(StoragePaths.tessdataFolder, "tessdata/deu.traineddata"));
        // Polls up to 100 times at 50 ms, five seconds in all.
        for (int i = 0; i < 100 && !"deu".equals(ocr.getString("current_language_ocr", null)); i++) {
            Thread.sleep(50);  // the unzip thread sets the language once the file is out
        }
        assertEquals("deu", ocr.getString("current_language_ocr", null));
        assertEquals("German", PreferenceManager.getDefaultSharedPreferences(activity).getString("pref_ocr_language", null));
        // Neither tap started the download service.
        assertNull(shadowOf(activity).getNextStartedService());
        assertNotNull(GroupsTest.findText(activity.getWindow().getDecorView(), "German set as current language"));
    }

    /** The German pack: a zip holding Debian's deu.traineddata. */
    private static void germanZip(File zip) throws IOException {
        zip.getParentFile().mkdirs();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // The zip holds a single entry named after the file the unzip must produce.
            out.putNextEntry(new ZipEntry("deu.traineddata"));
            Files.copy(new File("/usr/share/tesseract-ocr/5/tessdata/deu.traineddata").toPath(), out);
        }
    }

    private static View tap(LanguageDownloader activity, String name) {
        int position = 0;
        // Linear search by display name; the name must be in the list.
        while (!activity.recyclerAdapter.mItemList.get(position).getDisplayName().equals(name)) {
            position++;
        }
        activity.recyclerView.scrollToPosition(position);
        // Scrolling alone binds no holder, and the layout pass is what creates it.
        GroupsTest.layout(activity);
        View row = activity.recyclerView.findViewHolderForAdapterPosition(position).itemView;
        row.findViewById(R.id.rootLayout).performClick();
        // Runs whatever the click posted, such as a dialog or a service start.
        shadowOf(getMainLooper()).idle();
        return row;
    }

    /** Runs the started service as Android would. */
    private static void runService(LanguageDownloader activity) {
        Intent intent = shadowOf(activity).getNextStartedService();
        assertEquals(DownloadService.class.getName(), intent.getComponent().getClassName());
        // The queued intent must target DownloadService. It is replayed through create and
        // startCommand with start id 1.
        Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1);
    }

    private static void waitForText(LanguageDownloader activity, String text) throws InterruptedException {
        // Polls up to 400 times at 50 ms, about 20 seconds, idling the main looper so posted
        // results reach the views.
        for (int i = 0; i < 400 && GroupsTest.findText(activity.getWindow().getDecorView(), text) == null; i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        assertNotNull(text, GroupsTest.findText(activity.getWindow().getDecorView(), text));
    }

    private static void waitFor(File file) throws InterruptedException {
        // Polls for up to ten seconds; no looper is idled here, since only a background thread is
        // awaited.
        for (int i = 0; i < 200 && !file.exists(); i++) {
            Thread.sleep(50);
        }
        assertTrue(file + " is missing", file.exists());
    }
}
