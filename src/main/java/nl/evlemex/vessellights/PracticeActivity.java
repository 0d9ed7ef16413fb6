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
import android.widget.Toast;

import java.io.IOException;

/**
 * Activity which allows the user to test the knowledge by presenting vessels and lights for some questions and testing if the right answers are selected.
 */
public class PracticeActivity extends Activity
{
	/** the current exam being taken */
	Exam exam;
	/** title string resource currently displayed */
	int titleResId;
	/** title string resource to show in study activity started from this one */
	int studyTitleResId;
	/** media player for sounds */
	MediaPlayer player;
	/** view for vessels and lights */
	VesselView vesselView;
	/** label for current question */
	TextView questionLabel;
	/** label for score */
	TextView resultsLabel;
	/** button for answer 0 */
	Button answer0Button;
	/** button for answer 1 */
	Button answer1Button;
	/** button for answer 2 */
	Button answer2Button;
	/** button for answer 3 */
	Button answer3Button;
	/** foreground color of a button label with default emphasis */
	int defaultTextColor;

	/** Closes the activity with a slide-out animation. */
	@Override
	public void finish()
	{
		super.finish();
		// Applied after super.finish() so the closing screen slides out to the right, the reverse
		// of the slide-in-left used when screens are opened from here.
		overridePendingTransition( R.anim.slide_in_right, R.anim.slide_out_right );
	}

	/** Sets up the views and buttons and restores or creates the exam. */
	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		SettingsActivity.applyLanguage( this );

		// show title and inflate layout
		setTitle( R.string.practice_title );
		setContentView( R.layout.activity_practice );

		// enable hierarchy up navigation
		ActionBar actionBar = getActionBar();
		// getActionBar() returns null when the theme has no action bar, so up navigation is only
		// enabled when there is one.
		if( actionBar != null )
			actionBar.setDisplayHomeAsUpEnabled( true );

		// media player to be used later
		player = new MediaPlayer();

		// sounds will be controlled by the media volume buttons
		setVolumeControlStream( AudioManager.STREAM_MUSIC );

		// view and labels
		vesselView = (VesselView)findViewById( R.id.practice_vesselview );
		questionLabel = (TextView)findViewById( R.id.practice_questiontextview );
		resultsLabel = (TextView)findViewById( R.id.practice_resultstextview );

		// get button objects and set tag and listener for answer choices
		answer0Button = (Button)findViewById( R.id.practice_ans0button );
		// The tags 0..3 are the choice indices read back by the listeners through v.getTag(). They
		// must match the indices used by Question.getChoiceLights and getAnswer.
		answer0Button.setTag( 0 );
		answer0Button.setOnClickListener( answerClickListener );
		answer1Button = (Button)findViewById( R.id.practice_ans1button );
		answer1Button.setTag( 1 );
		answer1Button.setOnClickListener( answerClickListener );
		answer2Button = (Button)findViewById( R.id.practice_ans2button );
		answer2Button.setTag( 2 );
		answer2Button.setOnClickListener( answerClickListener );
		answer3Button = (Button)findViewById( R.id.practice_ans3button );
		answer3Button.setTag( 3 );
		answer3Button.setOnClickListener( answerClickListener );

		// get the text color for buttons
		defaultTextColor = answer0Button.getTextColors().getDefaultColor();

