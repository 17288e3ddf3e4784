/*
 * Tests group editing end to end. The main screen's drawer button starts the group editor, where
 * the test adds, renames and deletes groups. After each step it reads the list stored in
 * ComplexPreferences. The editor's result is then handed back to the main screen, which must show
 * the remaining group. The helpers nextStarted, findText and layout are static so that other tests
 * in this package can reuse them.
 */
package com.telnotra.bcreader;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.telnotra.bcreader.data.local.prefs.util.ComplexPreferences;
import com.telnotra.bcreader.presentation.screen.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class GroupsTest extends AppTestBase {

    @Test
    public void editGroupsFromTheDrawerAndSeeThemThere() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.getWindow().getDecorView().findViewById(R.id.reset_bt).performClick();
        // Finds the editor intent among everything the main screen started.
        Intent edit = nextStarted(main, EditGroupsActivity.class);
        EditGroupsActivity groups = Robolectric.buildActivity(EditGroupsActivity.class, edit).setup().get();

        // A duplicate and an empty name are entered on purpose, and neither may add a second
        // entry.
        for (String name : new String[] {"Clients", "Clients", "", "Friends", "Temp"}) {
            groups.mNewGroupName.setText(name);
            groups.findViewById(R.id.imgAddGroupAdd).performClick();
        }
        // Each name is kept once, newest first, so the first group added ends at the bottom.
        assertEquals(Arrays.asList("Temp", "Friends", "Clients"), stored());

        // Position 2 is the oldest group, which is renamed from its row's text field.
        rowName(groups, 2).setText("Customers");                       // rename in place
        row(groups, 1).findViewById(R.id.deleteGroup).performClick();  // delete Friends
        EditText temp = rowName(groups, 0);
        // Clearing a name and pressing done removes that group, leaving only the renamed one.
        temp.setText("");                                               // clear and press done
        temp.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(Arrays.asList("Customers"), stored());

        groups.finish();
        // Delivers the editor's result to the main screen the way the system would after finish.
        shadowOf(main).receiveResult(edit, Activity.RESULT_OK, null);
        shadowOf(getMainLooper()).idle();
        assertNotNull(findText(main.getWindow().getDecorView(), "Customers"));
    }

    static Intent nextStarted(Activity activity, Class<?> target) {
        Intent intent;
        // Started activities of other classes are skipped until one of the target class turns up;
        // null means it was never started.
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
        // A fixed 1080 by 1920 measure and layout makes RecyclerView bind view holders that
        // findViewHolderForAdapterPosition can return.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    private static View row(EditGroupsActivity groups, int position) {
        // The list is laid out again on each call because edits and deletes change the rows.
        layout(groups);
        return groups.recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    private static EditText rowName(EditGroupsActivity groups, int position) {
        return row(groups, position).findViewById(R.id.groupName);
    }

    private static List<String> stored() {
        // The groups are stored as a string list under this key.
        return new ComplexPreferences(RuntimeEnvironment.getApplication()).getListString("shared_prefs_groups");
    }
}
