/*
 * Robolectric tests of the main card list screen. The tests cover loading local and cloud cards
 * and importing them into Paper, the storage-permission tutorial card, keyword search and sort,
 * drawer group filters and links, and the first-start tutorial. Each test writes its card files
 * with saveCard before the activity is built, because loading starts as soon as setup() runs. Card
 * loading and filtering finish asynchronously, so each test polls with waitFor instead of
 * asserting straight after an action. open() and row() hold the setup steps shared by the tests.
 */
package com.telnotra.bcreader.presentation.screen.main;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.telnotra.bcreader.AppTestBase;
import com.telnotra.bcreader.CreateCardActivity;
import com.telnotra.bcreader.EditGroupsActivity;
import com.telnotra.bcreader.R;
import com.telnotra.bcreader.SettingsActivity;
import com.telnotra.bcreader.components.BusinessCardApplication;
import com.telnotra.bcreader.data.local.prefs.PrefsRepository;
import com.telnotra.bcreader.models.BusinessCard;
import com.telnotra.bcreader.presentation.screen.tutorial.TutorialActivity;
import com.telnotra.bcreader.recyclerview.RecyclerAdapter;
import com.telnotra.bcreader.utils.StoragePaths;
import com.telnotra.bcreader.utils.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;

import io.paperdb.Paper;

public class MainActivityTest extends AppTestBase {

    /** Leaves a card's photo and .data file in its folder, as a scan or a cloud download does. */
    public static BusinessCard saveCard(boolean cloud, String photo, String name, String... groups) throws Exception {
        BusinessCard card = new BusinessCard();
        card.photo_file = photo;
        card.name = name;
        card.isCloud = cloud;
        card.groups = Arrays.asList(groups);
        // The folder depends on cloud: saveCard(true, "card_2.jpg", ...) writes the image to
        // tessdataFolder + "/cloudcards/card_2.jpg", and a local card goes under
        // "/businesscards/".
        cardImage(new File(StoragePaths.tessdataFolder + (cloud ? "/cloudcards/" : "/businesscards/") + photo), "ACME");
        Utils.saveBusinessCard(card);
        return card;
    }

