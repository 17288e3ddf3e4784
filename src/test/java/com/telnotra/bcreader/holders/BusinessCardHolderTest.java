/*
 * Drives one saved card's list row through each holder action in turn: the share overlay, sharing
 * the photo and a vCard, the details round trip, the upload animation, adding a contact, deleting
 * from the cloud and deleting the card. The steps share state: the vCard name is written into the
 * card's data file, and the name edited in details replaces the list item that the contact step
 * later checks. The open, row and saveCard helpers come from MainActivityTest.
 */
package com.telnotra.bcreader.holders;

import static com.telnotra.bcreader.presentation.screen.main.MainActivityTest.open;
import static com.telnotra.bcreader.presentation.screen.main.MainActivityTest.row;
import static com.telnotra.bcreader.presentation.screen.main.MainActivityTest.saveCard;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.telnotra.bcreader.AppTestBase;
import com.telnotra.bcreader.R;
import com.telnotra.bcreader.models.BusinessCard;
import com.telnotra.bcreader.recyclerview.RecyclerAdapter;
import com.telnotra.bcreader.utils.StoragePaths;
import com.telnotra.bcreader.utils.Utils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

public class BusinessCardHolderTest extends AppTestBase {

    /**
     * Reads the latest dialog on each call, so after a new dialog opens it returns that one.
     */
    private static MaterialDialog dialog() {
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void rowSharesShowsDetailsUploadsAddsContactAndDeletes() throws Exception {
        // A photo name of its own: Glide keeps a load that an earlier test left unfinished under its name.
        BusinessCard card = saveCard(false, "row_1.jpg", null);
        // The details are set after saveCard and saved again, so the card file holds them before
        // the list loads.
        card.phones = asList("+1 555 0100");
        card.emails = asList("ann@acme.example");
        card.websites = asList("www.acme.example");
        Utils.saveBusinessCard(card);
        Activity activity = open();
        ShadowActivity shadow = shadowOf(activity);
        RecyclerView list = activity.findViewById(R.id.rv_result);
        // Waits until the row's photo drawable is set, so the blurred copy below has a real size
        // to compare against.
        waitFor(() -> list.getAdapter().getItemCount() == 1
                && ((ImageView) row(list, 0).itemView.findViewById(R.id.imageView)).getDrawable() != null);
        BusinessCardHolder holder = (BusinessCardHolder) row(list, 0);

        // The share overlay over the blurred card (a scaled-down copy), then both ways to share.
        holder.itemView.findViewById(R.id.share_card).performClick();
        assertEquals(View.VISIBLE, holder.share_layout.getVisibility());
        assertTrue(holder.blurred.getWidth() < holder.itemView.findViewById(R.id.imageView).getWidth());
        holder.share_photo.performClick();
        Intent photo = shadow.getNextStartedActivity();
        // The shared photo goes out as a uri of the app's own provider authority.
        assertEquals("com.telnotra.bcreader.provider", ((Uri) photo.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());
        holder.share_vcard.performClick();
        dialog().getInputEditText().setText("Ann Lee");
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("text/x-vcard", shadow.getNextStartedActivity().getType());
        // The vCard is written under vcards, named after the name entered in the dialog, and holds
        // the card's phone.
        assertTrue(Utils.getJSONFromFile(new File(StoragePaths.tessdataFolder, "vcards/Ann Lee.vcf")).contains("+1 555 0100"));
        assertTrue(Utils.getJSONFromFile(new File(StoragePaths.tessdataFolder, "businesscards/row_1.data")).contains("Ann Lee"));

        // Details: the edited card comes back into the list.
        holder.itemView.findViewById(R.id.view_details).performClick();
        ShadowActivity.IntentForResult details = shadow.getNextStartedActivityForResult();
        // The details screen is started for a result with request code 10.
        assertEquals(10, details.requestCode);
        BusinessCard edited = details.intent.getParcelableExtra("business_card");
        edited.name = "Ann Ray";
        // Plays the details screen returning the edited card under the same "business_card" extra.
        shadow.receiveResult(details.intent, Activity.RESULT_OK, new Intent().putExtra("business_card", edited));
        assertEquals("Ann Ray", ((RecyclerAdapter) list.getAdapter()).mFilteredItemList.get(0).name);

        // The holder is fetched again from row 0 after the list took the edited card.
        holder = (BusinessCardHolder) row(list, 0);
        holder.cloudView.findViewById(R.id.cloud_view_button).performClick();
        assertNotNull(holder.cloudView.findViewById(R.id.upload_arrow_view).getAnimation());
        // Binding the row again ends the arrow loop after its pass, with the result icon.
        ((RecyclerAdapter) list.getAdapter()).onBindViewHolder(holder, 0);
        ShadowLooper.idleMainLooper();
        ImageView result = holder.cloudView.findViewById(R.id.upload_result_view);
        assertEquals(View.VISIBLE, result.getVisibility());
        // The result icon is identified by the resource it was created from.
        assertEquals(R.drawable.ic_cloud_done_white_24dp, shadowOf(result.getDrawable()).getCreatedFromResId());

        // The contacts permission is granted before the menu action.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_CONTACTS);
        holder.onMenuItemClick(holder.popupMenu.getMenu().findItem(R.id.action_add_contact));
        // The contact operations recorded for the contacts authority are turned into one string,
        // and each value is searched for in it, using the edited name "Ann Ray".
        String contact = shadowOf(activity.getContentResolver()).getContentProviderOperations(ContactsContract.AUTHORITY).toString();
        for (String value : asList("Ann Ray", "+1 555 0100", "ann@acme.example", "www.acme.example"))
            assertTrue(value, contact.contains(value));

        holder.onMenuItemClick(holder.popupMenu.getMenu().findItem(R.id.action_delete_cloud));
        assertEquals(activity.getString(R.string.action_delete_from_cloud), dialog().getContentView().getText().toString());
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        // Confirming the delete empties the list and removes both the photo and its data file.
        holder.onMenuItemClick(holder.popupMenu.getMenu().findItem(R.id.action_delete_card));
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(0, list.getAdapter().getItemCount());
        assertFalse(new File(StoragePaths.tessdataFolder, "businesscards/row_1.jpg").exists());
        assertFalse(new File(StoragePaths.tessdataFolder, "businesscards/row_1.data").exists());
    }
}
