/*
 * Tests of the report screen, which gets a finished exam through its intent extras. Before each
 * test a four-question exam is taken on the exam screen, with the first answer right and the rest
 * wrong. That gives a report intent with 1 right and 3 wrong. The tests cover the results text,
 * the share and store menu items, the evaluation path into a closed practice of the same exam, and
 * recreation.
 */
package nl.evlemex.vessellights;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReportActivityTest {
    /**
     * Store address that the share message and the review item are expected to use.
     */
    static final String STORE = "http://play.google.com/store/apps/details?id=nl.evlemex.vessellights";

    /**
     * Rebuilt before every test by `takeExam`.
     */
    Intent report;

    @Before
    public void takeExam() throws Exception {
        Sounds.register(RuntimeEnvironment.getApplication());
        // Four questions keep `finish` short and give the 1 right / 3 wrong split the tests
        // expect.
        PracticeActivityTest.setPref(R.string.settings_exam_questioncount_key, "4");
        report = ExamActivityTest.finish(ExamActivityTest.open());
    }

    static String results(ReportActivity a) {
        return PracticeActivityTest.label(a, R.id.report_results);
    }

    @Test
    public void showsTheScoreOfTheExam() {
        ReportActivity a = Robolectric.buildActivity(ReportActivity.class, report).setup().get();
        Exam exam = new Exam(report.getExtras());
        Exam.Score score = exam.computeScore();
        assertEquals(1, score.correctCount);
        assertEquals(3, score.wrongCount);
        // The expected text is formatted from score, question count, right, wrong and seconds,
        // then passed through `Html.fromHtml` so markup is stripped as in the label.
        String expected = Html.fromHtml(a.getString(R.string.report_resultslabel, score.score, 4, 1, 3, exam.getElapsedSeconds())).toString();
        assertEquals(expected, results(a));
        assertTrue(results(a).contains("Wrong: 3"));
    }

    @Test
    public void menuSharesAndOpensTheStore() {
        ReportActivity a = Robolectric.buildActivity(ReportActivity.class, report).setup().get();
        shadowOf(a).clickMenuItem(R.id.report_menu_share);
        // Sharing starts a chooser that wraps the `ACTION_SEND` intent in `EXTRA_INTENT`.
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        int score = new Exam(report.getExtras()).computeScore().score;
        assertEquals(a.getString(R.string.report_menu_sharemsg, score, STORE), send.getStringExtra(Intent.EXTRA_TEXT));

        shadowOf(a).clickMenuItem(R.id.report_menu_review);
        Intent store = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse(STORE), store.getData());

        shadowOf(a).clickMenuItem(android.R.id.home);
        assertEquals(LaunchActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void evaluateAndResultsOpenAClosedPracticeOfTheExam() {
        ReportActivity a = Robolectric.buildActivity(ReportActivity.class, report).setup().get();
        Exam exam = new Exam(report.getExtras());
        shadowOf(a).clickMenuItem(R.id.report_menu_eval);
        // `peek` leaves the evaluation intent queued. `follow` then pops that same intent, and the
        // next line pops the one started by clicking the results. Both target practice.
        assertEquals(PracticeActivity.class.getName(), shadowOf(a).peekNextStartedActivity().getComponent().getClassName());
        PracticeActivity p = LaunchActivityTest.follow(a, R.id.report_results, PracticeActivity.class);
        shadowOf(a).getNextStartedActivity();

        // A practice opened from the report is closed: it has its own title and no spoil button.
        assertEquals(a.getString(R.string.practice_title_fromexam), p.getTitle().toString());
        assertEquals(View.GONE, p.findViewById(R.id.practice_spoilbutton).getVisibility());
        assertEquals(exam.getQuestionCount(), p.exam.getQuestionCount());
        Question q = p.exam.getCurrentQuestion();
        exam.moveToFirst();
        assertEquals(exam.getCurrentQuestion().getVessel(), q.getVessel());
        int given = q.getAnswer();
        assertEquals(q.getCorrect(), given);
        // Clicking another choice keeps the exam's answer and shows the closed toast. The tally
        // stays at the exam's 1 right, 3 wrong.
        PracticeActivityTest.answer(p, (given + 1) % 4).performClick();
        assertEquals(given, q.getAnswer());
        assertEquals(a.getString(R.string.practice_examclosed), ShadowToast.getTextOfLatestToast());
        assertEquals(p.getString(R.string.practice_resultslabel, 1, 3),
                PracticeActivityTest.label(p, R.id.practice_resultstextview));

        // Study opened from this practice also carries the from-exam title.
        StudyActivity s = LaunchActivityTest.follow(p, R.id.practice_study0button, StudyActivity.class);
        assertEquals(a.getString(R.string.study_title_fromexam), s.getTitle().toString());
    }

    @Test
    public void recreationKeepsTheResults() {
        ActivityController<ReportActivity> c = Robolectric.buildActivity(ReportActivity.class, report).setup();
        String before = results(c.get());
        // The results text is the same after recreation.
        assertEquals(before, results(c.recreate().get()));
    }
}