		// set listener for the previous button
		Button prevButton = (Button)findViewById( R.id.practice_prevbutton );
		prevButton.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				// Moving back from the first question leaves no current question, so this wraps
				// around to the last one.
				exam.moveToPrevious();
				if( exam.getCurrentQuestion() == null )
					exam.moveToLast();
				updateView();
			}
		} );

		// set listener for the show (answer) button
		Button spoilButton = (Button)findViewById( R.id.practice_spoilbutton );
		spoilButton.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				// Showing the answer stores the correct choice as the user's answer, so the
				// results label counts it as correct.
				exam.getCurrentQuestion().setAnswer( exam.getCurrentQuestion().getCorrect() );
				playSound( R.raw.beepok );
				updateView();
			}
		} );

		// set listener for the next button
		Button nextButton = (Button)findViewById( R.id.practice_nextbutton );
		nextButton.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				// Moving past the last question leaves no current question, so this wraps around
				// to the first one.
				exam.moveToNext();
				if( exam.getCurrentQuestion() == null )
					exam.moveToFirst();
				updateView();
			}
		} );

		// get button objects and set tag and listener for the study buttons next to the answer choices
		Button choice0Button = (Button)findViewById( R.id.practice_study0button );
		choice0Button.setTag( 0 );
		choice0Button.setOnClickListener( studyClickListener );
		Button choice1Button = (Button)findViewById( R.id.practice_study1button );
		choice1Button.setTag( 1 );
		choice1Button.setOnClickListener( studyClickListener );
		Button choice2Button = (Button)findViewById( R.id.practice_study2button );
		choice2Button.setTag( 2 );
		choice2Button.setOnClickListener( studyClickListener );
		Button choice3Button = (Button)findViewById( R.id.practice_study3button );
		choice3Button.setTag( 3 );
		choice3Button.setOnClickListener( studyClickListener );

		// restore previous state if possible
		if( savedInstanceState != null )
		{
			// restore title resource id
			titleResId = savedInstanceState.getInt( "titlerid", R.string.practice_title );
			// restore study title resource id and exam state
			studyTitleResId = savedInstanceState.getInt( "studytitlerid", R.string.study_title_frompractice );
			// The state keys "titlerid" and "studytitlerid" must match the ones written in
			// onSaveInstanceState. Saved state takes priority over the intent.
			exam = new Exam( savedInstanceState );
		}
		else if( getIntent().getExtras() == null )
		{
			// if called from main menu start practice with default title and number of questions
			titleResId = R.string.practice_title;
			studyTitleResId = R.string.study_title_frompractice;
			int questionCount = SettingsActivity.getIntPref( this, R.string.settings_practice_questioncount_key, R.integer.settings_practice_questioncount_default );
			// create and start a new exam at the first question
			exam = new Exam( questionCount );
			// The exam is started before moving to the first question. Without moveToFirst the
			// first updateView would find no current question.
			exam.start();
			exam.moveToFirst();
		}
		else
		{
			// was called from exam
			Bundle extras = getIntent().getExtras();
			// take over title resource id
			titleResId = extras.getInt( getString( R.string.practice_arg_practicetitlerid ), R.string.practice_title_fromexam );
			// take over study title, exam questions and selected answers
			studyTitleResId = extras.getInt( getString( R.string.practice_arg_studytitlerid ), R.string.study_title_fromexam );
			// These extras hold an exam written with Exam.saveState by ReportActivity.evaluateExam,
			// so the title keys here must match the ones used there.
			exam = new Exam( extras );
		}
		// show the title
		setTitle( titleResId );
		// update the entire screen
		updateView();
		// if the exam is no longer running hide the show (answer) button
		if( !exam.isRunning() )
		{
			// Visibility is decided only here, so the show button exists only for an exam that was
			// still running when this screen was created.
			spoilButton.setVisibility( View.GONE );
		}
	}

	/** Overriding this method lets us destroy the media player. */
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// The player is released after super.onDestroy(). The field is null from here on.
		player.release();
		player = null;
	}

	/** Handles the up navigation from the action bar. */
	@Override
	public boolean onOptionsItemSelected( MenuItem item )
	{
		if( item.getItemId() == android.R.id.home )
		{
			NavUtils.navigateUpFromSameTask( this );
			return true;
		}
		return super.onOptionsItemSelected( item );
	}

	@Override
	protected void onRestoreInstanceState( Bundle savedInstanceState )
	{
		super.onRestoreInstanceState( savedInstanceState );
		// restore title resource id
		titleResId = savedInstanceState.getInt( "titlerid", R.string.practice_title );
		// restore study title resource id and exam state
		studyTitleResId = savedInstanceState.getInt( "studytitlerid", R.string.study_title_frompractice );
		// exam already exists from onCreate, so its state is overwritten rather than a new exam
		// being created.
		exam.restoreState( savedInstanceState );
		// restore the current title
		setTitle( titleResId );
		// update the entire screen
		updateView();
	}

	@Override
	protected void onSaveInstanceState( Bundle savedInstanceState )
	{
		super.onSaveInstanceState( savedInstanceState );
		// save the title resource id
		savedInstanceState.putInt( "titlerid", titleResId );
		// save study title resource id and exam state
		savedInstanceState.putInt( "studytitlerid", studyTitleResId );
		// The exam writes its own keys into the same bundle as the two title ids, so those keys
		// must not clash.
		exam.saveState( savedInstanceState );
	}

	/** Makes the given sound if enabled in the settings. */
	void playSound( int soundResId )
	{
		// The setting is read on every call, so a change in the settings takes effect at the next
		// sound.
		if( !SettingsActivity.getBooleanPref( this, R.string.settings_practice_audioback_key, R.bool.settings_practice_audioback_default ) )
			return;

		// reset returns the player to its idle state, which is required before setDataSource can
		// be called again for the next sound.
		player.reset();
		try
		{
			// take the sound from the raw resources folder
			AssetFileDescriptor afd = getResources().openRawResourceFd( soundResId );
			if( afd == null )
				throw new IOException( "Resource not found" );
			// A raw resource is stored inside the package file, so the start offset and length
			// select just this sound within it.
			player.setDataSource( afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength() );
			afd.close();
			// prepare is synchronous and blocks the UI thread until the sound is loaded.
			player.prepare();
			player.start();
		}
		catch( IOException | Resources.NotFoundException ex )
		{
			// Failures are only logged; a missing sound never interrupts practice.
			Log.w( "VLTAG", ex );
		}
	}

	/** Updates the entire screen: all views, labels and buttons. */
	public void updateView()
	{
		// get the current question of the exam
		Question question = exam.getCurrentQuestion();
		// With no current question the position is outside the question range. The exam is stopped
		// and the answer views keep showing their previous content.
		if( question == null )
		{
			// move outside range: stop the exam
			exam.stop();
		}
		else
		{
			Vessel v = question.getVessel();
			vesselView.setVessel( v );
			// The degree is negated for the view. The study listener negates in the same way.
			vesselView.setBowDegrees( -question.getDegree() );
			// fill answers
			answer0Button.setText( getString( question.getChoiceLights( 0 ) ) );
			answer1Button.setText( getString( question.getChoiceLights( 1 ) ) );
			answer2Button.setText( getString( question.getChoiceLights( 2 ) ) );
			answer3Button.setText( getString( question.getChoiceLights( 3 ) ) );
			// show if wrong or right and which one was correct
			if( question.getAnswer() == -1 )
			{
				// default unspoiled color
				answer0Button.setTextColor( defaultTextColor );
				answer1Button.setTextColor( defaultTextColor );
				answer2Button.setTextColor( defaultTextColor );
				answer3Button.setTextColor( defaultTextColor );
			}
			else
			{
				// Once any answer is given, the correct choice is green and a wrong chosen choice
				// is red. Every other choice keeps the default color. An answer of -1 means no
				// choice yet.
				if( question.getCorrect() == 0 )
				{
					answer0Button.setTextColor( Color.GREEN );
				}
				else if( question.getAnswer() == 0 )
				{
					answer0Button.setTextColor( Color.RED );
				}
				else
				{
					answer0Button.setTextColor( defaultTextColor );
				}
				if( question.getCorrect() == 1 )
				{
					answer1Button.setTextColor( Color.GREEN );
				}
				else if( question.getAnswer() == 1 )
				{
					answer1Button.setTextColor( Color.RED );
				}
				else
				{
					answer1Button.setTextColor( defaultTextColor );
				}
				if( question.getCorrect() == 2 )
				{
					answer2Button.setTextColor( Color.GREEN );
				}
				else if( question.getAnswer() == 2 )
				{
					answer2Button.setTextColor( Color.RED );
				}
				else
				{
					answer2Button.setTextColor( defaultTextColor );
				}
				if( question.getCorrect() == 3 )
				{
					answer3Button.setTextColor( Color.GREEN );
				}
				else if( question.getAnswer() == 3 )
				{
					answer3Button.setTextColor( Color.RED );
				}
				else
				{
					answer3Button.setTextColor( defaultTextColor );
				}
			}
		}
		// score labels
		updateQuestionLabel();
		updateResultsLabel();
	}

	/** Updates only the label for the number of the current question. */
	public void updateQuestionLabel()
	{
		// show question number
		Question question = exam.getCurrentQuestion();
		// question numbers shown start at 1
		questionLabel.setText( String.format( getString( R.string.exam_questionlabel ), question.getIndex() + 1, exam.getQuestionCount() ) );
	}

	/** Updates only the label for number of correct and wrong questions resulting from current answers. */
	public void updateResultsLabel()
	{
		Exam.Score score = exam.computeScore();
		resultsLabel.setText( String.format( getString( R.string.practice_resultslabel ), score.correctCount, score.wrongCount ) );
	}

	/** Starts the study activity to show the pattern that answer with the given array index represents. */
	View.OnClickListener studyClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick( View v )
		{
			// The tag holds a boxed Integer set in onCreate, unboxed here.
			int index = (int)(v.getTag());
			// get the current question of the exam
			Question question = exam.getCurrentQuestion();
			if( question == null )
				return;
			// gather information about the vessel, sector and bow direction
			VesselLightPatterns.VesselKind vessel = question.getChoiceType( index );
			Sectors.Sector sector = question.getChoiceSector( index );
			// Uses the middle of the choice's sector. For example, an angle of 112.5 with a width
			// of 135 gives 180.
			double degree = Sectors.getSectorAngle( sector ) + Sectors.getSectorWidth( sector ) / 2.0;
			// if this answer is the selected one use the real bow heading degrees otherwise the middle of the choice's sector
			if( index == question.getAnswer() )
				degree = question.getDegree();
			// create intent for study
			Intent studyIntent = new Intent( PracticeActivity.this, StudyActivity.class );
			Bundle studyIntentBundle = new Bundle();
			studyIntentBundle.putInt( getString( R.string.study_arg_studytitlerid ), studyTitleResId );
			studyIntentBundle.putInt( getString( R.string.study_arg_vesselindex ), vessel.ordinal() );
			// Negated the same way as in VesselView.setBowDegrees.
			studyIntentBundle.putDouble( getString( R.string.study_arg_bowdegrees ), -degree );
			studyIntent.putExtras( studyIntentBundle );
			Bundle options = ActivityOptions.makeCustomAnimation( PracticeActivity.this, R.anim.slide_in_left, R.anim.slide_out_left ).toBundle();
			startActivity( studyIntent, options );
		}
	};

	/** Sets or removes a choice for the answer when a button is clicked. */
	View.OnClickListener answerClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick( View v )
		{
			// get the current question of the exam
			Question question = exam.getCurrentQuestion();
			if( question == null )
				return;
			// Answers can only be changed while the exam is running. After that, a click only
			// plays the cancel sound and shows a toast.
			if( exam.isRunning() )
			{
				// get the index of the button which was clicked
				int index = (int)(v.getTag());
				// Clicking the already chosen answer again clears it back to -1.
				if( question.getAnswer() == index )
				{
					// toggle selected or unselected
					question.setAnswer( -1 );
					// play canceled-sound
					playSound( R.raw.beepcancel );
				}
				else
				{
					// user selected an answer other than the current
					question.setAnswer( index );
					// play good or bad choice sound
					playSound( question.getAnswer() == question.getCorrect() ? R.raw.beepok : R.raw.beeperror );
				}
			}
			else
			{
				// play canceled-sound
				playSound( R.raw.beepcancel );
				Toast.makeText( PracticeActivity.this, getString( R.string.practice_examclosed ), Toast.LENGTH_SHORT ).show();
			}
			// update all views
			updateView();
		}
	};
}
