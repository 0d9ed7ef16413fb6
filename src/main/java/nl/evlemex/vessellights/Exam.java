package nl.evlemex.vessellights;

import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;

/**
 * Exam consists of a number of questions
 */
@SuppressWarnings("WeakerAccess")
class Exam {
    private long startTime;
    private long stopTime;
    private static int availableCount = 0;

    static class Score {
        int correctCount;
        int wrongCount;
        int unansweredCount;
        int score;
    }

    private int currentIndex;
    private Question[] questions;

    /**
     * Creates exam with the indicated number of questions.
     * @param questionCount             number of questions
     */
    public Exam(int questionCount) {

        // Each vessel kind's sector counts act as percentage weights that must add up to 100; a
        // mismatch is only logged.
        if (!hasValidProbabilities()) {
            Log.w("VLTAG", "Error in probabilities");
        }

        // Move all ship/sector combinations to array sv
        int combinationCount = VesselLightPatterns.VesselKind.values().length * Sectors.Sector.values().length;
        SectorVessel[] sv = new SectorVessel[combinationCount];
        int i = 0;
        int k = 0;
        for (VesselLightPatterns.VesselKind vesselKind : VesselLightPatterns.VesselKind.values()) {
            for (Sectors.Sector sector : Sectors.Sector.values()) {
                // k collects the total weight over all vessel/sector pairs, which is later used as
                // the upper bound for random draws.
                k += VesselLightPatterns.getPattern(vesselKind).getSectorCount(sector);
                sv[i] = new SectorVessel(vesselKind, sector);
                ++i;
            }
        }
        if (i != combinationCount) {
            Log.w("VLTAG", "Mismatch sectors/vessels");
        }
        if (k != VesselLightPatterns.VesselKind.values().length * 100) {
            Log.w("VLTAG", "Mismatch in probabilities");
        }

        // Shuffle the SectorVessel array using the probabilities to
        // make sure more likely questions appear ahead of less likely ones
        for (i = 0; i < questionCount; ++i) {
            // questionCount must not exceed the number of combinations, or sv[i] goes out of
            // bounds.
            int j = i;
            double r = Math.random() * k;
            for (double c = 0.0;
                 c + VesselLightPatterns.getPattern(sv[j].vessel).getSectorCount(sv[j].sector) <= r;
                 ++j) {
                c += VesselLightPatterns.getPattern(sv[j].vessel).getSectorCount(sv[j].sector);
            }
            SectorVessel x = sv[j];
            sv[j] = sv[i];
            sv[i] = x;
            // The chosen weight leaves the pool, so later draws cover only the entries from i+1
            // onward.
            k -= VesselLightPatterns.getPattern(x.vessel).getSectorCount(x.sector);
        }

        // Create array of questions
        questions = new Question[questionCount];
        for (i = 0; i < questionCount; ++i) {
            questions[i] = new Question(i, sv[i].vessel, sv[i].sector);
        }
    }

    /**
     * Recreate exam from a bundle.
     * @param bundle
     */
    public Exam(Bundle bundle) {
        restoreState(bundle);
    }

    /**
     * Counts the vessel/sector pairs with a nonzero weight, rounded down to a multiple of 10, and
     * caches the result in a static field after the first call.
     */
    static int countAvailable() {
        if (availableCount == 0) {
            for (Sectors.Sector sector : Sectors.Sector.values()) {
                for (VesselLightPatterns.VesselKind vesselKind : VesselLightPatterns.VesselKind.values()) {
                    if (VesselLightPatterns.getPattern(vesselKind).getSectorCount(sector) > 0) {
                        ++availableCount;
                    }
                }
            }
            // Round down to nearest multiple of 10
            availableCount -= availableCount % 10;
        }
        return availableCount;
    }

    private static boolean hasValidProbabilities() {
        for (VesselLightPatterns.VesselKind vesselKind : VesselLightPatterns.VesselKind.values()) {
            int j = 0;
            for (Sectors.Sector sector : Sectors.Sector.values()) {
                j += VesselLightPatterns.getPattern(vesselKind).getSectorCount(sector);
            }
            if (j != 100) return false;
        }
        return true;
    }

