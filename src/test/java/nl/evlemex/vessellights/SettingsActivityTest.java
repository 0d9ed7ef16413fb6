/*
 * Tests of the settings screen and the static preference helpers that other screens use. Each test
 * saves the device locale. The `@After` method restores it and clears the static
 * `SettingsActivity.systemLanguage`, so language state does not leak into the next test. `open`
 * goes through the launch menu and keeps both the launch activity and the for-result intent, so a
 * test can hand the result back. `change` calls a preference's change listener as the framework
 * would, and `enter` stores a value only when that listener accepts it.
 */
package nl.evlemex.vessellights;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.PreferenceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    Locale deviceLocale;
    LaunchActivity launch;
    Intent settingsIntent;

    @Before
    public void setUp() throws Exception {
        deviceLocale = Locale.getDefault();
        Sounds.register(RuntimeEnvironment.getApplication());
    }

    @After
    public void restoreDeviceLanguage() {
        Locale.setDefault(deviceLocale);
        // Without this reset, a language found in one test would stay in the static field for the
        // following ones.
        SettingsActivity.systemLanguage = null;
    }

    /** Opens the settings screen from the start screen's menu. */
    SettingsActivity open() {
        launch = LaunchActivityTest.start();
        shadowOf(launch).clickMenuItem(R.id.launch_menu_settings);
        // Kept in fields so the language test can deliver a result to the launch screen with this
        // intent.
        settingsIntent = shadowOf(launch).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(SettingsActivity.class, settingsIntent).setup().get();
    }

    @SuppressWarnings("unchecked")
    static <T> T pref(SettingsActivity a, int key) {
        // The unchecked cast yields whatever type the caller assigns to. A mismatch surfaces as a
        // `ClassCastException` at that assignment.
        return (T) a.findPreference(a.getString(key));
    }

    /** What the framework asks before it stores a value. */
    static boolean change(android.preference.Preference pref, Object value) {
        // Requires the preference to have a change listener set. A false return means the value is
        // refused.
        return pref.getOnPreferenceChangeListener().onPreferenceChange(pref, value);
    }

    /** What the edit dialog does with a value typed by the user. */
    static void enter(EditTextPreference pref, String value) {
        if (change(pref, value)) {
            // Refused values are never written, so the stored value stays as it was.
            pref.setText(value);
        }
    }

    @Test
    public void summariesShowStoredOrDefaultValues() {
        // Only the exam count is stored. The other fields show defaults: 20 questions, 1500 ms,
        // and audio checked.
        PracticeActivityTest.setPref(R.string.settings_exam_questioncount_key, "7");
        SettingsActivity a = open();
        assertEquals(a.getString(R.string.settings_general_language_system), ((ListPreference) pref(a, R.string.settings_general_language_key)).getSummary().toString());
        assertEquals("20 questions", ((EditTextPreference) pref(a, R.string.settings_practice_questioncount_key)).getSummary().toString());
        assertEquals("7 questions", ((EditTextPreference) pref(a, R.string.settings_exam_questioncount_key)).getSummary().toString());
        assertEquals("1500 ms", ((EditTextPreference) pref(a, R.string.settings_exam_showanswerms_key)).getSummary().toString());
        assertTrue(((CheckBoxPreference) pref(a, R.string.settings_exam_audioback_key)).isChecked());
    }

    @Test
    public void countsAndTimeAcceptOnlyTheirRange() {
        SettingsActivity a = open();
        int[] counts = {R.string.settings_practice_questioncount_key, R.string.settings_exam_questioncount_key};
        int[] defaults = {R.integer.settings_practice_questioncount_default, R.integer.settings_exam_questioncount_default};
        for (int i = 0; i < 2; i++) {
            EditTextPreference count = pref(a, counts[i]);
            // Zero, one above the available count, a word and an empty string are all refused, so
            // the stored value stays at the default 20.
            for (String refused : new String[] {"0", String.valueOf(Exam.countAvailable() + 1), "ten", ""}) {
                enter(count, refused);
                assertEquals(20, SettingsActivity.getIntPref(a, counts[i], defaults[i]));
            }
            // Both ends of the range, `countAvailable` and 1, are accepted, and the summary and
            // dialog message follow.
            enter(count, String.valueOf(Exam.countAvailable()));
            assertEquals(Exam.countAvailable(), SettingsActivity.getIntPref(a, counts[i], defaults[i]));
            enter(count, "1");
            assertEquals(1, SettingsActivity.getIntPref(a, counts[i], defaults[i]));
            assertEquals("1 questions", count.getSummary().toString());
            assertEquals("Enter a number from 1 to 70", count.getDialogMessage().toString());
        }
        EditTextPreference time = pref(a, R.string.settings_exam_showanswerms_key);
        // The show time accepts 0 to 10000. -1, 10001 and "x" are refused, while 0 and then 10000
        // are accepted, so 10000 is stored last.
        for (String value : new String[] {"-1", "10001", "0", "x", "10000"}) {
            enter(time, value);
        }
        assertEquals(10000, SettingsActivity.getIntPref(a, R.string.settings_exam_showanswerms_key, R.integer.settings_exam_showanswerms_default));
        enter(time, "0");
        assertEquals("0 ms", time.getSummary().toString());

        // The exam screen follows the stored values: one question, and a timer period of 0 after
        // the 0 ms just entered.
        ExamActivity exam = ExamActivityTest.open();
        assertEquals(1, exam.session.getQuestionCount());
        assertEquals(0, exam.examTimer.getPeriod());
    }

    @Test
    public void switchesAreStoredAndFollowedByTheScreens() throws Exception {
        SettingsActivity a = open();
        for (int key : new int[] {R.string.settings_launch_popuphelp_key, R.string.settings_practice_audioback_key,
                R.string.settings_exam_audioback_key, R.string.settings_study_swipehint_key}) {
            ((CheckBoxPreference) pref(a, key)).setChecked(false);
            // Reading with a default of true means a false result proves the switch was written.
            assertFalse(PreferenceManager.getDefaultSharedPreferences(a).getBoolean(a.getString(key), true));
        }
        ShadowAlertDialog.reset();
        LaunchActivityTest.start();
        // With the help popup off, starting the launch screen shows no dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        PracticeActivity practice = PracticeActivityTest.open();
        PracticeActivityTest.answer(practice, 0).performClick();
        // A `Sounds.playing` result of 0 means nothing was played after the click.
        assertEquals(0, Sounds.playing(practice, practice.player));
        ExamActivity exam = ExamActivityTest.open();
        ExamActivityTest.answer(exam, 0).performClick();
        assertEquals(0, Sounds.playing(exam, exam.mediaPlayer));
        StudyActivity study = StudyActivityTest.open();
        assertFalse(study.topVesselView.getHint() || study.sideVesselView.getHint());

        ((CheckBoxPreference) pref(a, R.string.settings_exam_audioback_key)).setChecked(true);
        // Turning exam audio back on makes the next exam screen play a sound again.
        ExamActivityTest.answer(exam = ExamActivityTest.open(), 0).performClick();
        assertTrue(Sounds.playing(exam, exam.mediaPlayer) != 0);
    }

    static String language(Context context) {
        return context.getString(R.string.app_language);
    }

    @Test
    public void chosenLanguageRestartsSettingsAndEveryScreenFollows() {
        SettingsActivity a = open();
        ListPreference lang = pref(a, R.string.settings_general_language_key);
        // The listener accepts "de". Storing it finishes settings and starts a new settings
        // screen.
        assertTrue(change(lang, "de"));
        lang.setValue("de");
        assertTrue(a.isFinishing());
        assertEquals(SettingsActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        STextView before = launch.studyTextView;
        // Delivering the settings result makes the launch screen rebuild its views, so
        // `studyTextView` is a new object and now German.
        shadowOf(launch).receiveResult(settingsIntent, Activity.RESULT_CANCELED, null);
        assertNotSame(before, launch.studyTextView);
        assertEquals("de", language(launch));
        assertEquals("de", launch.getResources().getConfiguration().locale.getLanguage());
        shadowOf(launch).clickMenuItem(R.id.launch_menu_about);
        assertTrue(LaunchActivityTest.message(ShadowAlertDialog.getLatestAlertDialog()).contains("lang=de "));
        assertEquals("de", language(StudyActivityTest.open()));
        assertEquals("de", language(PracticeActivityTest.open()));
        assertEquals("de", language(ExamActivityTest.open()));
        // The report screen needs exam extras, and a saved one-question exam is enough.
        android.os.Bundle exam = new android.os.Bundle();
        new Exam(1).saveState(exam);
        Intent report = new Intent(launch, ReportActivity.class).putExtras(exam);
        assertEquals("de", language(Robolectric.buildActivity(ReportActivity.class, report).setup().get()));
        assertEquals("de", language(Robolectric.buildActivity(SettingsActivity.class).setup().get()));
    }

    @Test
    public void systemLanguageIsFollowedAndUnknownCodesFallBackToEnglish() {
        Context context = RuntimeEnvironment.getApplication();
        // Clearing the static field makes the system language be read again from the default
        // locale, here "fi".
        Locale.setDefault(new Locale("fi"));
        SettingsActivity.systemLanguage = null;
        assertEquals("fi", language(StudyActivityTest.open()));
        PracticeActivityTest.setPref(R.string.settings_general_language_key, "ko");
        assertEquals("ko", language(StudyActivityTest.open()));
        // An unlisted stored code falls back to English and also sets the default locale to
        // English.
        PracticeActivityTest.setPref(R.string.settings_general_language_key, "xx");
        assertEquals("en", language(StudyActivityTest.open()));
        assertEquals("en", Locale.getDefault().getLanguage());
        SettingsActivity.systemLanguage = null;
        // With the system locale Japanese and the "sys" choice, the applied language comes out as
        // "en".
        Locale.setDefault(Locale.JAPANESE);
        PracticeActivityTest.setPref(R.string.settings_general_language_key, "sys");
        SettingsActivity.applyLanguage(context);
        assertEquals("en", language(context));
    }

    @Test
    public void languageListenerRefusesUnlistedCodes() {
        SettingsActivity a = open();
        ListPreference lang = pref(a, R.string.settings_general_language_key);
        // Unlisted and empty codes are refused: the value stays "sys" and settings does not
        // restart. Accepting the current "sys" does not restart it either.
        assertFalse(change(lang, "xx"));
        assertFalse(change(lang, ""));
        assertEquals("sys", lang.getValue());
        assertFalse(a.isFinishing());
        assertTrue(change(lang, "sys"));
        assertFalse(a.isFinishing());
    }

    @Test
    public void intSettingsFallBackToTheResourceDefault() {
        Context context = RuntimeEnvironment.getApplication();
        int key = R.string.settings_practice_questioncount_key;
        int fallback = R.integer.settings_practice_questioncount_default;
        // The result is the resource default of 20 when nothing or a non-number is stored, and the
        // parsed number otherwise.
        assertEquals(20, SettingsActivity.getIntPref(context, key, fallback));
        PracticeActivityTest.setPref(key, "twelve");
        assertEquals(20, SettingsActivity.getIntPref(context, key, fallback));
        PracticeActivityTest.setPref(key, "12");
        assertEquals(12, SettingsActivity.getIntPref(context, key, fallback));
    }
}
