package nl.evlemex.vessellights;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    /** Clicks the view with the given id and starts the screen it asks for. */
    static <T extends android.app.Activity> T follow(android.app.Activity from, int id, Class<T> screen) {
        from.findViewById(id).performClick();
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    @Test
    public void entriesOpenStudyPracticeAndExam() {
        LaunchActivity activity = Robolectric.setupActivity(LaunchActivity.class);
        assertNotNull(follow(activity, R.id.launch_studystextview, StudyActivity.class));
        assertNotNull(follow(activity, R.id.launch_practicestextview, PracticeActivity.class));
        assertNotNull(follow(activity, R.id.launch_examstextview, ExamActivity.class));
    }
}