    /**
     * Gets total number of questions in this exam.
     * @return                      number of questions
     */
    int getQuestionCount() {
        return questions.length;
    }

    /**
     * Gets current question in this exam.
     * @return
     */
    Question getCurrentQuestion() {
        if (currentIndex < 0) return null;
        if (currentIndex >= questions.length) return null;
        return questions[currentIndex];
    }

    /**
     * Computes score for this exam.
     * @return                      score
     */
    Score computeScore() {
        Score score = new Score();
        for (Question question : questions) {
            if (question.getAnswer() == -1) {
                ++score.unansweredCount;
            } else if (question.getAnswer() == question.getCorrect()) {
                ++score.correctCount;
            } else {
                ++score.wrongCount;
            }
        }
        // A quarter of the questions is taken as the guessing baseline, so the score scales
        // correct answers above that baseline to 1000, then subtracts 10 points per second per
        // question and 400/sqrt(n). Results below 1 are clamped to 0.
        int n = (int)Math.round(
                (score.correctCount - getQuestionCount() / 4.0)
                        / (getQuestionCount() - getQuestionCount() / 4.0)
                        * 1000.0
                        - getElapsedSeconds() / (double)getQuestionCount()
                        * 10.0
                        - 400.0 / Math.sqrt(getQuestionCount()));
        score.score = (n < 1) ? 0 : n;
        return score;
    }

    /**
     * Get number of seconds elapsed since <code>start</code> was called.
     * @return
     */
    public int getElapsedSeconds() {
        // A stop time below the start time marks a running exam; in that case the clock is read
        // live, otherwise the stored stop time is used. Rounding is to the nearest second.
        long st = isRunning() ? SystemClock.elapsedRealtime() : stopTime;
        return (int)((st - startTime + 500)  / 1000);
    }

    /**
     * Moves to first question (even if exam is already finished).
     */
    void moveToFirst() {
        currentIndex = 0;
    }

    /**
     * Moves to last question (even if exam is already finished).
     */
    void moveToLast() {
        currentIndex = questions.length - 1;
    }

    /**
     * Moves to the next question (if still available).
     */
    void moveToNext() {
        // currentIndex may move one step past either end; getCurrentQuestion() returns null there.
        if (currentIndex < questions.length) {
            ++currentIndex;
        }
    }

    /**
     * Moves to the previous question (if still available).
     */
    void moveToPrevious() {
        if (currentIndex >= 0) {
            --currentIndex;
        }
    }

    boolean isRunning() {
        return (stopTime < startTime);
    }

    /**
     * Restores exam state from a bundle.
     * @param state
     */
    void restoreState(Bundle state) {
        questions = new Question[state.getInt("exam.questioncount", 0)];
        for (int q = 0; q < questions.length; ++q) {
            questions[q] = new Question(q, state);
        }
        currentIndex = state.getInt("exam.questioncurrent", 0);
        startTime = state.getLong("exam.starttime", SystemClock.elapsedRealtime());
        // With no saved stop time, the default of start-1 restores the exam in the running state.
        stopTime = state.getLong("exam.stoptime", startTime - 1);
    }

    /**
     * Saves exam to a bundle.
     * @param state
     */
    void saveState(Bundle state) {
        state.putInt("exam.questioncount", questions.length);
        for (Question question : questions) {
            question.saveState(state);
        }
        state.putInt("exam.questioncurrent", currentIndex);
        state.putLong("exam.starttime", startTime);
        state.putLong("exam.stoptime", stopTime);
    }

    /**
     * Starts exam (sets time to 0)
     */
    void start() {
        startTime = SystemClock.elapsedRealtime();
        // Setting stopTime one below startTime marks the exam as running, matching the test in
        // isRunning().
        stopTime = startTime - 1;
     }

    /**
     * Stops timer while exam is still in progress.
     */
    void stop() {
        stopTime = SystemClock.elapsedRealtime();
    }

    // Pairs a vessel kind with a sector
    private static class SectorVessel {
        private Sectors.Sector sector;
        private VesselLightPatterns.VesselKind vessel;

        SectorVessel(VesselLightPatterns.VesselKind vessel, Sectors.Sector sector) {
            this.sector = sector;
            this.vessel = vessel;
        }
    }
}
