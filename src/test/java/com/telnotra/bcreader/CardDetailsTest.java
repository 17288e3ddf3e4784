/*
 * Drives ActivityCardDetails under Robolectric on a card written to storage the way the app saves
 * it, then checks what its rows show, which intents its taps start and what its edits write back.
 * Each test builds the card with card(), opens the screen with the card and its position as
 * extras, and reaches rows by adapter position through row() and entry(). Dialogs are answered
 * through the latest MaterialDialog, and saved results are read back from storage with reload().
 * The tall screen qualifier lets every row be bound at once, so each position has a view holder.
 */
package com.telnotra.bcreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.telnotra.bcreader.data.local.prefs.util.ComplexPreferences;
import com.telnotra.bcreader.data.local.storage.StorageRepository;
import com.telnotra.bcreader.models.Address;
import com.telnotra.bcreader.models.BusinessCard;
import com.telnotra.bcreader.presentation.screen.main.MainActivity;
import com.telnotra.bcreader.utils.StoragePaths;
import com.telnotra.bcreader.utils.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/** The card details screen as MainActivity's card row opens it, on a card saved in the app's storage. */
@Config(qualifiers = "w400dp-h2000dp")
public class CardDetailsTest extends AppTestBase {
    /**
     * Set by open(); each test opens its own screen.
     */
    private ActivityCardDetails activity;
    private RecyclerView rv;

    /**
     * The full card fills every row: name, address, phones, emails, websites, notes and groups.
     * The short one has only an email, so the screen shows its placeholders and no phones or
     * websites row.
     */
    private static BusinessCard card(boolean full) throws Exception {
        BusinessCard card = new BusinessCard();
        card.photo_file = "ann.jpg";
        card.emails = new ArrayList<>(Arrays.asList("ann@example.com"));
        if (full) {
            // The trailing space is kept so rowsShowTheCard can check that the shown name is
            // trimmed.
            card.name = "Ann Smith ";
            card.phones = new ArrayList<>(Arrays.asList("+40 721 234 567", "021 555 1234"));
            card.websites = new ArrayList<>(Arrays.asList("www.example.com"));
            card.notes = "Met at the fair";
            card.groups = new ArrayList<>(Arrays.asList("Clients"));
            card.addresses = new ArrayList<>(Arrays.asList(new Address("1 Main St, Springfield", 44.5f, 26.25f)));
        }
        // The photo goes into the businesscards folder under photo_file, beside the ann.data file
        // that saveBusinessCard writes next.
        cardImage(new File(StoragePaths.tessdataFolder + "/businesscards", card.photo_file), "Ann Smith");
        Utils.saveBusinessCard(card);
        // The groups dialog lists these two names, so index 0 is Clients and 1 is Friends.
        new ComplexPreferences(RuntimeEnvironment.getApplication())
                .putListString("shared_prefs_groups", Arrays.asList("Clients", "Friends"));
        return card;
    }

    private void open(BusinessCard card) {
        open(new Intent(RuntimeEnvironment.getApplication(), ActivityCardDetails.class)
                .putExtra("business_card", card).putExtra("card_position", 0));
    }

    private void open(Intent intent) {
        activity = Robolectric.buildActivity(ActivityCardDetails.class, intent).setup().get();
        rv = activity.findViewById(R.id.rv_details);
    }

