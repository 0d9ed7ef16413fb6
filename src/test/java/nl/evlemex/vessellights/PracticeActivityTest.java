/*
 * Tests of the practice screen. `NATIVE` graphics mode is used so views get real layout sizes,
 * which `assertShowsQuestion` needs for its height check. The helpers store string preferences,
 * open practice from the launch screen, and read labels and answer buttons. The tests cover
 * marking, clearing and tallying answers with colours and sounds. They also cover prev/next
 * wrapping, the spoil button, the study buttons, and recreation.
 */
package nl.evlemex.vessellights;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PracticeActivityTest {
    static final int[] ANSWERS = {R.id.practice_ans0button, R.id.practice_ans1button, R.id.practice_ans2button, R.id.practice_ans3button};
    /**
     * Index i holds the button that opens study for choice i.
     */
    static final int[] STUDIES = {R.id.practice_study0button, R.id.practice_study1button, R.id.practice_study2button, R.id.practice_study3button};

    @Before
    public void setUp() throws Exception {
        Sounds.register(RuntimeEnvironment.getApplication());
    }

    static void setPref(int key, String value) {
        // Values are stored as strings, matching how the settings screen stores text preferences.
        // `commit` writes at once, so a screen opened next reads the new value.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(RuntimeEnvironment.getApplication().getString(key), value).commit();
    }

    static PracticeActivity open() {
        return LaunchActivityTest.follow(LaunchActivityTest.start(), R.id.launch_practicestextview, PracticeActivity.class);
    }

    static Button answer(android.app.Activity a, int i) {
        return (Button) a.findViewById(ANSWERS[i]);
    }

    static String label(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Checks that the screen shows the current question: its vessel, angle and four different answer texts. */
    static void assertShowsQuestion(PracticeActivity a) {
        Question q = a.exam.getCurrentQuestion();
        assertSame(q.getVessel(), a.vesselView.getVessel());
        // The vessel view's bow angle is the question's degree negated and passed through
        // `Angles.normalizeDegrees`.
        assertEquals(Angles.normalizeDegrees(-q.getDegree()), a.vesselView.getBowDegrees(), 1e-9);
        Set<String> texts = new HashSet<>();
        for (int i = 0; i < 4; i++) {
            assertEquals(a.getString(q.getChoiceLights(i)), answer(a, i).getText().toString());
            texts.add(answer(a, i).getText().toString());
        }
        // Four distinct texts confirm that no two buttons show the same lights.
        assertEquals(4, texts.size());
        // Idling the main looper lets the layout pass run, so the view has a measured height.
        ShadowLooper.idleMainLooper();
        assertTrue("the vessel view has no room", a.vesselView.getHeight() > 0);
    }

    @Test
    public void answersAreMarkedCountedAndClearedWithSounds() throws Exception {
        setPref(R.string.settings_practice_questioncount_key, "5");
        PracticeActivity a = open();
        assertEquals(5, a.exam.getQuestionCount());
        assertEquals(a.getString(R.string.exam_questionlabel, 1, 5), label(a, R.id.practice_questiontextview));
        assertShowsQuestion(a);
        Question q = a.exam.getCurrentQuestion();
        int correct = q.getCorrect();
        int wrong = (correct + 1) % 4;
        // A third choice that is neither correct nor the clicked one must keep the default colour.
        int other = (correct + 2) % 4;

        // A wrong click colours it red and the correct choice green, plays the error beep, and
        // makes the tally 0 right, 1 wrong.
        answer(a, wrong).performClick();
        assertEquals(Color.RED, answer(a, wrong).getCurrentTextColor());
        assertEquals(Color.GREEN, answer(a, correct).getCurrentTextColor());
        assertEquals(a.defaultTextColor, answer(a, other).getCurrentTextColor());
        assertEquals(R.raw.beeperror, Sounds.playing(a, a.player));
        assertEquals(a.getString(R.string.practice_resultslabel, 0, 1), label(a, R.id.practice_resultstextview));

        // Clicking the same wrong answer again clears it. The answer returns to -1, colours reset,
        // the cancel beep plays, and the tally goes back to 0 and 0.
        answer(a, wrong).performClick();
        assertEquals(-1, q.getAnswer());
        assertEquals(a.defaultTextColor, answer(a, correct).getCurrentTextColor());
        assertEquals(R.raw.beepcancel, Sounds.playing(a, a.player));
        assertEquals(a.getString(R.string.practice_resultslabel, 0, 0), label(a, R.id.practice_resultstextview));

        answer(a, correct).performClick();
        assertEquals(Color.GREEN, answer(a, correct).getCurrentTextColor());
        assertEquals(R.raw.beepok, Sounds.playing(a, a.player));
        assertEquals(a.getString(R.string.practice_resultslabel, 1, 0), label(a, R.id.practice_resultstextview));
    }

    @Test
    public void showMarksTheAnswerAndPrevNextWrap() {
        setPref(R.string.settings_practice_questioncount_key, "3");
        PracticeActivity a = open();
        // Prev from the first of three questions wraps to index 2. Next from there wraps to 0.
        a.findViewById(R.id.practice_prevbutton).performClick();
        assertEquals(2, a.exam.getCurrentQuestion().getIndex());
        assertShowsQuestion(a);
        a.findViewById(R.id.practice_nextbutton).performClick();
        assertEquals(0, a.exam.getCurrentQuestion().getIndex());
        a.findViewById(R.id.practice_nextbutton).performClick();
        assertEquals(a.getString(R.string.exam_questionlabel, 2, 3), label(a, R.id.practice_questiontextview));
        assertShowsQuestion(a);

        Question q = a.exam.getCurrentQuestion();
        // In free practice the spoil button is visible. Pressing it records the correct choice as
        // the answer and shows it green.
        assertEquals(View.VISIBLE, a.findViewById(R.id.practice_spoilbutton).getVisibility());
        a.findViewById(R.id.practice_spoilbutton).performClick();
        assertEquals(q.getCorrect(), q.getAnswer());
        assertEquals(Color.GREEN, answer(a, q.getCorrect()).getCurrentTextColor());

        // The home item returns to the launch screen.
        shadowOf(a).clickMenuItem(android.R.id.home);
        assertEquals(LaunchActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void studyButtonsOpenStudyAtTheChoice() {
        PracticeActivity a = open();
        Question q = a.exam.getCurrentQuestion();
        for (int i = 0; i < 4; i++) {
            // Each study button opens study with choice i's vessel type and sector.
            StudyActivity s = LaunchActivityTest.follow(a, STUDIES[i], StudyActivity.class);
            assertEquals(a.getString(R.string.study_title_frompractice), s.getTitle().toString());
            assertEquals(q.getChoiceType(i), s.vessel.getType());
            Sectors.Sector sector = q.getChoiceSector(i);
            // The greedy pattern removes everything up to the last " — ", leaving only the sector
            // name from the caption.
            assertEquals(Sectors.getSectorName(s, sector), StudyActivityTest.captionText(s).replaceAll(".* — ", ""));
        }
    }

    @Test
    public void recreationKeepsQuestionsAnswersAndPosition() {
        ActivityController<PracticeActivity> c = Robolectric.buildActivity(PracticeActivity.class).setup();
        PracticeActivity a = c.get();
        Question first = a.exam.getCurrentQuestion();
        answer(a, first.getCorrect()).performClick();
        a.findViewById(R.id.practice_nextbutton).performClick();
        Question second = a.exam.getCurrentQuestion();

        // After recreation, several things must match: the position, the question's vessel and
        // degree, the tally 1/0, the drawn layout, and the first question's answer and choices.
        PracticeActivity b = c.recreate().get();
        assertEquals(1, b.exam.getCurrentQuestion().getIndex());
        assertEquals(second.getVessel(), b.exam.getCurrentQuestion().getVessel());
        assertEquals(second.getDegree(), b.exam.getCurrentQuestion().getDegree(), 1e-9);
        assertShowsQuestion(b);
        assertEquals(b.getString(R.string.practice_resultslabel, 1, 0), label(b, R.id.practice_resultstextview));
        b.findViewById(R.id.practice_prevbutton).performClick();
        assertEquals(first.getCorrect(), b.exam.getCurrentQuestion().getAnswer());
        assertEquals(first.getChoiceType(2), b.exam.getCurrentQuestion().getChoiceType(2));
    }
}
