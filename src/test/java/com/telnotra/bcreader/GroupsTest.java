package com.telnotra.bcreader;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.telnotra.bcreader.data.local.prefs.util.ComplexPreferences;
import com.telnotra.bcreader.models.BusinessCard;
import com.telnotra.bcreader.presentation.screen.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class GroupsTest extends AppTestBase {

    @Test
    public void editGroupsFromTheDrawerAndSeeThemThere() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.getWindow().getDecorView().findViewById(R.id.reset_bt).performClick();
        Intent edit = nextStarted(main, EditGroupsActivity.class);
        EditGroupsActivity groups = Robolectric.buildActivity(EditGroupsActivity.class, edit).setup().get();

        for (String name : new String[] {"Clients", "Clients", "", "Friends", "Temp"}) {
            type(groups.mNewGroupName, name);
            groups.findViewById(R.id.imgAddGroupAdd).performClick();
        }
        assertEquals(Arrays.asList("Temp", "Friends", "Clients"), stored());

        rowName(groups, 2).setText("Customers");                       // rename in place
        row(groups, 1).findViewById(R.id.deleteGroup).performClick();  // delete Friends
        layout(groups);
        EditText temp = rowName(groups, 0);
        temp.setText("");                                               // clear and press done
        temp.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(Arrays.asList("Customers"), stored());

        groups.finish();
        shadowOf(main).receiveResult(edit, Activity.RESULT_OK, null);
        shadowOf(getMainLooper()).idle();
        assertNotNull(findText(main.getWindow().getDecorView(), "Customers"));
    }

    @Test
    public void cardDetailsGroupDialogOffersTheStoredGroups() {
        new ComplexPreferences(RuntimeEnvironment.getApplication())
                .putListString("shared_prefs_groups", Arrays.asList("Clients", "Friends"));
        BusinessCard card = new BusinessCard();
        card.photo_file = "card.jpg";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityCardDetails.class)
                .putExtra("business_card", card);
        Activity details = Robolectric.buildActivity(ActivityCardDetails.class, intent).setup().get();
        RecyclerView list = details.findViewById(R.id.rv_details);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        layout(details);
        details.findViewById(R.id.addGroup).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(Arrays.asList("Clients", "Friends"), dialog.getItems());
    }

    static Intent nextStarted(Activity activity, Class<?> target) {
        Intent intent;
        do {
            intent = shadowOf(activity).getNextStartedActivity();
        } while (intent != null && !intent.getComponent().getClassName().equals(target.getName()));
        assertNotNull(target.getSimpleName() + " was not started", intent);
        return intent;
    }

    static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void layout(Activity activity) {
        shadowOf(getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    private static void type(EditText field, String text) {
        field.requestFocus();
        field.setText(text);
    }

    private static View row(EditGroupsActivity groups, int position) {
        layout(groups);
        return groups.recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    private static EditText rowName(EditGroupsActivity groups, int position) {
        return row(groups, position).findViewById(R.id.groupName);
    }

    private static java.util.List<String> stored() {
        return new ComplexPreferences(RuntimeEnvironment.getApplication()).getListString("shared_prefs_groups");
    }
}
