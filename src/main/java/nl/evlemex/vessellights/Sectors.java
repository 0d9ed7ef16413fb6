package nl.evlemex.vessellights;

import android.content.Context;

/**
 * Defines horizontal sectors around the vessel, and some related information about sectors.
 */
public class Sectors {
    /**
     * Sectors around a vessel
     */
    public enum Sector {BOW, PORT, PORT_STERN, STERN, STARBOARD_STERN, STARBOARD};

    /**
     * Get the name of a sector
     * @param s the Sector
     * @return name of the sector
     */
    public static String getSectorName(Context ctx, Sector s) {
        int id;
        switch (s) {
            case BOW: id = R.string.sector_bow; break;
            case PORT: id = R.string.sector_port; break;
            case PORT_STERN: id = R.string.sector_portstern; break;
            case STERN: id = R.string.sector_stern; break;
            case STARBOARD_STERN: id = R.string.sector_starboardstern; break;
            case STARBOARD: id = R.string.sector_starboard; break;
            default: throw new IllegalArgumentException("Shoud not happen");
        }
        return ctx.getString(id);
    }

    /**
     * Get the start angle (degrees) of sector "s", from which we view
     * a vessel (phi) where phi=0 means we are viewing the bow.
     * @param s which sector we view the vessel from
     * @return the start angle of the sector
     */
    public static double getSectorAngle(Sector s) {
        switch (s) {
            // Values must stay equal to the sweeps in sectorOf and to getSectorWidth. BOW starts
            // at 357 and wraps over 0 to 3.
            case BOW: return 357.0;

            case PORT: return 3.0;

            case PORT_STERN: return 109.5;

            case STERN: return 115.5;

            case STARBOARD_STERN: return 244.5;

            case STARBOARD: return 250.5;

            default: throw new IllegalArgumentException("Shoud not happen");
        }
    }

    /**
     * Get width of a sector, in degrees.
     * A vessel viewed from sector "sect" is seen from an angle in
     * [getSectorAngle(sect), getSectorAngle(sect)+getSectorWidth(sect)]
     * @param s Sector
     * @return width of the sector (how many degrees it spreads)
     */
    static double getSectorWidth(Sector s) {
        switch (s) {
            // The six widths add up to 360, so every angle falls in exactly one sector.
            case BOW: return 6.0;

            case PORT: return 106.5;

            case PORT_STERN: return 6.0;

            case STERN: return 129.0;

            case STARBOARD_STERN: return 6.0;

            case STARBOARD: return 106.5;

            default: throw new IllegalArgumentException("Shoud not happen");
        }
    }

    /**
     * From which sector do we look at a vessel, given the degree from which we look.
     * Degree scale is such that from the BOW we'd call sectorOf(0)
     * @param deg degree from which we view a vessel
     * @return sector from which we watch
     */
    public static Sector sectorOf(double deg) {
        // Boundaries match getSectorAngle and getSectorWidth. Normalizing first lets 359 and -1
        // both land in BOW.
        deg = Angles.normalizeDegrees(deg);
        if (Angles.isWithinSweep(357.0, 6.0, deg))
            return Sector.BOW;
        else
        if (Angles.isWithinSweep(3.0, 106.5, deg))
            return Sector.PORT;
        else
        if (Angles.isWithinSweep(109.5, 6.0, deg))
            return Sector.PORT_STERN;
        else
        if (Angles.isWithinSweep(115.5, 129, deg))
            return Sector.STERN;
        else
        if (Angles.isWithinSweep(244.5, 6, deg))
            return Sector.STARBOARD_STERN;
        else
        if (Angles.isWithinSweep(250.5, 106.5, deg))
            return Sector.STARBOARD;
        else
            throw new IllegalArgumentException("Shoud not happen");
    }
}
