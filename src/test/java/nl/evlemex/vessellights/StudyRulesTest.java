/*
 * Plain rule tests, run under Robolectric, with no activity involved. They check where
 * Sectors.sectorOf splits the circle, that it folds angles outside 0 to 360, and that each
 * sector's midpoint maps back to that sector. They check that Angles.isWithinSweep counts
 * backwards for negative sweeps and wraps past 0. They also check that every vessel pattern
 * reports its own kind and that its sector weights add up to 100.
 */
package nl.evlemex.vessellights;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StudyRulesTest {

    @Test
    public void sectorOfSplitsTheCircleAtTheSectorEdges() {
        // BOW includes both 357.0 and 3.0, while 356.9 and 3.1 fall outside it, so at a resolution
        // of tenths each edge value belongs to BOW.
        assertEquals(Sectors.Sector.BOW, Sectors.sectorOf(357.0));
        assertEquals(Sectors.Sector.STARBOARD, Sectors.sectorOf(356.9));
        assertEquals(Sectors.Sector.BOW, Sectors.sectorOf(3.0));
        assertEquals(Sectors.Sector.PORT, Sectors.sectorOf(3.1));
        assertEquals(Sectors.Sector.PORT, Sectors.sectorOf(109.5));
        assertEquals(Sectors.Sector.PORT_STERN, Sectors.sectorOf(109.6));
        assertEquals(Sectors.Sector.STERN, Sectors.sectorOf(115.6));
        assertEquals(Sectors.Sector.STARBOARD_STERN, Sectors.sectorOf(244.6));
        assertEquals(Sectors.Sector.STARBOARD, Sectors.sectorOf(250.6));
        // negative and over-360 angles fold back onto the circle
        assertEquals(Sectors.Sector.BOW, Sectors.sectorOf(-1.0));
        // -90 folds to 270 (STARBOARD), 450 to 90 (PORT) and 900 to 180 (STERN).
        assertEquals(Sectors.Sector.STARBOARD, Sectors.sectorOf(-90.0));
        assertEquals(Sectors.Sector.PORT, Sectors.sectorOf(450.0));
        assertEquals(Sectors.Sector.STERN, Sectors.sectorOf(900.0));
        for (Sectors.Sector s : Sectors.Sector.values()) {
            // Midpoint from start angle plus half the width.
            double middle = Sectors.getSectorAngle(s) + Sectors.getSectorWidth(s) / 2.0;
            assertEquals(s, Sectors.sectorOf(middle));
        }
    }

    @Test
    public void isWithinSweepRunsBackwardsForNegativeSweeps() {
        // Starting at 10 and sweeping -20 covers 10 back to 350 through 0, both ends included; 15
        // lies before the start and 345 past the end.
        assertTrue(Angles.isWithinSweep(10.0, -20.0, 0.0));
        assertTrue(Angles.isWithinSweep(10.0, -20.0, 350.0));
        assertTrue(Angles.isWithinSweep(10.0, -20.0, 10.0));
        assertFalse(Angles.isWithinSweep(10.0, -20.0, 15.0));
        assertFalse(Angles.isWithinSweep(10.0, -20.0, 345.0));
        assertFalse(Angles.isWithinSweep(10.0, -20.0, 180.0));
        // A positive sweep from 350 crosses 0 and ends at 10.
        assertTrue(Angles.isWithinSweep(350.0, 20.0, 5.0));
        assertFalse(Angles.isWithinSweep(350.0, 20.0, 15.0));
    }

    @Test
    public void everyBuilderWeighsItsSectorsToOneHundred() {
        for (VesselLightPatterns.VesselKind kind : VesselLightPatterns.VesselKind.values()) {
            Vessel v = VesselLightPatterns.getPattern(kind);
            assertEquals(kind, v.getType());
            int sum = 0;
            for (int weight : v.getSectorCounts()) {
                sum += weight;
            }
            // The kind's name as the message tells which pattern fails.
            assertEquals(kind.name(), 100, sum);
        }
    }
}
