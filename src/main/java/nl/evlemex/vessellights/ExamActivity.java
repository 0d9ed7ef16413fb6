/*
 * Runs a timed multiple-choice exam on vessel lights. Each question shows a vessel in the
 * VesselView and four light descriptions on the buttons. A tap records the answer once, plays a
 * feedback sound and starts examTimer; that timer's listener clears the colours, advances the Exam
 * and redraws. When no question remains, the Exam state is bundled and passed to ReportActivity. A
 * separate one-second tickTimer only refreshes the elapsed-time label and runs between onResume
 * and onPause, while the single Exam object holds all shared state, built fresh from settings or
 * rebuilt from a saved Bundle.
 */
package nl.evlemex.vessellights;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.io.IOException;

public class ExamActivity extends Activity {

    VesselView vesselView;
    TextView questionTextView;
    TextView timeTextView;
    Button answerButton0;
    Button answerButton1;
    Button answerButton2;
    Button answerButton3;
    /**
     * Text colour read from the layout before any answer is marked, so the green and red
     * highlights can be undone.
     */
    int defaultAnswerColor;
    /**
     * Current exam state; read by every handler and written into each saved Bundle and into the
     * report's intent extras.
     */
    Exam session;
    /**
     * Created once in onCreate and reused for every feedback sound until onDestroy releases it.
     */
    MediaPlayer mediaPlayer;
    PeriodicTimer examTimer;
    PeriodicTimer tickTimer;


    /**
     * Plays a raw sound resource only when the audio-feedback setting is on. reset() returns the
     * player to its idle state so a new data source can be set whatever the previous beep was
     * doing. Read or prepare errors, including a missing resource, are only logged, so a sound
     * failure does not interrupt the exam flow.
     */
    void playSound(int resid) {
        if( ! SettingsActivity.getBooleanPref(this, R.string.settings_exam_audioback_key, R.bool.settings_exam_audioback_default) ) return;
        mediaPlayer.reset();
        try {
            AssetFileDescriptor afd = getResources().openRawResourceFd(resid);
            if( afd==null ) throw new IOException("Resource not found");
            mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
            mediaPlayer.prepare();
            mediaPlayer.start();
        }
        catch(IOException | Resources.NotFoundException ex) {
            Log.w("VLTAG", ex);
        }
    }


    /**
     * Shared by all four answer buttons; the tag set in onCreate supplies the choice index 0 to 3
     * that is stored as the answer.
     */
    View.OnClickListener answerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Button b = (Button)v;
            int index = (int) b.getTag();

            Question question = session.getCurrentQuestion();
            if( question==null ) return; // done?

            // Only answer the question once (-1 means not answered yet)
            if( question.getAnswer() != -1 ) return;
            question.setAnswer(index);

