/*
 * Robolectric tests that drive the exam screen through its answer buttons, with the paused main
 * looper's fake clock standing in for real time. The helpers open the screen from the launch
 * screen's exam entry, find the button for a choice index, and advance the looper so that delayed
 * tasks run, such as the show-answer pause and the seconds timer. `finish` answers a whole exam.
 * The tests check colours and sounds, the move to the next question, the report intent that
 * carries the exam, the time label, and what survives recreation.
 */
package nl.evlemex.vessellights;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.widget.Button;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ExamActivityTest {
    /**
     * Index i holds the button for choice i, so `answer(a, q.getCorrect())` presses the right
     * answer.
     */
    static final int[] ANSWERS = {R.id.exam_ans0button, R.id.exam_ans1button, R.id.exam_ans2button, R.id.exam_ans3button};

    @Before
    public void setUp() throws Exception {
        // Runs before every test because the tests compare `Sounds.playing` results with raw sound
        // ids.
        Sounds.register(RuntimeEnvironment.getApplication());
    }

    static ExamActivity open() {
        return LaunchActivityTest.follow(LaunchActivityTest.start(), R.id.launch_examstextview, ExamActivity.class);
    }

    static Button answer(ExamActivity a, int i) {
        return (Button) a.findViewById(ANSWERS[i]);
    }

    /**
     * `idleFor` moves the fake clock forward and runs every main-looper task due by then. For
     * example, `idle(400)` with a 500 ms show time leaves the coloured answers on screen.
     */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Answers every question of the exam: the first one right, the others wrong; returns the report intent. */
    static Intent finish(ExamActivity a) {
        // The count is read once. Each loop pass relies on one click plus 2000 ms of idling to
        // reach the next question.
        int count = a.session.getQuestionCount();
        for (int i = 0; i < count; i++) {
            Question q = a.session.getCurrentQuestion();
            // With four choices, (correct + 1) % 4 always differs from the correct index. For
            // example, correct 3 gives wrong 0.
            answer(a, i == 0 ? q.getCorrect() : (q.getCorrect() + 1) % 4).performClick();
            idle(2000);
        }
        // After the last answer the activity starts the report. `getNextStartedActivity` takes
        // that intent off the queue, so a second call would not see it.
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void answersShowTheirColoursThenTheNextQuestionComesUntilTheReport() throws Exception {
        // Three questions and a 500 ms show time keep the timing below easy to trace.
        PracticeActivityTest.setPref(R.string.settings_exam_questioncount_key, "3");
        PracticeActivityTest.setPref(R.string.settings_exam_showanswerms_key, "500");
        ExamActivity a = open();
        assertEquals(3, a.session.getQuestionCount());
        assertEquals(a.getString(R.string.exam_questionlabel, 1, 3), PracticeActivityTest.label(a, R.id.exam_questiontextview));
        Question q = a.session.getCurrentQuestion();
        assertEquals(a.getString(q.getChoiceLights(2)), answer(a, 2).getText().toString());
        int correct = q.getCorrect();
        int wrong = (correct + 1) % 4;

        answer(a, wrong).performClick();
        assertEquals(R.raw.beeperror, Sounds.playing(a, a.mediaPlayer));
        // The second click comes while the wrong answer is still shown and is ignored, so the
        // stored answer stays the wrong one.
        answer(a, correct).performClick();
        assertEquals(wrong, q.getAnswer());
        // 400 ms is still inside the 500 ms pause, so the colours show and the index stays 0.
        // Another 200 ms (600 in all) passes the pause, and question 2 appears with default
        // colours.
        idle(400);
        assertEquals(Color.RED, answer(a, wrong).getCurrentTextColor());
        assertEquals(Color.GREEN, answer(a, correct).getCurrentTextColor());
        assertEquals(0, a.session.getCurrentQuestion().getIndex());
        idle(200);
        assertEquals(1, a.session.getCurrentQuestion().getIndex());
        assertEquals(a.defaultAnswerColor, answer(a, correct).getCurrentTextColor());
        assertEquals(a.getString(R.string.exam_questionlabel, 2, 3), PracticeActivityTest.label(a, R.id.exam_questiontextview));

        Question second = a.session.getCurrentQuestion();
        answer(a, second.getCorrect()).performClick();
        assertEquals(R.raw.beepok, Sounds.playing(a, a.mediaPlayer));
        // Each 600 ms wait passes the 500 ms pause, so the second and third answers each move the
        // exam on once.
        idle(600);
        Question third = a.session.getCurrentQuestion();
        answer(a, third.getCorrect()).performClick();
        idle(600);

        // The first answer was wrong and the other two right, hence 2 correct and 1 wrong in the
        // exam rebuilt from the extras.
        Intent report = shadowOf(a).getNextStartedActivity();
        assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
        assertTrue(a.isFinishing());
        Exam handed = new Exam(report.getExtras());
        assertEquals(3, handed.getQuestionCount());
        // The exam handed to the report is no longer running, so its clock has stopped.
        assertFalse(handed.isRunning());
        assertEquals(2, handed.computeScore().correctCount);
        assertEquals(1, handed.computeScore().wrongCount);
    }

    @Test
    public void timeLabelTicksEachSecondWhileShown() {
        // Built without an intent, so the question count comes from stored or default preferences.
        ActivityController<ExamActivity> c = Robolectric.buildActivity(ExamActivity.class).setup();
        ExamActivity a = c.get();
        assertEquals(a.getString(R.string.exam_timelabel, 0), PracticeActivityTest.label(a, R.id.exam_timetextview));
        idle(1000);
        assertEquals(a.getString(R.string.exam_timelabel, 1), PracticeActivityTest.label(a, R.id.exam_timetextview));
        idle(2000);
        assertEquals(a.getString(R.string.exam_timelabel, 3), PracticeActivityTest.label(a, R.id.exam_timetextview));
        // After pause the label stays at 3 for two more seconds, so the timer only ticks while the
        // screen is resumed.
        c.pause();
        idle(2000);
        assertEquals(a.getString(R.string.exam_timelabel, 3), PracticeActivityTest.label(a, R.id.exam_timetextview));
    }

    @Test
    public void recreationKeepsQuestionsAnswersPositionAndTime() {
        ActivityController<ExamActivity> c = Robolectric.buildActivity(ExamActivity.class).setup();
        ExamActivity a = c.get();
        Question first = a.session.getCurrentQuestion();
        answer(a, first.getCorrect()).performClick();
        // 5000 ms passes the show-answer pause and gives five timer ticks, so the elapsed time is
        // 5 seconds.
        idle(5000);
        Question second = a.session.getCurrentQuestion();

        // `recreate` saves instance state and builds a new activity. The asserts compare it with
        // the old session's second question.
        ExamActivity b = c.recreate().get();
        assertEquals(1, b.session.getCurrentQuestion().getIndex());
        assertEquals(second.getVessel(), b.session.getCurrentQuestion().getVessel());
        assertEquals(second.getChoiceType(3), b.session.getCurrentQuestion().getChoiceType(3));
        assertEquals(a.session.getQuestionCount(), b.session.getQuestionCount());
        assertEquals(1, b.session.computeScore().correctCount);
        assertEquals(5, b.session.getElapsedSeconds());
        assertEquals(b.getString(R.string.exam_timelabel, 5), PracticeActivityTest.label(b, R.id.exam_timetextview));
    }

    @Test
    public void recreationWhileAnAnswerShowsStillMovesOnOnce() {
        PracticeActivityTest.setPref(R.string.settings_exam_questioncount_key, "2");
        ActivityController<ExamActivity> c = Robolectric.buildActivity(ExamActivity.class).setup();
        ExamActivity a = c.get();
        // Recreation happens straight after the click, while the answer is still being shown.
        answer(a, a.session.getCurrentQuestion().getCorrect()).performClick();
        ExamActivity b = c.recreate().get();
        idle(2000);
        // The new activity has moved on to index 1, while the old activity's session is still at
        // 0. The following correct answer then ends the two-question exam, which shows the pending
        // move ran only once.
        assertEquals(1, b.session.getCurrentQuestion().getIndex());
        assertEquals(0, a.session.getCurrentQuestion().getIndex());
        answer(b, b.session.getCurrentQuestion().getCorrect()).performClick();
        idle(2000);
        assertEquals(ReportActivity.class.getName(), shadowOf(b).getNextStartedActivity().getComponent().getClassName());
    }
}
