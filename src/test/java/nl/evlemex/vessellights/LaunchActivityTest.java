/*
 * Tests of the start screen, together with helpers that other test classes reuse to move between
 * screens. `follow` clicks a view, takes the intent that click started, checks its target class
 * and builds that activity from it. `start` builds a fresh launch screen. The tests check four
 * things: each entry opens its screen, the about dialog has its fields and tappable links, the
 * help dialog shows at start, and the help dialog can be turned off.
 */
package nl.evlemex.vessellights;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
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
        // Takes the intent off the started queue, so each `follow` consumes exactly one started
        // activity.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // Building from the intent passes its extras on. `setup` runs the activity through create,
        // start and resume.
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    static LaunchActivity start() {
        return Robolectric.buildActivity(LaunchActivity.class).setup().get();
    }

    static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void entriesOpenStudyPracticeAndExam() throws Exception {
        Sounds.register(org.robolectric.RuntimeEnvironment.getApplication());
        LaunchActivity activity = start();
        assertEquals(activity.getString(R.string.study_title), activity.studyTextView.getText().toString());
        assertNotNull(follow(activity, R.id.launch_studystextview, StudyActivity.class));
        assertNotNull(follow(activity, R.id.launch_practicestextview, PracticeActivity.class));
        ExamActivity exam = follow(activity, R.id.launch_examstextview, ExamActivity.class);
        // The report screen is built from the intent produced by answering a whole exam.
        assertNotNull(Robolectric.buildActivity(ReportActivity.class, ExamActivityTest.finish(exam)).setup().get());
        shadowOf(activity).clickMenuItem(R.id.launch_menu_settings);
        // Settings is started for a result, so its intent is read from the for-result queue.
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertNotNull(Robolectric.buildActivity(SettingsActivity.class, settings).setup().get());
    }

    @Test
    public void aboutShowsAppDeviceAndTranslatorsWithTappableLinks() {
        LaunchActivity activity = start();
        shadowOf(activity).clickMenuItem(R.id.launch_menu_about);
        AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.launch_menu_about), shadowOf(about).getTitle().toString());
        String text = message(about);
        // Checks fixed fragments of the about text: app name, version, rule reference, translator
        // names, package, configuration, install and update stamps, and SDK levels.
        for (String part : new String[] {"Vessel Lights", "Version 1.0 (1)", "rule 29", "Max Mustermann", "Jean Exemple",
                "Package: nl.evlemex.vessellights", "lang=en dimen=normal", "Installed: ", "Updated: ", "target=34 os=35"}) {
            assertTrue(part + " in " + text, text.contains(part));
        }
        TextView view = (TextView) about.findViewById(android.R.id.message);
        assertTrue(view.getMovementMethod() instanceof LinkMovementMethod);
        // A `LinkMovementMethod` together with at least five `URLSpan`s makes the links in the
        // message tappable.
        assertTrue(((Spanned) view.getText()).getSpans(0, view.length(), URLSpan.class).length >= 5);
    }

    @Test
    public void helpShowsAtStartUntilOkAndFromTheMenu() {
        LaunchActivity activity = start();
        // With the help preference at its default, the help dialog is already showing right after
        // start.
        AlertDialog help = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(help.isShowing());
        assertEquals(Html.fromHtml(activity.getString(R.string.app_help)).toString(), message(help));
        // The negative button opens the help page with `ACTION_VIEW`. The looper is idled so the
        // click's handling runs before the intent is read.
        help.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals(Uri.parse(activity.getString(R.string.app_helpurl)), web.getData());

        activity = start();
        // The positive button turns the popup preference off, so the next start shows no dialog.
        // The earlier `reset` makes the `assertNull` check mean something.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(SettingsActivity.getBooleanPref(activity, R.string.settings_launch_popuphelp_key, R.bool.settings_launch_popuphelp_default));
        ShadowAlertDialog.reset();
        activity = start();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // With the popup off, the menu still shows the same help text.
        shadowOf(activity).clickMenuItem(R.id.launch_menu_help);
        assertEquals(Html.fromHtml(activity.getString(R.string.app_help)).toString(), message(ShadowAlertDialog.getLatestAlertDialog()));
    }
}
