/*
 * Degree helpers: normalizeDegrees folds any angle into [0, 360), and isWithinSweep uses it to
 * test an angle against a signed sweep with a small tolerance.
 */
package nl.evlemex.vessellights;

class Angles {
    static boolean isWithinSweep(double startAngle, double sweepAngle, double angle) {
        if (sweepAngle > 0) {
            // Example: start 350, sweep 20 and angle 5 give normalizeDegrees(15.001) = 15.001,
            // which is below 20.002, so the angle is inside.
            return (normalizeDegrees(angle - (startAngle - 0.001)) < sweepAngle + 0.002);
        } else {
            return (sweepAngle - 0.002 < normalizeDegrees(angle - (startAngle + 0.001)) - 360.0);
        }
    }

    static double normalizeDegrees(double degrees) {
        // Java's % keeps the sign of the dividend, so -30 stays -30 here and is lifted to 330
        // below.
        double angle = degrees % 360.0;
        if (angle < 0.0) {
            angle += 360.0;
        }
        return angle;
    }
}