    /**
     * Idles the main looper first so pending adapter changes are bound. Otherwise
     * findViewHolderForAdapterPosition returns null and itemView throws.
     */
    private View row(int position) {
        shadowOf(Looper.getMainLooper()).idle();
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Entry i of a phones/emails/websites row (each entry is followed by a divider). */
    private View entry(int position, int i) {
        // Entries and dividers alternate, so entry 1 is child 2.
        return ((ViewGroup) row(position).findViewById(R.id.ll_details)).getChildAt(2 * i);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Idles first so the toolbar menu is inflated before the action runs.
     */
    private void menu(int id) {
        shadowOf(Looper.getMainLooper()).idle();
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0);
    }

    /**
     * Types into the latest dialog's input field and presses its positive button, as a user
     * confirming an edit would.
     */
    private static void answer(String input) {
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getInputEditText().setText(input);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
    }

    /**
     * Selects exactly the given indices; with none, every group is cleared.
     */
    private static void choose(Integer... groups) {
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.setSelectedIndices(groups);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
    }

    /**
     * single() requires exactly one card in storage, which holds because the base class empties
     * storage before each test.
     */
    private static BusinessCard reload() {
        return new StorageRepository().getLocalCards().toBlocking().single();
    }

    /**
     * Takes the next started activity off the shadow's queue; null when nothing was started since
     * the last call.
     */
    private Intent started() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void rowsShowTheCard() throws Exception {
        open(card(true));
        // The name row reuses the groups text view id; "Ann Smith " shows trimmed.
        assertEquals("Ann Smith", text(row(0), R.id.texViewGroups));
        Spinner spinner = row(0).findViewById(R.id.spinnerAddress);
        assertEquals("1 Main St, Springfield", ((TextView) spinner.getSelectedView()).getText().toString());
        row(0).findViewById(R.id.openInMaps).performClick();
        // Both coordinates are exact as floats, so they print as 44.5 and 26.25; Uri.encode turns
        // spaces into %20 and the comma into %2C.
        assertEquals("geo:44.5,26.25?q=1%20Main%20St%2C%20Springfield", started().getDataString());
        assertEquals("021 555 1234", text(entry(1, 1), R.id.detail_text));
        // The second phone takes the second phone label, and the first email the first email
        // label.
        assertEquals("Work", text(entry(1, 1), R.id.detail_secondary_text));
        assertEquals("Work", text(entry(2, 0), R.id.detail_secondary_text));
        // Website entries put a fixed title in the main text and the address in the secondary
        // text.
        assertEquals("Website", text(entry(3, 0), R.id.detail_text));
        assertEquals("www.example.com", text(entry(3, 0), R.id.detail_secondary_text));
        assertEquals("Met at the fair", text(row(4), R.id.texViewNotes));
        assertEquals("Clients", text(row(5), R.id.texViewGroups));
    }

    @Test
    public void tapsOpenOtherApps() throws Exception {
        open(card(true));
        // The phone icon dials, while a tap on the number's text sends a message.
        entry(1, 0).findViewById(R.id.btn_phone_icon).performClick();
        Intent dial = started();
        assertEquals(Intent.ACTION_DIAL + " tel:+40 721 234 567", dial.getAction() + " tel:" + dial.getData().getSchemeSpecificPart());
        entry(1, 1).findViewById(R.id.textViewPhone).performClick();
        Intent sms = started();
        assertEquals("smsto:021 555 1234", sms.getScheme() + ":" + sms.getData().getSchemeSpecificPart());
        entry(2, 0).findViewById(R.id.btn_email_icon).performClick();
        Intent mail = started();
        assertEquals(Intent.ACTION_SENDTO + " mailto:ann@example.com", mail.getAction() + " mailto:" + mail.getData().getSchemeSpecificPart());
        entry(3, 0).findViewById(R.id.btn_web_icon).performClick();
        assertEquals("http://www.example.com", started().getDataString());
    }

    @Test
    public void editModeEditsAreSavedAndReturned() throws Exception {
        open(card(true));
        // Edit mode shows the action button on rows, and taps on entries edit them instead of
        // starting other apps.
        menu(R.id.action_edit);
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.btn_detail_action).getVisibility());
        row(0).findViewById(R.id.btn_detail_action).performClick();
        answer("Ann B. Smith");
        // A long click on a phone entry also opens its edit dialog.
        entry(1, 1).performLongClick();
        answer("021 555 9999");
        entry(1, 0).findViewById(R.id.textViewPhone).performClick();
        answer("+40 700 000 000");
        // In edit mode the tap on the number only edited it, so no messaging activity was started.
        assertNull(started());
        entry(2, 0).findViewById(R.id.btn_detail_action).performClick();
        answer("ann@corp.example");
        entry(3, 0).findViewById(R.id.btn_detail_action).performClick();
        answer("www.corp.example");
        assertEquals("www.corp.example", text(entry(3, 0), R.id.detail_secondary_text));

        // Each answered dialog has already written the card to storage, before the screen is left.
        BusinessCard saved = reload();
        assertEquals("Ann B. Smith", saved.name);
        assertEquals(Arrays.asList("+40 700 000 000", "021 555 9999"), saved.phones);
        assertEquals(Arrays.asList("ann@corp.example"), saved.emails);
        assertEquals(Arrays.asList("www.corp.example"), saved.websites);

