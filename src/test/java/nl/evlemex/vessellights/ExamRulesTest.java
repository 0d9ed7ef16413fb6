/*
 * Logic tests of `Exam` and `Question` under Robolectric, whose fake `SystemClock` is moved with
 * `ShadowSystemClock` to control elapsed time. They check several things: the draw of questions
 * over all 70 vessel/sector pairs, the score and how it falls with time, the four distinct choice
 * texts, the round trip through a `Bundle`, and the range check in `setAnswer`.
 */
package nl.evlemex.vessellights;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class ExamRulesTest {

    @Test
    public void weightedDrawGivesDistinctQuestionsThatCanBeSeen() {
        int count = Exam.countAvailable();
        assertEquals(70, count);
        // Asking for every available question means any repeated vessel/sector pair would shrink
        // the set checked at the end.
        Exam exam = new Exam(count);
        assertEquals(count, exam.getQuestionCount());
        Set<String> asked = new HashSet<>();
        exam.moveToFirst();
        // The walk starts with `moveToFirst` and stops when `getCurrentQuestion` returns null
        // after the last `moveToNext`.
        for (Question q = exam.getCurrentQuestion(); q != null; exam.moveToNext(), q = exam.getCurrentQuestion()) {
            // The correct choice's sector must match `sectorOf` the question's degree, and the
            // vessel must have lights in that sector.
            Sectors.Sector sector = q.getChoiceSector(q.getCorrect());
            assertEquals(sector, Sectors.sectorOf(q.getDegree()));
            assertTrue(q.getVessel().getSectorCount(sector) > 0);
            asked.add(q.getVessel().getType() + "/" + sector);
        }
        assertEquals(count, asked.size());
    }

    /**
     * A `pick` of 0 answers every question right and 1 answers every question wrong. Any other
     * value leaves each question unanswered (-1).
     */
    static Exam answered(int questions, int pick) {
        Exam exam = new Exam(questions);
        // The exam is started before answering so that its clock runs for the timing checks.
        exam.start();
        exam.moveToFirst();
        for (Question q = exam.getCurrentQuestion(); q != null; exam.moveToNext(), q = exam.getCurrentQuestion()) {
            q.setAnswer(pick == 0 ? q.getCorrect() : pick == 1 ? (q.getCorrect() + 1) % 4 : -1);
        }
        return exam;
    }

    @Test
    public void scoreCountsRightWrongAndUnansweredAndTheTimeTaken() {
        Exam right = answered(4, 0);
        assertEquals(4, right.computeScore().correctCount);
        // Four right answers score 800 at once. Forty more seconds bring the score down to 700.
        assertEquals(800, right.computeScore().score);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(40));
        assertEquals(700, right.computeScore().score);
        // `stop` freezes the clock, so 40 seconds after it add nothing and the elapsed time stays
        // 40.
        right.stop();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(40));
        assertEquals(40, right.getElapsedSeconds());

        Exam.Score wrong = answered(4, 1).computeScore();
        assertEquals(4, wrong.wrongCount);
        assertEquals(0, wrong.correctCount);
        // Both all-wrong and all-unanswered exams score 0.
        assertEquals(0, wrong.score);

        Exam.Score open = answered(4, 2).computeScore();
        assertEquals(4, open.unansweredCount);
        assertEquals(0, open.wrongCount);
        assertEquals(0, open.score);
    }

    @Test
    public void choicesHaveFourTextsAndTheCorrectOneIsTheShownVessel() {
        Context context = RuntimeEnvironment.getApplication();
        for (VesselLightPatterns.VesselKind kind : VesselLightPatterns.VesselKind.values()) {
            Vessel vessel = VesselLightPatterns.getPattern(kind);
            for (Sectors.Sector sector : Sectors.Sector.values()) {
                if (vessel.getSectorCount(sector) == 0) continue;
                // Each question is built 100 times, so variation between builds is exercised for
                // every vessel kind and sector that has lights.
                for (int n = 0; n < 100; n++) {
                    Question q = new Question(0, kind, sector);
                    Set<String> texts = new HashSet<>();
                    for (int i = 0; i < 4; i++) {
                        texts.add(context.getString(q.getChoiceLights(i)));
                    }
                    assertEquals(kind + "/" + sector, 4, texts.size());
                    assertEquals(kind, q.getChoiceType(q.getCorrect()));
                    // The correct choice's text must equal the shown vessel's lights for that
                    // sector.
                    assertEquals(context.getString(vessel.getSectorLights(sector)), context.getString(q.getChoiceLights(q.getCorrect())));
                }
            }
        }
    }

    @Test
    public void examAndQuestionsSurviveSaveAndRestore() {
        Exam exam = answered(5, 0);
        exam.moveToFirst();
        // Clearing the first answer leaves 4 correct. Two moves then put the position at index 2.
        exam.getCurrentQuestion().setAnswer(-1);
        exam.moveToNext();
        exam.moveToNext();
        // Twelve seconds pass before saving, so the copy must report 12 elapsed seconds.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(12));
        Bundle state = new Bundle();
        exam.saveState(state);
        Exam copy = new Exam(state);
        assertEquals(5, copy.getQuestionCount());
        assertEquals(2, copy.getCurrentQuestion().getIndex());
        assertEquals(12, copy.getElapsedSeconds());
        assertEquals(exam.computeScore().correctCount, copy.computeScore().correctCount);
        copy.moveToFirst();
        exam.moveToFirst();
        // Both exams advance together, with the copy moved in the loop's update step, so questions
        // are compared pairwise by index.
        for (Question q = exam.getCurrentQuestion(); q != null; exam.moveToNext(), copy.moveToNext(), q = exam.getCurrentQuestion()) {
            Question r = copy.getCurrentQuestion();
            assertEquals(q.getVessel(), r.getVessel());
            assertEquals(q.getDegree(), r.getDegree(), 0.0);
            assertEquals(q.getCorrect(), r.getCorrect());
            assertEquals(q.getAnswer(), r.getAnswer());
            for (int i = 0; i < 4; i++) {
                assertEquals(q.getChoiceType(i), r.getChoiceType(i));
                assertEquals(q.getChoiceSector(i), r.getChoiceSector(i));
            }
        }
    }

    @Test
    public void setAnswerRefusesValuesOutsideTheChoices() {
        Question q = new Question(0, VesselLightPatterns.VesselKind.PILOT_1, Sectors.Sector.BOW);
        // Both -2 and 4 throw `IllegalArgumentException` and leave the answer at -1. Then 3 is
        // accepted, and -1 clears it again.
        for (int bad : new int[] {-2, 4}) {
            try {
                q.setAnswer(bad);
                fail("accepted " + bad);
            } catch (IllegalArgumentException expected) {
                assertEquals(-1, q.getAnswer());
            }
        }
        q.setAnswer(3);
        q.setAnswer(-1);
        assertEquals(-1, q.getAnswer());
    }
}
