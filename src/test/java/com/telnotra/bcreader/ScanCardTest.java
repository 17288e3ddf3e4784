/*
 * Drives a whole scan through MainActivity under Robolectric, from the camera button to the card
 * at the top of the list. Each test first builds the main screen with camera and storage
 * permissions granted. scan() then plays the camera and crop screens and pumps the main looper
 * until the TaskFragment tagged "task_fragment" stops running. It returns the first item of the
 * RecyclerAdapter's filtered list, or null when that list is empty. The tests check the returned
 * BusinessCard, the files left under StoragePaths.tessdataFolder, and texts found anywhere in the
 * window by the recursive showsText walk.
 */
package com.telnotra.bcreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telnotra.bcreader.fragments.TaskFragment;
import com.telnotra.bcreader.models.BusinessCard;
import com.telnotra.bcreader.presentation.screen.main.MainActivity;
import com.telnotra.bcreader.recyclerview.RecyclerAdapter;
import com.telnotra.bcreader.utils.StoragePaths;
import com.telnotra.bcreader.utils.Utils;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Arrays;

/** The scan as a user runs it: camera button, photo, crop, OCR, address lookup, the card at the top. */
public class ScanCardTest extends AppTestBase {

    @Test
    public void scannedCardAppearsAtTopWithDetailsAndAddressAndIsSaved() throws Exception {
        MainActivity activity = startMain();
        BusinessCard card = scan(activity, image("Jane Doe", "+44 20 7946 0958", "(555) 123-4567",
                "jane.doe@example.com", "www.example.com", "221B Baker Street, London"));

        // The two phones come back in the order they were written onto the image, and each format
        // is kept as printed.
        assertEquals(Arrays.asList("+44 20 7946 0958", "(555) 123-4567"), card.phones);
        assertEquals(Arrays.asList("jane.doe@example.com"), card.emails);
        assertEquals(Arrays.asList("www.example.com"), card.websites);
        // The address comes from the lookup, not the printed line: its label gains the country,
        // and its coordinates are compared within 0.001.
        assertEquals(1, card.addresses.size());
        assertEquals("221B Baker Street, London, United Kingdom", card.addresses.get(0).getLabel());
        assertEquals(51.5238f, card.addresses.get(0).getLat(), 0.001f);
        assertEquals(-0.1586f, card.addresses.get(0).getLon(), 0.001f);
        // The progress view must be hidden once the OCR task has ended.
        assertEquals(View.GONE, activity.findViewById(R.id.ocr_progress).getVisibility());

        // The crop is the card's photo, the camera's photo is gone, and the card is saved beside its photo.
        File folder = new File(StoragePaths.tessdataFolder, "businesscards");
        // The crop result is named "card_…", while a leftover camera file would start with
        // "photo_", so a count of zero shows the camera photo was removed.
        assertTrue(card.photo_file.startsWith("card_"));
        assertTrue(new File(folder, card.photo_file).isFile());
        assertEquals(0, folder.list((d, n) -> n.startsWith("photo_")).length);
        // The data file takes the photo's name without its extension plus ".data", so "card_x.jpg"
        // is saved beside it as "card_x.data".
        BusinessCard saved = new Gson().fromJson(Utils.getJSONFromFile(
                new File(folder, Utils.removeExtension(card.photo_file) + ".data")), BusinessCard.class);
        assertEquals(card.phones, saved.phones);
        assertEquals("221B Baker Street, London, United Kingdom", saved.addresses.get(0).getLabel());
    }

    @Test
    public void unreadableImageIsReportedAndAddsNoCard() throws Exception {
        MainActivity activity = startMain();
        // The file has a .jpg name but holds plain text, so it cannot be decoded; scan() then
        // finds an empty list and returns null.
        File notAnImage = File.createTempFile("card", ".jpg");
        Files.write(notAnImage.toPath(), "not a photo".getBytes("UTF-8"));
        assertNull(scan(activity, notAnImage));
        assertTrue(showsText(activity.getWindow().getDecorView(), activity.getString(R.string.ocr_unreadable_image)));
    }

