/*
 * Robolectric tests drive StudyActivity through its buttons, touch events, menu and launch extras.
 * They check the caption text and that the top and side VesselViews always hold the same vessel
 * and bow angle. Helpers reach the activity through LaunchActivityTest, build expected captions
 * from string resources, and send raw touch events. drawnColours renders a view and reads back the
 * colours of the circles it painted. The swipe-hint test relies on preferences persisting from one
 * opened activity to the next within the test.
 */
package nl.evlemex.vessellights;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyCanvas;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class StudyActivityTest {

    /**
     * Reaches the activity through LaunchActivityTest rather than building it directly, by
     * following the launch screen's studies text view to StudyActivity.
     */
    static StudyActivity open() {
        return LaunchActivityTest.follow(LaunchActivityTest.start(), R.id.launch_studystextview, StudyActivity.class);
    }

    /**
     * The expected caption: the study_caption format filled with a 1-based kind number and the
     * resolved category and sector names.
     */
    static String caption(StudyActivity a, int number, int category, int sector) {
        return a.getString(R.string.study_caption, number, a.getString(category), a.getString(sector));
    }

    static String captionText(StudyActivity a) {
        return ((Button) a.findViewById(R.id.study_captionbutton)).getText().toString();
    }

    /**
     * Down and event times and meta state are all 0; the event goes straight to the view,
     * bypassing the activity.
     */
    static void touch(View v, int action, float x, float y) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void browseStepsWrapsAndPicksAtRandom() {
        StudyActivity a = open();
        assertEquals(caption(a, 1, R.string.R0, R.string.sector_bow), captionText(a));
        a.findViewById(R.id.study_prevbutton).performClick();
        // Stepping back from the first kind wraps to the last one, numbered 22.
        assertEquals(caption(a, 22, R.string.R29, R.string.sector_bow), captionText(a));
        assertSame(VesselLightPatterns.getPattern(VesselLightPatterns.VesselKind.MINESWEEPER), a.topVesselView.getVessel());
        assertSame(a.topVesselView.getVessel(), a.sideVesselView.getVessel());
        // Two steps forward go from 22 back round to 1, then on to 2.
        a.findViewById(R.id.study_nextbutton).performClick();
        a.findViewById(R.id.study_nextbutton).performClick();
        assertEquals(caption(a, 2, R.string.R0, R.string.sector_bow), captionText(a));

        Set<String> seen = new HashSet<>();
        for (int i = 0; i < 20; i++) {
            a.findViewById(R.id.study_rndbutton).performClick();
            Vessel v = a.topVesselView.getVessel();
            assertSame(v, a.sideVesselView.getVessel());
            double bow = a.topVesselView.getBowDegrees();
            assertEquals(bow, a.sideVesselView.getBowDegrees(), 1e-9);
            // The expected sector comes from the negated bow rounded to tenths: a bow of 270 gives
            // sectorOf(-270.0), which folds to 90 and so to PORT.
            assertEquals(a.getString(R.string.study_caption, v.getType().ordinal() + 1, a.getString(v.getCategory()),
                    Sectors.getSectorName(a, Sectors.sectorOf(-Math.round(10 * bow) / 10.0))), captionText(a));
            seen.add(captionText(a));
        }
        // Twenty random picks must give at least two different captions.
        assertTrue(seen.size() > 1);
    }

    @Test
    public void draggingEitherViewTurnsBothAndHidesHintsForGood() {
        StudyActivity a = open();
        VesselView top = a.topVesselView;
        VesselView side = a.sideVesselView;
        // A non-zero width shows layout has run, so the centre coordinates below are real.
        assertTrue(top.getWidth() > 0);
        assertTrue(top.getHint() && side.getHint());
        int cx = top.getWidth() / 2;
        int cy = top.getHeight() / 2;

        // a touch at the centre of the top view is ignored
        touch(top, MotionEvent.ACTION_DOWN, cx, cy);
        // Neither the hint nor the bow has changed.
        assertTrue(top.getHint());
        assertEquals(0.0, top.getBowDegrees(), 1e-9);

        // a quarter turn around the centre turns the bow the other way
        touch(top, MotionEvent.ACTION_DOWN, cx + 100, cy);
        // The touch moves from right of centre to below it, a quarter turn on screen, and the bow
        // drops by 90 from 0 to 270.
        touch(top, MotionEvent.ACTION_MOVE, cx, cy + 100);
        assertEquals(270.0, top.getBowDegrees(), 1e-6);
        assertEquals(270.0, side.getBowDegrees(), 1e-6);
        // 270 is captioned as port, because -270 folds to 90.
        assertEquals(caption(a, 1, R.string.R0, R.string.sector_port), captionText(a));
        // Only the dragged view loses its hint, so the preference stays true while the side view
        // still shows one.
        assertFalse(top.getHint());
        assertTrue(side.getHint());
        assertTrue(SettingsActivity.getBooleanPref(a, R.string.settings_study_swipehint_key, R.bool.settings_study_swipehint_default));

        // dragging from the middle of the side view to its right edge adds 90 degrees
        touch(side, MotionEvent.ACTION_DOWN, side.getWidth() / 2f, 10);
        touch(side, MotionEvent.ACTION_MOVE, side.getWidth(), 10);
        // 270 plus 90 wraps round to 0, back to the bow.
        assertEquals(0.0, top.getBowDegrees(), 1e-6);
        assertEquals(caption(a, 1, R.string.R0, R.string.sector_bow), captionText(a));
        assertFalse(side.getHint());
        // With both hints hidden, the preference is now stored as false.
        assertFalse(SettingsActivity.getBooleanPref(a, R.string.settings_study_swipehint_key, R.bool.settings_study_swipehint_default));

        // A newly opened activity reads that preference and starts with both hints hidden.
        StudyActivity next = open();
        assertFalse(next.topVesselView.getHint());
        assertFalse(next.sideVesselView.getHint());
    }

    @Test
    public void captionOpensTheDetailsOfTheKind() {
        StudyActivity a = open();
        // Three steps from kind 1 land on kind 4, which is what the dialog title's number
        // reflects.
        a.findViewById(R.id.study_nextbutton).performClick();
        a.findViewById(R.id.study_nextbutton).performClick();
        a.findViewById(R.id.study_nextbutton).performClick();
        a.findViewById(R.id.study_captionbutton).performClick();
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("4. " + a.getString(R.string.R2), dialog.getTitle().toString());
        assertTrue(dialog.getMessage().toString().contains("masthead light"));
    }

    @Test
    public void menuTogglesWiresShowsHelpAndGoesUp() {
        StudyActivity a = open();
        // Wires are drawn by default, and each menu toggle flips both views together.
        assertTrue(a.topVesselView.getDrawWires());
        shadowOf(a).clickMenuItem(R.id.study_menu_wires);
        assertFalse(a.topVesselView.getDrawWires());
        assertFalse(a.sideVesselView.getDrawWires());
        shadowOf(a).clickMenuItem(R.id.study_menu_wires);
        assertTrue(a.sideVesselView.getDrawWires());

        shadowOf(a).clickMenuItem(R.id.study_menu_help);
        AlertDialog help = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(a.getString(R.string.app_name), shadowOf(help).getTitle().toString());
        help.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The dialog delivers the button click through the main looper, so idling lets the
        // listener run before the preference is checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(SettingsActivity.getBooleanPref(a, R.string.settings_launch_popuphelp_key, R.bool.settings_launch_popuphelp_default));
        shadowOf(a).clickMenuItem(R.id.study_menu_help);
        // The negative button opens the help URL in a viewing activity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals(Uri.parse(a.getString(R.string.app_helpurl)), web.getData());

        // Home starts LaunchActivity and finishes this activity.
        shadowOf(a).clickMenuItem(android.R.id.home);
        assertEquals(LaunchActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void extrasFromPracticeGiveTitleKindAndAngleWithoutWires() {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), StudyActivity.class);
        // The probe activity is used only to resolve the extra keys, which are string resources.
        StudyActivity probe = open();
        intent.putExtra(probe.getString(R.string.study_arg_studytitlerid), R.string.study_title_frompractice);
        // Index 7 is the eighth kind, hence caption number 8.
        intent.putExtra(probe.getString(R.string.study_arg_vesselindex), 7);
        intent.putExtra(probe.getString(R.string.study_arg_bowdegrees), -60.0);
        StudyActivity a = Robolectric.buildActivity(StudyActivity.class, intent).setup().get();
        assertEquals(a.getString(R.string.study_title_frompractice), a.getTitle().toString());
        assertSame(VesselLightPatterns.getPattern(VesselLightPatterns.VesselKind.LARGE_VESSEL_AT_ANCHOR), a.sideVesselView.getVessel());
        // The bow of -60 is held as 300, whose sector by the caption rule is PORT (-300 folds to
        // 60).
        assertEquals(300.0, a.sideVesselView.getBowDegrees(), 1e-6);
        assertEquals(caption(a, 8, R.string.R6, R.string.sector_port), captionText(a));
        assertFalse(a.topVesselView.getDrawWires());
    }

    /** Colours of the lights drawn by the view at the given bow angle. */
    static Set<Integer> drawnColours(VesselView view, double bow) {
        view.setBowDegrees(bow);
        // The bitmap takes the view's own size so the drawing matches its layout.
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        // The legacy canvas shadow records draw calls rather than pixels, so the colours are read
        // from the paints of the recorded circles.
        ShadowLegacyCanvas shadow = (ShadowLegacyCanvas) Shadow.extract(canvas);
        Set<Integer> colours = new HashSet<>();
        for (int i = 0; i < shadow.getCirclePaintHistoryCount(); i++) {
            // Forcing full alpha makes a translucent paint compare equal to the opaque constant,
            // so 0x80FF0000 counts as Color.RED.
            colours.add(shadow.getDrawnCircle(i).paint.getColor() | 0xff000000);
        }
        return colours;
    }

    @Test
    public void viewsDrawEveryKindAndShowTheLightsOfTheAngle() {
        StudyActivity a = open();
        // Each kind is drawn at eight bow angles, 0 to 315 in steps of 45. The small top-view draw
        // only exercises that drawing path, while the side view must paint at least one coloured
        // circle.
        for (int i = 0; i < VesselLightPatterns.VesselKind.values().length; i++) {
            for (double bow = 0; bow < 360; bow += 45) {
                a.topVesselView.setBowDegrees(bow);
                a.topVesselView.draw(new Canvas(Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888)));
                assertFalse(drawnColours(a.sideVesselView, bow).isEmpty());
            }
            a.findViewById(R.id.study_nextbutton).performClick();
        }
        // The loop's steps wrap back to the first kind, so four more land on the fifth.
        for (int i = 0; i < 4; i++) {
            a.findViewById(R.id.study_nextbutton).performClick();
        }
        assertEquals(VesselLightPatterns.VesselKind.POWER_DRIVEN_VESSEL_2, a.sideVesselView.getVessel().getType());
        Set<Integer> ahead = drawnColours(a.sideVesselView, 0);
        // From ahead exactly white, red and green show; from astern only white; abeam differs from
        // ahead.
        assertEquals(3, ahead.size());
        assertTrue(ahead.contains(Color.WHITE) && ahead.contains(Color.RED) && ahead.contains(Color.GREEN));
        Set<Integer> astern = drawnColours(a.sideVesselView, 180);
        assertEquals(1, astern.size());
        assertTrue(astern.contains(Color.WHITE));
        assertNotEquals(ahead, drawnColours(a.sideVesselView, 90));
    }
}