        // Leaving the screen returns RESULT_OK with the edited card, so the caller can update its
        // copy.
        activity.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        BusinessCard returned = shadowOf(activity).getResultIntent().getParcelableExtra("business_card");
        assertEquals("Ann B. Smith", returned.name);
    }

    @Test
    public void addingAPhoneInsertsThePhonesRow() throws Exception {
        open(card(false));
        // A card without a name, notes or groups shows placeholder texts, and its emails row sits
        // at position 1.
        assertEquals("BusinessCard Name", text(row(0), R.id.texViewGroups));
        assertEquals("No notes yet", text(row(2), R.id.texViewNotes));
        assertEquals("No groups", text(row(3), R.id.texViewGroups));
        menu(R.id.action_add_phone);
        // Adding the first phone inserts a phones row at position 1, which pushes the emails row
        // to 2.
        answer("555 123 4567");
        // A second new row before the list is laid out again keeps its own text.
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_add_website, 0);
        answer("ann.example");
        // The new phone gets the first phone label, "Mobile".
        assertEquals("555 123 4567", text(entry(1, 0), R.id.detail_text));
        assertEquals("Mobile", text(entry(1, 0), R.id.detail_secondary_text));
        assertEquals("ann@example.com", text(entry(2, 0), R.id.detail_text));
        // The website is kept as typed, without a scheme, in a websites row inserted at 3.
        assertEquals("ann.example", text(entry(3, 0), R.id.detail_secondary_text));
        // Adding a phone saves the card at once.
        assertEquals(Arrays.asList("555 123 4567"), reload().phones);
    }

    @Test
    public void notesAndGroupsAreSaved() throws Exception {
        open(card(true));
        row(4).findViewById(R.id.editNote).performClick();
        answer("Call back in May");
        row(5).findViewById(R.id.addGroup).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The dialog lists every group from the preferences and preselects the card's own Clients
        // at index 0.
        assertEquals("[Clients, Friends]", dialog.getItems().toString());
        assertEquals(Arrays.asList(0), Arrays.asList(dialog.getSelectedIndices()));
        // Selecting only Friends replaces Clients rather than adding to it.
        choose(1);
        assertEquals("Friends", text(row(5), R.id.texViewGroups));
        BusinessCard saved = reload();
        assertEquals("Call back in May", saved.notes);
        assertEquals(Arrays.asList("Friends"), saved.groups);

        row(5).findViewById(R.id.addGroup).performClick();
        // Reopening preselects the card's groups as just saved, now Friends at index 1.
        assertEquals(Arrays.asList(1), Arrays.asList(((MaterialDialog) ShadowDialog.getLatestDialog()).getSelectedIndices()));
        choose();
        assertEquals("No groups", text(row(5), R.id.texViewGroups));
        // Clearing every group stores null rather than an empty list.
        assertNull(reload().groups);
    }

    /** MainActivity's card row opens this screen as BusinessCardHolder.openNewActivity does. */
    @Test
    public void cardRowOpensDetailsAndTakesTheCardBack() throws Exception {
        card(true);
        // The cloud cards folder is made to exist before MainActivity starts.
        new File(StoragePaths.tessdataFolder + "/cloudcards").mkdirs();
        // MainActivity is granted the external storage permission, so it can read the saved card.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = main.findViewById(R.id.rv_result);
        View detailsButton = null;
        // Polls for up to 200 rounds of 50 ms, about 10 seconds, idling the main looper each
        // round, until the list shows a row with its details button.
        for (int wait = 0; detailsButton == null && wait < 200; wait++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            detailsButton = list.findViewById(R.id.view_details);
        }
        detailsButton.performClick();
        ShadowActivity.IntentForResult details = shadowOf(main).getNextStartedActivityForResult();
        // MainActivity may start other activities for a result too, so those are skipped until the
        // details screen's intent comes up.
        while (!ActivityCardDetails.class.getName().equals(details.intent.getComponent().getClassName())) {
            details = shadowOf(main).getNextStartedActivityForResult();
        }
        assertEquals(10, details.requestCode);
        // The intent MainActivity built opens the details screen, so its extras are checked as
        // well.
        open(details.intent);
        assertEquals("Ann Smith", text(row(0), R.id.texViewGroups));
        activity.onBackPressed(); // MainActivity takes the card back into its list
        // Hands the details screen's result back to MainActivity, as the system would on return.
        shadowOf(main).receiveResult(details.intent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
    }
}
