package nl.evlemex.vessellights;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

/**
 * Activity which shows the results of a completed exam.
 */
public class ReportActivity extends Activity
{
	/** STextView showing how many questions were correct and wrong. */
	private STextView resultsView;
	/** Object containing the results. */
	private Exam exam;

	/** open the play store page of this app */
	private void openStorePage()
	{
		// If looking up the package info fails, this falls back to getPackageName(), so
		// packageName is never left unset.
		String packageName;
		try
		{
			PackageInfo pInfo = getPackageManager().getPackageInfo( getPackageName(), 0 );
			packageName = pInfo.packageName;
		}
		catch( PackageManager.NameNotFoundException ex )
		{
			packageName = getPackageName();
		}
		// The store page is addressed by the package id as the query parameter.
		Uri uri = Uri.parse( "http://play.google.com/store/apps/details?id=" + packageName );
		Intent storeIntent = new Intent( Intent.ACTION_VIEW, uri );
		startActivity( storeIntent );
	}

	private void shareResults()
	{
		// try to get the package name
		String packageName;
		try
		{
			PackageInfo pInfo = getPackageManager().getPackageInfo( getPackageName(), 0 );
			packageName = pInfo.packageName;
		}
		catch( PackageManager.NameNotFoundException ex )
		{
			packageName = getPackageName();
		}
		// Only the overall score is shared, together with the store link.
		Exam.Score score = exam.computeScore();
		// create message
		String uri = "http://play.google.com/store/apps/details?id=" + packageName;
		Intent shareIntent = new Intent( Intent.ACTION_SEND );
		shareIntent.setType( "text/plain" );
		shareIntent.putExtra( Intent.EXTRA_SUBJECT, getString( R.string.app_name ) );
		shareIntent.putExtra( Intent.EXTRA_TEXT, String.format( getString( R.string.report_menu_sharemsg ), score.score, uri ) );
		// A null title makes the chooser show the platform's default title.
		startActivity( Intent.createChooser( shareIntent, null ) );
	}

	/** Starts the practice activity with the questions and answers of this exam. */
	private void evaluateExam()
	{
		Intent intent = new Intent( ReportActivity.this, PracticeActivity.class );
		Bundle bundle = new Bundle();
		// These keys and values are the ones PracticeActivity.onCreate reads from its extras.
		bundle.putInt( getString( R.string.practice_arg_practicetitlerid ), R.string.practice_title_fromexam );
		bundle.putInt( getString( R.string.practice_arg_studytitlerid ), R.string.study_title_fromexam );
		// The exam moves to the first question before it is saved, so practice opens at question
		// 1.
		exam.moveToFirst();
		exam.saveState( bundle );
		intent.putExtras( bundle );
		Bundle options = ActivityOptions.makeCustomAnimation( ReportActivity.this, R.anim.slide_in_left, R.anim.slide_out_left ).toBundle();
		startActivity( intent, options );
	}

	/** Updates the results text view. */
	public void updateResults()
	{
		// get the score
		Exam.Score scoreObj = exam.computeScore();
		// show results and score
		String text = String.format( getString( R.string.report_resultslabel ), scoreObj.score, exam.getQuestionCount(), scoreObj.correctCount, scoreObj.wrongCount, exam.getElapsedSeconds() );
		// the results label contains html markup
		resultsView.setText( Html.fromHtml( text ) );
		// widen the text scaling
		resultsView.setWidthFactor( 0.9 );
	}

	/** Closes the activity with a slide-out animation. */
	@Override
	public void finish()
	{
		super.finish();
		overridePendingTransition( R.anim.slide_in_right, R.anim.slide_out_right );
	}

	/** Sets up the results view and restores the exam from the saved state or the intent. */
	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		SettingsActivity.applyLanguage( this );

		// show title and inflate layout
		setTitle( R.string.report_title );
		setContentView( R.layout.activity_report );

		// enable hierarchy up navigation
		ActionBar actionBar = getActionBar();
		if( actionBar != null )
			actionBar.setDisplayHomeAsUpEnabled( true );

		// view
		resultsView = (STextView)findViewById( R.id.report_results );
		resultsView.setOnClickListener( resultsClickListener );

		// prep scaling
		resultsView.setWidthFactor( 0.8 );
		resultsView.setHeightFactor( 0.8 );

		// restore previous state if possible
		if( savedInstanceState != null )
		{
			// Saved state takes priority over the intent extras, so any changes made to the exam
			// here survive a recreate.
			exam = new Exam( savedInstanceState );
		}
		else
		{
			// exam is required as argument of the intent
			if( getIntent().getExtras() != null )
			{
				Bundle extras = getIntent().getExtras();
				exam = new Exam( extras );
			}
			else
			{
				// This screen cannot work without an exam. Starting it with no extras and no saved
				// state fails immediately.
				throw new IllegalArgumentException( "Exam not available" );
			}
		}
		updateResults();
	}

	/** Inflates the menu part of the action bar. */
	@Override
	public boolean onCreateOptionsMenu( Menu menu )
	{
		getMenuInflater().inflate( R.menu.activity_report, menu );
		return true;
	}

	/** Handles selecting options from the action bar menu. */
	@Override
	public boolean onOptionsItemSelected( MenuItem item )
	{
		// handle item selection
		switch( item.getItemId() )
		{
			case android.R.id.home:
				// navigate up to the parent activity
				NavUtils.navigateUpFromSameTask( this );
				return true;
			case R.id.report_menu_share:
				shareResults();
				return true;
			case R.id.report_menu_review:
				openStorePage();
				return true;
			case R.id.report_menu_eval:
				evaluateExam();
				return true;
			default:
				return super.onOptionsItemSelected( item );
		}
	}

	@Override
	protected void onRestoreInstanceState( Bundle savedInstanceState )
	{
		super.onRestoreInstanceState( savedInstanceState );
		// exam was already created in onCreate, so its state is only overwritten here.
		exam.restoreState( savedInstanceState );
		updateResults();
	}

	@Override
	protected void onSaveInstanceState( Bundle savedInstanceState )
	{
		super.onSaveInstanceState( savedInstanceState );
		// put the exam in the bundle
		exam.saveState( savedInstanceState );
	}

	/** Listener that starts the practice with the questions of this exam. */
	View.OnClickListener resultsClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick( View v )
		{
			evaluateExam();
		}
	};
}
