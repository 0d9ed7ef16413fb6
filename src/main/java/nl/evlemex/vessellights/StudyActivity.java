/*
 * Study screen that shows one vessel's light pattern in two views, from the top and from the side,
 * which always share one bow angle. Touch drags on either view turn into a new bow angle through
 * updateCaption. updateCaption rotates both views and rewrites the caption, so the views and the
 * caption stay in step. The navigation buttons choose the vessel by its index in VesselKind, using
 * tags -1, 0 and 1. The vessel index, bow angle, title and wire flag survive recreation through
 * the instance state bundle.
 */
package nl.evlemex.vessellights;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

public class StudyActivity extends Activity {
	Vessel vessel;
	VesselView topVesselView; // Contains the vessel from the top perspective
	VesselView sideVesselView; // Contains the vessel from the side perspective
	Button captionButton; // Shows the vessel caption; opens the vessel details when clicked
	int titleResId; // The resource ID for the activity bar name
	/**
	 * Whether both views draw wiring. Change it only through setDrawWires, so the two views stay
	 * in step.
	 */
	boolean drawWires;
	
	private boolean isDrawWires() {
		return drawWires;
	}

	/**
	 * Needs both views to be looked up already, which is why onCreate calls it last.
	 */
	private void setDrawWires(boolean draw) {
		this.drawWires = draw;
		topVesselView.setDrawWires(drawWires);
		sideVesselView.setDrawWires(drawWires);
	}
	