    private static PrefsRepository prefs() {
        return BusinessCardApplication.component().prefsRepository();
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Opens the main screen with the storage permission held, past the first-start screens. */
    public static MainActivity open() {
        shadowOf(app()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        // Both flags must be set before the activity is built, since setup() runs create through
        // resume at once; firstStartOpensTutorialAndClearsTheFlagOnReturn shows what happens when
        // showTutorial is left at its default.
        prefs().setShowTutorial(false);
        prefs().setShownMigrationDialog();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Lays the list out as a frame would (Glide waits for it) and returns the row at position. */
    public static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        // Without a measure and layout pass the RecyclerView has no child views, so
        // findViewHolderForAdapterPosition returns null. Rows below the 1920-pixel height are not
        // laid out either, so only positions that fit on this screen can be fetched.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                     View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.getViewTreeObserver().dispatchOnPreDraw();
        return list.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void loadsLocalAndCloudCardsAndImportsThemIntoPaperOnce() throws Exception {
        saveCard(false, "card_1.jpg", "Ann Lee");
        saveCard(true, "card_2.jpg", "Bob Ray");
        MainActivity activity = open();

        // Both conditions are polled together because the Paper import flag is set separately from
        // the adapter getting its items.
        waitFor(() -> activity.recyclerAdapter.getItemCount() == 2 && prefs().paperdbImported());
        // Paper entries are keyed by the card's photo file name.
        assertEquals("Ann Lee", ((BusinessCard) Paper.book("book_v1").read("card_1.jpg")).name);
        assertTrue(((BusinessCard) Paper.book("book_v1").read("card_2.jpg")).isCloud);
    }

    @Test
    public void refusedStorageRationaleShowsTutorialCardThatRetriesAndDeletes() throws Exception {
        saveCard(false, "card_1.jpg", "Ann Lee");
        prefs().setShowTutorial(false);
        // With the permission denied and a rationale due, the activity shows a rationale dialog,
        // and its negative button refuses.
        shadowOf(app()).denyPermissions(WRITE_EXTERNAL_STORAGE);
        shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerAdapter adapter = activity.recyclerAdapter;

        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
        // On refusal the adapter holds a placeholder entry whose photo_file is
        // "marshmallow_tutorial" instead of the saved card.
        assertEquals("marshmallow_tutorial", adapter.mFilteredItemList.get(0).photo_file);
        row(activity.recyclerView, 0).itemView.findViewById(R.id.delete).performClick();
        assertEquals(0, adapter.getItemCount());

        // Reloading while still denied brings the rationale dialog back; refusing again puts the
        // tutorial row back at position 0.
        activity.wrapperLoadCards();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
        // The permission is granted before tryAgain so that the reload can read storage; the
        // tutorial row is then replaced by the one saved card.
        shadowOf(app()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        row(activity.recyclerView, 0).itemView.findViewById(R.id.tryAgain).performClick();
        waitFor(() -> adapter.getItemCount() == 1 && "Ann Lee".equals(adapter.mFilteredItemList.get(0).name));
    }

    @Test
    public void searchFiltersByKeywordAndSortByNameFromMenu() throws Exception {
        saveCard(false, "card_1.jpg", "Zoe Park");
        saveCard(false, "card_2.jpg", "Ann Lee");
        MainActivity activity = open();
        RecyclerAdapter adapter = activity.recyclerAdapter;
        waitFor(() -> adapter.getItemCount() == 2);
        // The test relies on the search view's EditText being its first child.
        EditText query = (EditText) activity.mSearchView.getChildAt(0);

        // The lower-case "zoe" still matches "Zoe Park", so the keyword search ignores case.
        query.setText("zoe");
        waitFor(() -> adapter.getItemCount() == 1 && adapter.mFilteredItemList.get(0).name.equals("Zoe Park"));
        assertEquals(View.GONE, activity.searchErrorText.getVisibility());
        query.setText("nobody");
        waitFor(() -> activity.searchErrorText.getVisibility() == View.VISIBLE);
        // Clearing the query restores both cards and hides the no-results text again.
        query.setText("");
        waitFor(() -> adapter.getItemCount() == 2 && activity.searchErrorText.getVisibility() == View.GONE);

        shadowOf(activity).clickMenuItem(R.id.action_sort);
        waitFor(() -> adapter.mFilteredItemList.get(0).name.equals("Ann Lee"));
        // Section names keep a form such as "Jan 5" (a capital, two lower-case letters, a space
        // and one or two digits) even after the list is sorted by name.
        assertTrue(adapter.getSectionName(0).matches("[A-Z][a-z]{2} \\d{1,2}"));
    }

    @Test
    public void drawerFiltersByGroupAndOpensGroupsMyCardAndSettings() throws Exception {
        saveCard(false, "card_1.jpg", "Ann Lee", "Work");
        saveCard(false, "card_2.jpg", "Bob Ray", "Friends");
        // Groups are stored before open() because the drawer rows are built from them when the
        // activity starts.
        prefs().setGroups(Arrays.asList("Work", "Friends"));
        MainActivity activity = open();
        RecyclerAdapter adapter = activity.recyclerAdapter;
        waitFor(() -> adapter.getItemCount() == 2);
        RecyclerView drawer = activity.findViewById(com.mikepenz.materialdrawer.R.id.material_drawer_recycler_view);
        ShadowActivity shadow = shadowOf(activity);

        // All cards, Groups (its Edit button), Work, Friends, My card, Settings
        row(drawer, 2).itemView.performClick();
        waitFor(() -> adapter.getItemCount() == 1 && adapter.mFilteredItemList.get(0).name.equals("Ann Lee"));
        row(drawer, 0).itemView.performClick();
        waitFor(() -> adapter.getItemCount() == 2);
        row(drawer, 4).itemView.performClick();
        // Drawer position 4 is "My card", which starts CreateCardActivity.
        assertEquals(CreateCardActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        row(drawer, 5).itemView.performClick();
        assertEquals(SettingsActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        // The Groups row's reset_bt button starts EditGroupsActivity for a result rather than
        // filtering.
        row(drawer, 1).itemView.findViewById(R.id.reset_bt).performClick();
        Intent edit = shadow.getNextStartedActivityForResult().intent;
        assertEquals(EditGroupsActivity.class.getName(), edit.getComponent().getClassName());
        // The groups change before the result arrives, so the drawer rebuilt on RESULT_OK holds 3
        // groups: All cards, Groups, Work, Friends, Golf, My card and Settings come to 7 rows.
        prefs().setGroups(Arrays.asList("Work", "Friends", "Golf"));
        shadow.receiveResult(edit, Activity.RESULT_OK, null);
        assertEquals(7, drawer.getAdapter().getItemCount());
    }

    @Test
    public void firstStartOpensTutorialAndClearsTheFlagOnReturn() {
        shadowOf(app()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        // Without the prefs calls made in open(), the default showTutorial flag makes the activity
        // start the tutorial for a result.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        Intent tutorial = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(TutorialActivity.class.getName(), tutorial.getComponent().getClassName());
        // Returning RESULT_OK from the tutorial is what clears the flag.
        shadowOf(activity).receiveResult(tutorial, Activity.RESULT_OK, null);
        assertFalse(prefs().showTutorial());
    }
}
