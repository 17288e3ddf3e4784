/*
 * Checks that under AppTestBase the running application is BusinessCardApplication with a
 * component, and that a freshly set-up MainActivity shows its list visible with an adapter. It
 * also expects TutorialActivity to be the first activity the main screen starts.
 */
package com.telnotra.bcreader;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.telnotra.bcreader.components.BusinessCardApplication;
import com.telnotra.bcreader.presentation.screen.main.MainActivity;
import com.telnotra.bcreader.presentation.screen.tutorial.TutorialActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTestBase {

    @Test
    public void theApplicationStartsAndTheMainScreenShowsItsListWithTheTutorialOnTop() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof BusinessCardApplication);
        assertNotNull(BusinessCardApplication.component());

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        RecyclerView list = activity.findViewById(R.id.rv_result);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertNotNull(list.getAdapter());
        // getNextStartedActivity takes the earliest started intent, so the tutorial must be
        // started before any other activity.
        assertEquals(TutorialActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
