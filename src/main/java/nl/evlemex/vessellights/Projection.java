package nl.evlemex.vessellights;

import android.graphics.Point;

/**
 * Viewing transformation from (x,y,z) in meters to projected 2D (x,y) in pixels.
 * <p>The range of x and y coordinates are specified by the
 * minimum and maximum values in xcam and ycam.
 */
class Projection {
    private double offsetX, offsetY;
    double scaleX, scaleY;
    private int screenHeight;

    /**
     * Projection constructor. Specify ranges of the x and y
     * coordinates that are to be fitted on the (screenWidth, screenHeight)
     * projection screen.
     *
     * @param xCam1             minimum x coordinate in meters
     * @param yCam1             minimum y coordinate in meters
     * @param xCam2             maximum x coordinate in meters
     * @param yCam2             maximum y coordinate in meters
     * @param screenWidth       screen width in pixels
     * @param screenHeight      screen height in pixels
     */
    Projection(double xCam1, double yCam1,
               double xCam2, double yCam2,
               int screenWidth, int screenHeight) {
        // The axes share one scale, the smaller of the two fits, so the geometry is not distorted;
        // the slack on the other axis is split evenly by shifting its offset.
        offsetX = -xCam1;
        offsetY = -yCam1;
        // A zero-width range divides by zero and yields an infinite scale.
        scaleX = screenWidth / (xCam2 - xCam1);
        scaleY = screenHeight / (yCam2 - yCam1);
        if (scaleX < scaleY) {
            scaleY = scaleX;
            // For example a 0..10 range in x and y shown on 200x400 pixels gives a scale of 20
            // px/m, and offsetY grows by (400-200)/2/20 = 5 m.
            offsetY += (screenHeight - scaleX * (yCam2 - yCam1)) / 2.0 / scaleX;
        } else {
            scaleX = scaleY;
            offsetX += (screenWidth - scaleY * (xCam2 - xCam1)) / 2.0 / scaleY;
        }
        this.screenHeight = screenHeight;
    }

    /**
     * Projects (x,y,z) coordinate to 2D (x,y) coordinate taking into
     * account the current view angle of the vessel.
     *
     * @param sideAngle     view angle in degrees
     * @param x             x position in meters
     * @param y             y position in meters
     * @param z             z position in meters
     * @return              projection
     */
    Point project(double sideAngle, double x, double y, double z) {
        double a = Math.toRadians(sideAngle);
        // Horizontal screen position follows from x and y rotated by the view angle
        x = x * Math.sin(a) + y * Math.cos(a);

        // Screen x is measured from xCam1 plus any centring slack, in pixels.
        x = (offsetX + x) * scaleX;

        // z is the vertical axis pointing up
        y = scaleY * (offsetY + z);

        // Flip the y-axis because screen coordinates grow downwards
        y = screenHeight - y;

        // Coordinates are rounded to whole pixels.
        return new Point((int)Math.round(x), (int)Math.round(y));
    }

    /**
     * Rotates the (x,y) coordinate by the given angle and projects
     * the rotated x and y on the screen. The z coordinate is not used.
     *
     * @param sideAngle     rotation angle in degrees
     * @param x             x position in meters
     * @param y             y position in meters
     * @param z             z position in meters
     * @return              projection
     */
    Point projectRotated(double sideAngle, double x, double y, double z) {
        double a = Math.toRadians(sideAngle);
        double x2 = x * Math.cos(a) - y * Math.sin(a);
        // This is a standard counterclockwise rotation in the x-y plane, used for the plan view
        // seen from above.
        double y2 = x * Math.sin(a) + y * Math.cos(a);

        // project rotated coordinates on screen
        x = (offsetX + x2) * scaleX;
        y = (offsetY + y2) * scaleY;

        // Flip the y-axis because screen coordinates grow downwards
        y = screenHeight - y;

        return new Point((int)Math.round(x), (int)Math.round(y));
    }
}