            // Example: tapping the button tagged 2 when the correct choice is 1 plays the error
            // beep, turns button 2 red and, by comparing each tag with the correct index, turns
            // button 1 green.
            boolean answeredCorrect = question.getAnswer() == question.getCorrect();
            if (answeredCorrect) {
                playSound(R.raw.beepok);
                // Colours are only applied when examTimer has a positive period, since that period
                // is how long they stay visible before the next question.
                if( examTimer.getPeriod() > 0 ) {
                    b.setTextColor(Color.GREEN);
                }
            }
            else {
                playSound(R.raw.beeperror);
                if (examTimer.getPeriod() > 0) {
                    b.setTextColor(Color.RED);
                    if( (int)answerButton0.getTag() == question.getCorrect() ) answerButton0.setTextColor(Color.GREEN);
                    if( (int)answerButton1.getTag() == question.getCorrect() ) answerButton1.setTextColor(Color.GREEN);
                    if( (int)answerButton2.getTag() == question.getCorrect() ) answerButton2.setTextColor(Color.GREEN);
                    if( (int)answerButton3.getTag() == question.getCorrect() ) answerButton3.setTextColor(Color.GREEN);
                }
            }
            // Started for right and wrong answers alike; its listener is what moves the exam on to
            // the next question.
            examTimer.start();
        }
    };


    /**
     * Runs once per answer: resets all four buttons to the default colour, then stops examTimer so
     * it fires a single time. It then advances the session and redraws, which may end the exam.
     */
    PeriodicTimer.TimerListener examFinishListener = new PeriodicTimer.TimerListener() {
        @Override
        public void onTick(PeriodicTimer timer) {
            answerButton0.setTextColor(defaultAnswerColor);
            answerButton1.setTextColor(defaultAnswerColor);
            answerButton2.setTextColor(defaultAnswerColor);
            answerButton3.setTextColor(defaultAnswerColor);
            examTimer.stop();
            session.moveToNext();
            showCurrentQuestion();
        }
    };


    /**
     * Fires every second while the activity is resumed and only redraws the label; the elapsed
     * time itself is read from the session.
     */
    PeriodicTimer.TimerListener tickListener = new PeriodicTimer.TimerListener() {
        @Override
        public void onTick(PeriodicTimer timer) {
            updateTimeLabel();
        }
    };






    /**
     * Draws the session's current question. When getCurrentQuestion returns null, it instead stops
     * the session and opens the report, passing the complete exam state as intent extras.
     */
    public void showCurrentQuestion() {
        Question question = session.getCurrentQuestion();
        if ( question==null ) {
            session.stop();
            // Start the report activity, but remember the result
            // Note: we use slide_in_left/slide_out_left so that R>L is consistent
            Intent intent = new Intent(this, ReportActivity.class);
            Bundle state = new Bundle();
            session.saveState(state);
            intent.putExtras(state);
            // Finishing first takes the exam off the back stack, so leaving the report does not
            // return to a completed exam.
            finish();
            startActivity(intent, ActivityOptions.makeCustomAnimation(this, R.anim.slide_in_left, R.anim.slide_out_left).toBundle());
        }
        else {
            Vessel vessel = question.getVessel();
            vesselView.setVessel(vessel);
            vesselView.setBowDegrees(-question.getDegree()); // Degrees 0 should point up; so flip for display
            answerButton0.setText(getString(question.getChoiceLights(0)));
            answerButton1.setText(getString(question.getChoiceLights(1)));
            answerButton2.setText(getString(question.getChoiceLights(2)));
            answerButton3.setText(getString(question.getChoiceLights(3)));
            // An answer restored with a recreated activity still moves on after the show-answer time
            if( question.getAnswer() != -1 ) examTimer.start();
        }
        // Both labels are refreshed on either branch; updateQuestionLabel returns early when there
        // is no question.
        updateQuestionLabel();
        updateTimeLabel();
    }



    public void updateQuestionLabel() {
        Question question = session.getCurrentQuestion();
        if( question==null ) return;
        // getIndex is zero-based, so the first of 20 questions is shown as question 1 of 20.
        questionTextView.setText(String.format( getString(R.string.exam_questionlabel), question.getIndex() + 1, session.getQuestionCount()) );
    }


    public void updateTimeLabel() {
        // Called on every question change and once a second by tickListener.
        timeTextView.setText(String.format( getString(R.string.exam_timelabel), session.getElapsedSeconds()) );
    }



    /**
     * Every finish, whether from back navigation or on reaching the report, uses the right-slide
     * transition.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_right); // Backbutton does an R>L slide
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The language is applied before the title and layout are set.
        SettingsActivity.applyLanguage(this);
        setTitle(R.string.exam_title);
        setContentView(R.layout.activity_exam);

        // Put a back button in the action bar
        ActionBar actionBar = getActionBar();
        if( actionBar!=null ) actionBar.setDisplayHomeAsUpEnabled(true);

        mediaPlayer = new MediaPlayer();
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // Instantiate the various widgets
        vesselView = (VesselView)findViewById(R.id.exam_vesselview);
        questionTextView = (TextView)findViewById(R.id.exam_questiontextview);
        timeTextView = (TextView)findViewById(R.id.exam_timetextview);
        answerButton0 = (Button)findViewById(R.id.exam_ans0button);
        answerButton1 = (Button)findViewById(R.id.exam_ans1button);
        answerButton2 = (Button)findViewById(R.id.exam_ans2button);
        answerButton3 = (Button)findViewById(R.id.exam_ans3button);
        // Tell the buttons which button we are
        answerButton0.setTag(0);
        answerButton1.setTag(1);
        answerButton2.setTag(2);
        answerButton3.setTag(3);
        // Tell the buttons their click listener
        answerButton0.setOnClickListener(answerClickListener);
        answerButton1.setOnClickListener(answerClickListener);
        answerButton2.setOnClickListener(answerClickListener);
        answerButton3.setOnClickListener(answerClickListener);
        defaultAnswerColor = answerButton0.getTextColors().getDefaultColor(); // The same for each button so answerButton0's color will do

        // How long, in milliseconds, a marked answer stays visible before the next question
        // appears.
        int answertime_ms = SettingsActivity.getIntPref(this, R.string.settings_exam_showanswerms_key, R.integer.settings_exam_showanswerms_default);
        examTimer = new PeriodicTimer(); // One-shot timer (to show the correct answer a moment)
        examTimer.setPeriod(answertime_ms);
        examTimer.setListener(examFinishListener); // What to do when the answer is shown enough

        tickTimer = new PeriodicTimer();
        tickTimer.setPeriod(1000); // Periodic timer -- start only when app shown
        tickTimer.setListener(tickListener);
        // The timer is running/stopped depending on the lifecycle events.

        if( savedInstanceState==null ) {
            // Get number of questions from the settings
            int count = SettingsActivity.getIntPref(this, R.string.settings_exam_questioncount_key, R.integer.settings_exam_questioncount_default);
            // Create the exam session
            session = new Exam(count);
            // Go to first question
            session.start();
            // start precedes moveToFirst; on recreation the else branch rebuilds the session from
            // the saved Bundle rather than starting a new exam.
            session.moveToFirst();
        }
        else {
            // Restart exam
            session = new Exam(savedInstanceState);
        }

        // Show the current question
        showCurrentQuestion();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the player created in onCreate; a later onCreate builds a new one.
        mediaPlayer.release();
        mediaPlayer = null;
        // Drops a pending move to the next question; a recreated activity starts its own
        examTimer.stop();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // This ID represents the Home or Up button. In the case of this
                // activity, the Up button is shown. Use NavUtils to allow users
                // to navigate up one level in the application structure.
                NavUtils.navigateUpFromSameTask(this);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Stops label refreshes while the activity is hidden; onResume starts them again.
        tickTimer.stop();
    }


    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Called after onCreate when a saved Bundle exists. The session already built from that
        // same Bundle gets restoreState applied, and the question is redrawn.
        super.onRestoreInstanceState(savedInstanceState);
        // Restore exam
        session.restoreState(savedInstanceState);
        // Show the current question
        showCurrentQuestion();
    }


    @Override
    protected void onResume() {
        super.onResume();
        tickTimer.start(); // The timer can only be started after it is created
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The same saveState call is what hands the finished exam to ReportActivity.
        session.saveState(outState);
    }


}