	/**
	 * OK turns off the help popup at launch by saving false to its preference. Website opens the
	 * help URL in whatever app handles ACTION_VIEW.
	 */
	private void showHelpDialog() {
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setTitle(getString(R.string.app_name));
		alertDialog.setIcon(R.drawable.ic_help_black_24dp);
		alertDialog.setMessage(Html.fromHtml(getString(R.string.app_help)));
		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Ok", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Do not show the popup at launch next time
				SettingsActivity.putBooleanPref(StudyActivity.this, R.string.settings_launch_popuphelp_key, false);
			}
		});
		alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Website", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Uri target = Uri.parse(getString(R.string.app_helpurl));
				Intent webIntent = new Intent(Intent.ACTION_VIEW, target);
				startActivity(webIntent);
			}
		});
		alertDialog.show();
	}

	// Calculate the angle from 0 to 360 degrees in the vessel view
	private double bowAngle(double touchX, double touchY) {
		// The first touch on the top view hides its swipe hint. Once the side hint is also gone,
		// the hint preference is saved as false so it stays off next time.
		if (topVesselView.getHint()) {
			topVesselView.setHint(false);
			if (! sideVesselView.getHint()) {
				SettingsActivity.putBooleanPref(this, R.string.settings_study_swipehint_key, false);
			}
		}
		
		double rangeCos = 0.0;
		double rangeSin = 0.0;
		// The caller skips points very near the center, so r is never zero here.
		double r = Math.sqrt(touchX * touchX + touchY * touchY);
		
		// acos alone gives only 0 to 180 degrees, and the sign of asin tells which half the point
		// lies in. For example, (0, -1) gives acos = 90 degrees with a negative asin, so the angle
		// becomes 360 - 90 = 270.
		rangeCos = Math.acos(touchX / r);
		rangeSin = Math.asin(touchY / r);
		if (rangeSin < 0.0) {
			rangeCos = 2 * Math.PI - rangeCos;
		}

		return Math.toDegrees(rangeCos);
	}

	// Handle user touch in the top view. The bow rotates opposite to the
	// angle swept around the center of the view; touching the center is ignored
	private View.OnTouchListener topTouchListener = new View.OnTouchListener() {
		// Angle of the finger and bow angle at ACTION_DOWN. Every move is measured against these,
		// not against the previous event.
		double startAngle, startBow;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			double x = event.getX() - v.getWidth() / 2;
			double y = event.getY() - v.getHeight() / 2;
			// Coordinates are relative to the view center. A touch exactly on the center has no
			// direction, and bowAngle would divide by zero.
			if (Math.abs(x) < 0.001 && Math.abs(y) < 0.001) {
				return false;
			}
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				startAngle = bowAngle(x, y);
				startBow = sideVesselView.getBowDegrees();
				return true;
			case MotionEvent.ACTION_MOVE:
				double relAngle = bowAngle(x, y) - startAngle;
				// For example, a bow of 0 with the finger moving from 10 to 40 degrees gives a new
				// bow of -30.
				double newAngle = startBow - relAngle; // Interpret clockwise as viewing the vessel from the top
				updateCaption(newAngle);
				return true;
			default:
				return false;
			}
		}
	};

	// Handle user touch in the side view. The horizontal position maps to an
	// angle from -90 degrees at x=0 to +90 degrees at x=view width, and the
	// change of that angle is added to the bow angle
	private View.OnTouchListener sideTouchListener = new View.OnTouchListener() {
		// Angle that the finger's x position maps to at ACTION_DOWN, and the bow angle at that
		// moment.
		double startOffset, startBow;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Same hint handling as the top view. The preference is saved once both hints are
			// hidden.
			if (sideVesselView.getHint()) {
				sideVesselView.setHint(false);
				if (! topVesselView.getHint()) {
					SettingsActivity.putBooleanPref(StudyActivity.this, R.string.settings_study_swipehint_key, false);
				}
			}

			// Clamped to the view width so that the asin argument below stays within -1 to 1.
			double relX = Math.min(Math.max(0.0, event.getX()), v.getWidth());
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Maps x across the width to -90 to +90 degrees. For example, with a width of 200,
				// x = 100 gives asin(0) = 0, and x = 200 gives asin(1) = 90.
				startOffset = Math.toDegrees(Math.asin(2 * relX / v.getWidth() - 1.0));
				startBow = sideVesselView.getBowDegrees();
				return true;
			case MotionEvent.ACTION_MOVE:
				// Only the change in angle since ACTION_DOWN is used. Dragging from the center to
				// the right edge therefore adds 90 degrees to the starting bow.
				double relAngle = Math.toDegrees(Math.asin(2 * relX / v.getWidth() - 1.0)) - startOffset;
				updateCaption(startBow + relAngle);
				return true;
			default:
				return false;
			}
		}
	};

	// Handle user touch on navigation buttons
	private View.OnClickListener navClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tag was set in onCreate: -1 for previous, 0 for random, 1 for next.
			int next = (Integer) v.getTag();
			int vi = vessel.getType().ordinal();
			// Indices wrap at both ends. Previous from index 0 goes to the last kind, and next
			// from the last kind goes to 0.
			int numTypes = VesselLightPatterns.VesselKind.values().length;
			int lastVi = numTypes - 1;
			switch (next) {
			case -1:
				vi = (vi > 0 ? vi - 1 : lastVi);
				break;
			case 0:
				// Math.random() is below 1.0, so the floor falls between 0 and numTypes - 1.
				vi = (int) Math.floor(Math.random() * numTypes);
				break;
			case 1:
				vi = (vi < lastVi ? vi + 1 : 0);
				break;
			}
			// Previous and next reset the bow to 0. Random also picks a bow angle between 0 and
			// 360.
			double bowDegrees = 0.0;
			if (next == 0) {
				bowDegrees = Math.random() * 360.0;
			}
			showVessel(vi, bowDegrees);
		}
	};

	// Handle user touch in the caption bar below the vessel view
	private View.OnClickListener captionClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			AlertDialog alertDialog = new AlertDialog.Builder(StudyActivity.this).create();
			// Vessels are numbered from 1 for display. The category string resource is the title,
			// and the rank resource is shown as HTML.
			int vesselNum = vessel.getType().ordinal() + 1;
			alertDialog.setTitle(vesselNum + ". " + getString(vessel.getCategory()));
			String rankHtml = getString(vessel.getRank());
			alertDialog.setMessage(Html.fromHtml(rankHtml));
			alertDialog.setIcon(R.drawable.launch);
			alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "ok", (DialogInterface.OnClickListener) null);
			alertDialog.show();
		}
	};
	
	@Override
	public void finish() {
		super.finish();
		// Custom animation for exiting the activity
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setTitle and setContentView so that the layout and title use the chosen
		// language.
		SettingsActivity.applyLanguage(this);
		setTitle(R.string.study_title);
		setContentView(R.layout.activity_study);

		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
		}

		Button prevButton = (Button) findViewById(R.id.study_prevbutton);
		prevButton.setTag(-1);
		prevButton.setOnClickListener(navClickListener);

		Button rndButton = (Button) findViewById(R.id.study_rndbutton);
		rndButton.setTag(0);
		rndButton.setOnClickListener(navClickListener);

		Button nextButton = (Button) findViewById(R.id.study_nextbutton);
		nextButton.setTag(1);
		nextButton.setOnClickListener(navClickListener);

		captionButton = (Button) findViewById(R.id.study_captionbutton);
		captionButton.setOnClickListener(captionClickListener);

		topVesselView = (VesselView) findViewById(R.id.study_topvesselview);
		topVesselView.setTopProjection(true);
		topVesselView.setOnTouchListener(topTouchListener);
		// Both views read the same preference. The hint stays saved until both of them have been
		// touched.
		topVesselView.setHint(SettingsActivity.getBooleanPref(this, R.string.settings_study_swipehint_key, R.bool.settings_study_swipehint_default));

		sideVesselView = (VesselView) findViewById(R.id.study_sidevesselview);
		sideVesselView.setTopProjection(false);
		sideVesselView.setOnTouchListener(sideTouchListener);
		sideVesselView.setHint(SettingsActivity.getBooleanPref(this, R.string.settings_study_swipehint_key, R.bool.settings_study_swipehint_default));

		// Set defaults and override from saved state
		int vesselIndex = 0;
		double vesselRotationDegrees = 0.0; // 0=view from top
		boolean wires = true;
		titleResId = R.string.study_title;
		// A saved state comes first, then launch extras, then the defaults above. Only a fresh
		// launch without extras starts with wires on.
		if (savedInstanceState != null) {
			titleResId = savedInstanceState.getInt("titlerid", R.string.study_title);
			vesselIndex = savedInstanceState.getInt("vesselindex", 0);
			vesselRotationDegrees = savedInstanceState.getDouble("bowdegrees", 0.0);
			wires = savedInstanceState.getBoolean("drawwires", false);
		} else if (getIntent().getExtras() != null) {
			Bundle extras = getIntent().getExtras();
			titleResId = extras.getInt(getString(R.string.study_arg_studytitlerid), R.string.study_title);
			vesselIndex = extras.getInt(getString(R.string.study_arg_vesselindex), 0);
			vesselRotationDegrees = extras.getDouble(getString(R.string.study_arg_bowdegrees), 0.0);
			// The extras carry no wire flag, so a screen opened with extras always starts with
			// wires off.
			wires = false; // Start with wires off
		}
		setTitle(titleResId);
		showVessel(vesselIndex, vesselRotationDegrees);
		// Runs after showVessel, once both views exist and already hold the vessel.
		setDrawWires(wires);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_study, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// Respond to the action bar's Up/Home button
				NavUtils.navigateUpFromSameTask(this);
				return true;
			case R.id.study_menu_help:
				// Show help dialog
				showHelpDialog();
				return true;
			case R.id.study_menu_wires:
				// Toggle drawing the wiring
				setDrawWires(! isDrawWires());
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Re-applies the same keys that onSaveInstanceState wrote, again through showVessel and
		// setDrawWires, so the views match the restored state.
		super.onRestoreInstanceState(savedInstanceState);
		// Restore settings from the saved state
		titleResId = savedInstanceState.getInt("titlerid", R.string.study_title);
		setTitle(titleResId);
		int vesselIndex = savedInstanceState.getInt("vesselindex", 0);
		double vesselRotationDegrees = savedInstanceState.getDouble("bowdegrees", 0.0);
		boolean wires = savedInstanceState.getBoolean("drawwires", false);
		// Update the contents of the vessel view
		showVessel(vesselIndex, vesselRotationDegrees);
		setDrawWires(wires);
	}

	@Override
	protected void onSaveInstanceState(Bundle savedState) {
		super.onSaveInstanceState(savedState);
		// Save to current state
		savedState.putInt("titlerid", titleResId);
		savedState.putInt("vesselindex", vessel.getType().ordinal());
		// The angle is taken from the side view, which updateCaption keeps equal to the top view.
		savedState.putDouble("bowdegrees", sideVesselView.getBowDegrees());
		savedState.putBoolean("drawwires", isDrawWires());
	}

	// Display vessel type vi in both views and rotate it to bowDegrees
	private void showVessel(int vi, double bowDegrees) {
		// vi must be a valid index into VesselKind.values(). The callers keep it in range by
		// wrapping, flooring or restoring a saved ordinal.
		vessel = VesselLightPatterns.getPattern(VesselLightPatterns.VesselKind.values()[vi]);
		topVesselView.setVessel(vessel);
		sideVesselView.setVessel(vessel);
		updateCaption(bowDegrees);
	}

	// Rotate both views to bowDegrees and set the caption to the vessel
	// number, category and the sector of the rounded bow angle
	private void updateCaption(double bowDegrees) {
		sideVesselView.setBowDegrees(bowDegrees);
		topVesselView.setBowDegrees(bowDegrees);
		// Rounds to one decimal place. For example, 123.456 becomes round(1234.56) = 1235, and
		// then 123.5.
		double angle = Math.round(10 * sideVesselView.getBowDegrees());
		angle /= 10; // Round to 1 decimal
        String pattern = getString(R.string.study_caption);
		// The angle is negated before sectorOf. The caption number is the ordinal plus 1, to match
		// the vessel dialog title.
		String caption = String.format(pattern, vessel.getType().ordinal()+1, getString(vessel.getCategory()), Sectors.getSectorName(this, Sectors.sectorOf(-angle)));
		captionButton.setText(caption);
	}
}
