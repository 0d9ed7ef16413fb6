package nl.evlemex.vessellights;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;

/**
 * Class representing a light that can be drawn on the canvas.
 * Lights are created with the static function <code>create()</code>.
 */
class Light {
    /**
     * Types of light that are available.
     */
    public enum LightType {
        SIDELIGHT_GREEN,
        SIDELIGHT_RED,
        STEAMING_LIGHT,
        STERN_LIGHT,
        STERN_LIGHT_YELLOW,
        ALL_ROUND_WHITE,
        ALL_ROUND_GREEN,
        ALL_ROUND_RED
    }

    private double posX;
    private double posY;
    private double posZ;
    private double scale;
    private double startAngle;
    private double sweep;
    private Paint paint;

    /**
     * Create light from data passed to this constructor.
     * Constructor is made private so that <code>create()</code> must
     * be called instead.
     *
     * @param posX              x position
     * @param posY              y position
     * @param posZ              z position
     * @param scale             size factor of light
     * @param startAngle        angle at which light starts
     * @param sweep             how many degrees to sweep
     * @param color             color of light
     */
    private Light(double posX, double posY, double posZ, double scale, double startAngle, double sweep, int color) {
        // startAngle must be in 0..360 and sweep at least 0.001 degrees; the create() presets
        // always satisfy this.
        if (startAngle < 0.0 || startAngle > 360.0) throw new IllegalArgumentException("angle must be 0..360");
        if (sweep < 0.001) throw new IllegalArgumentException("sweep must be positive");
        this.posX = posX;
        this.posY = posY;
        this.posZ = posZ;
        this.scale = scale;
        this.startAngle = startAngle;
        this.sweep = sweep;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);
    }

    /**
     * Static function to create and return any type of light.
     * @param lightType         type of light
     * @param x                 x position
     * @param y                 y position
     * @param z                 z position
     * @param scale             size factor of light
     * @return                  light with given properties
     */
    static Light create(LightType lightType, double x, double y, double z, double scale) {
        switch (lightType) {
            case SIDELIGHT_GREEN:
                // Angles are in degrees measured from the bow. The green sidelight covers
                // 247.5..360 and the red one 0..112.5, so together with the 225 degree steaming
                // light they span the forward arc, and the stern light fills the remaining 135
                // degrees.
                return new Light(x, y, z, scale, 247.5, 112.5, Color.GREEN);
            case SIDELIGHT_RED:
                return new Light(x, y, z, scale, 0.0, 112.5, Color.RED);
            case STEAMING_LIGHT:
                return new Light(x, y, z, scale, 247.5, 225.0, Color.WHITE);
            case STERN_LIGHT:
                return new Light(x, y, z, scale, 112.5, 135.0, Color.WHITE);
            case STERN_LIGHT_YELLOW:
                return new Light(x, y, z, scale, 112.5, 135.0, Color.YELLOW);
            case ALL_ROUND_WHITE:
                return new Light(x, y, z, scale, 0.0, 360.0, Color.WHITE);
            case ALL_ROUND_GREEN:
                return new Light(x, y, z, scale, 0.0, 360.0, Color.GREEN);
            case ALL_ROUND_RED:
                return new Light(x, y, z, scale, 0.0, 360.0, Color.RED);
            // An unhandled light type yields null, which callers must allow for.
            default:
                return null;
        }
    }

    /**
     * Draws the light with flashes near the ends of its sector.
     * @param canvas
     * @param bowDegrees
     * @param projection
     * @param type
     */
    void drawFlashes(Canvas canvas, double bowDegrees, Projection projection, int type) {
        // s3 tests whether the viewer at angle 0 lies inside the light's sector; s2 and s4 test 6
        // degree windows centred on the two sector edges.
        final double sAngle = startAngle + bowDegrees;
        double dx = 0;
        boolean s2 = Angles.isWithinSweep(sAngle - 3.0, 6.0, 0.0);
        boolean s3 = Angles.isWithinSweep(sAngle, sweep, 0.0);
        boolean s4 = Angles.isWithinSweep(sAngle + sweep - 3.0, 6.0, 0.0);
        // An all-round light has no edges, so only s3 can hold.
        if (sweep > 359.999) {
            // No flashes for all-round lights
            s2 = false;
            s4 = false;
        }
        if (s2 || s3 || s4) {
            Point pt = projection.project(bowDegrees, posX, posY, posZ);
            double avgScale = (projection.scaleX + projection.scaleY) / 2.0;
            double glowRadius = avgScale * scale;
            double flashRadius = 2 * avgScale * scale;
            if (s2) {
                // In first part of the first flash
                dx = Angles.normalizeDegrees(sAngle + 3.0) / 3.0;
            } else if (s4) {
                // In last part of the last flash
                dx = Angles.normalizeDegrees(sAngle + sweep + 3.0) / 3.0 - 2.0;
            }
            // Bit 2 draws the glow and bit 1 draws the flash; the glow is drawn first so that the
            // flash sits on top of it.
            if ((type & 2) != 0) {
                // Draw large glow
                paint.setAlpha(100);
                canvas.drawCircle((float)(pt.x + dx * glowRadius),
                        pt.y,
                        (float) flashRadius,
                        paint
                );
            }
            if ((type & 1) != 0) {
                // Draw flash
                paint.setAlpha(200);
                canvas.drawCircle((float)(pt.x + dx * glowRadius),
                        pt.y,
                        (float) glowRadius,
                        paint
                );
            }
        }
    }

    /**
     * Draws part of the light. Function draws glow (if requested) first
     * and then the actual light. If both glow and light are requested,
     * the light is smaller but has brighter color.
     * @param canvas
     * @param bowDeg                bow angle (0=head-on)
     * @param projection            projection to use
     * @param type                  bit 1 draws light, bit 2 draws glow
     */
    void drawArcs(Canvas canvas, double bowDeg, Projection projection, int type) {
        // Rotate the view by -90 degrees; start angles are corrected accordingly
        double side = bowDeg - 90.0;

        Point pt = projection.projectRotated(side, posX, posY, posZ);
        // Canvas angles run clockwise while the sector angles here run counterclockwise, so the
        // start and sweep are passed in negated.
        double sAngle = startAngle + side;
        double avgScale = (projection.scaleX + projection.scaleY) / 2.0;
        double glowRadius = avgScale * scale;

        // Set alpha value for drawing dim glow
        paint.setAlpha(25);
        if ((type & 2) != 0) {
            // Draw wide incomplete disc
            canvas.drawArc(
                    new RectF(
                            (float) (pt.x - 50 * glowRadius),
                            (float) (pt.y - 50 * glowRadius),
                            (float) (pt.x + 50 * glowRadius),
                            (float) (pt.y + 50 * glowRadius)),
                    -(float) sAngle, -(float) sweep,
                    true,
                    paint);
        }

        // Set alpha value for drawing bright light
        paint.setAlpha(150);
        if ((type & 1) != 0) {
            // Draw bright narrow disk
            canvas.drawArc(
                    new RectF(
                            (float) (pt.x - 5 * glowRadius),
                            (float) (pt.y - 5 * glowRadius),
                            (float) (pt.x + 5 * glowRadius),
                            (float) (pt.y + 5 * glowRadius)),
                    -(float) sAngle, -(float) sweep,
                    true,
                    paint);
        }
    }

    /**
     * Gets position of light in x coordinate.
     *
     * @return  x coordinate
     */
    double getPosX() {
        return posX;
    }

    /**
     * Gets position of light in y coordinate.
     *
     * @return  y-coordinate
     */
    double getPosY() {
        return posY;
    }

    /**
     * Gets position of light in z coordinate.
     *
     * @return      z-coordinate
     */
    double getPosZ() {
        return posZ;
    }

    /**
     * Moves the light by the given offset in metres; the orientation of the sector is unchanged.
     */
    void translate(double dx, double dy, double dz) {
        posX += dx;
        posY += dy;
        posZ += dz;
    }
}