    @Test
    public void cardWithoutDetailsIsAddedEmptyAndAMissingLanguagePackFallsBackToEnglish() throws Exception {
        MainActivity activity = startMain();
        // With no details, phones and websites come back as empty lists while emails and addresses
        // stay null, and the asserts pin down that difference.
        BusinessCard empty = scan(activity, image("Thank you"));
        assertTrue(empty.phones.isEmpty());
        assertNull(empty.emails);
        assertTrue(empty.websites.isEmpty());
        assertNull(empty.addresses);

        // commit() writes synchronously, so the next scan already reads "deu"; the test expects no
        // pack for it and a fallback to English.
        activity.getSharedPreferences("bc_prefs", Context.MODE_PRIVATE).edit()
                .putString("current_language_ocr", "deu").commit();
        BusinessCard card = scan(activity, image("Max Mustermann", "max@example.com"));
        assertEquals(Arrays.asList("max@example.com"), card.emails);
        // Both cards scanned in this test are in the list, the empty one included.
        assertEquals(2, list(activity).getItemCount());
        assertTrue(showsText(activity.getWindow().getDecorView(), "Language pack not found. Using English for now"));
    }

    private static MainActivity startMain() {
        // Permissions are granted before the activity is built, so they hold from its first
        // lifecycle calls.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static File image(String... lines) throws Exception {
        // Only the temp file's name and location come from createTempFile; cardImage fills it with
        // the given lines.
        return cardImage(File.createTempFile("card", ".jpg"), lines);
    }

    /**
     * Clicks the camera button, acts as the camera (writes the photo where the intent asks), runs the crop
     * screen and hands its result back, waits for the OCR task, and returns the card at the top of the list.
     */
    private static BusinessCard scan(MainActivity activity, File photo) throws Exception {
        activity.findViewById(R.id.fab_open_camera).performClick();
        // Activities started before the camera are skipped, and each one skipped is used up from
        // the queue.
        IntentForResult camera = nextStarted(activity, MediaStore.ACTION_IMAGE_CAPTURE);
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Acts as the camera: the photo bytes go to the uri the intent named as EXTRA_OUTPUT.
        try (OutputStream out = activity.getContentResolver().openOutputStream(output)) {
            out.write(Files.readAllBytes(photo.toPath()));
        }
        // The result carries no data, because the photo already sits at the output uri.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);

        // The next activity started for a result is taken whatever its action, and it must be the
        // crop screen.
        IntentForResult crop = nextStarted(activity, null);
        assertEquals(UCropActivity.class.getName(), crop.intent.getComponent().getClassName());
        // Only create() is run; the crop screen has finished by then, so its result code and
        // intent can be handed back at once.
        Activity cropActivity = Robolectric.buildActivity(UCropActivity.class, crop.intent).create().get();
        assertTrue(cropActivity.isFinishing());
        shadowOf(activity).receiveResult(crop.intent, shadowOf(cropActivity).getResultCode(),
                shadowOf(cropActivity).getResultIntent());

        TaskFragment task = (TaskFragment) activity.getSupportFragmentManager().findFragmentByTag("task_fragment");
        // The wait is capped at two minutes; each 50 ms pause is followed by idling the main
        // looper, so the callbacks the task posts get run.
        long deadline = System.currentTimeMillis() + 120_000;
        while (task.isRunning() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("OCR did not finish", !task.isRunning());
        // One more idle runs whatever the task posted as it ended, such as adding the card to the
        // list.
        shadowOf(Looper.getMainLooper()).idle();
        return list(activity).getItemCount() == 0 ? null : list(activity).mFilteredItemList.get(0);
    }

    /**
     * Pops started-for-result activities until one matches the action, or takes the first when
     * action is null; it fails when the queue runs out first.
     */
    private static IntentForResult nextStarted(MainActivity activity, String action) {
        IntentForResult next;
        do {
            next = shadowOf(activity).getNextStartedActivityForResult();
            assertNotNull("no activity started", next);
        } while (action != null && !action.equals(next.intent.getAction()));
        return next;
    }

    private static RecyclerAdapter list(MainActivity activity) {
        return (RecyclerAdapter) ((RecyclerView) activity.findViewById(R.id.rv_result)).getAdapter();
    }

    /**
     * Depth-first over the view tree, needing an exact match of a TextView's whole text.
     */
    private static boolean showsText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
