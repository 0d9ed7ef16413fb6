package nl.evlemex.vessellights;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Custom view class to draw a vessel.
 */
public class VesselView extends View {
    private boolean drawWires = false;
    private double bowDegrees = 0;

    private Paint paint;
    private boolean hint;
    private boolean topProjection;
    private Vessel vessel = null;
    private Projection projection;
    private Bitmap bitmap;
    private Rect sourceRect, destRect;

    public VesselView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        paint.setColor(Color.BLACK);
        hint = false;
        loadBitmap();
    }

    /**
     * Fits the vessel's horizontal extent (the wider of its x and y ranges) and its z range into
     * the view; nothing happens until a vessel is set.
     */
    private void updateProjection() {
        if (vessel == null) return;
        double x1 = Math.min(vessel.getMinX(), vessel.getMinY());
        double x2 = Math.max(vessel.getMaxX(), vessel.getMaxY());
        double y1 = vessel.getMinZ();
        double y2 = vessel.getMaxZ();
        // For the top view the vertical screen axis reuses the horizontal range, so both axes span
        // the same extent.
        if (topProjection) {
            y1 = x1;
            y2 = x2;
        }
        if (y1 > 0) {
            // Keep the waterline (z = 0) in view
            y1 = 0;
        }
        // Adds 25 m either side and then 10% margin; for example a range of -10..30 becomes
        // -38.5..60.5.
        x1 = (x1 - 25) * 1.1;
        x2 = (x2 + 25) * 1.1;
        y1 *= 1.1;
        y2 *= 1.1;
        // getWidth() and getHeight() are 0 before layout, which gives a scale of 0 here; onDraw
        // rebuilds the projection only after it is reset to null.
        projection = new Projection(x1, y1, x2, y2, getWidth(), getHeight());
    }

    /**
     * Decodes the hint image matching the current projection and resets the source rectangle to
     * the full bitmap size.
     */
    private void loadBitmap() {
        if (topProjection) {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.swipetop);
        } else {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.swipeside);
        }
        sourceRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        destRect = new Rect();
    }

    /**
     * Gets angle of bow of vessel shown in this view.
     * @return                  angle between 0 (inclusive) and 360 (exclusive) degrees
     */
    public double getBowDegrees() {
        return bowDegrees;
    }

    public boolean getDrawWires() {
        return drawWires;
    }

    public boolean getHint() {
        return hint;
    }

    /**
     * Gets vessel being shown in this view.
     * @return              vessel
     */
    public Vessel getVessel() {
        return vessel;
    }

    /**
     * Overrides View.onDraw() to do the actual drawing of the vessel.
     * @param canvas
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (vessel == null) return;
        if (canvas == null) return;
        // The projection is built lazily because the view size is only known once the view is laid
        // out; setters clear it to force a rebuild.
        if (projection == null) updateProjection();
        if (topProjection) {
            vessel.drawTopView(canvas, bowDegrees, projection, drawWires);
        } else {
            vessel.drawFront(canvas, bowDegrees, projection, drawWires);
        }
        if (hint) {
            int width = getWidth();
            int height = getHeight();
            // Letterboxes the hint bitmap with its aspect ratio kept, fitting whichever of width
            // or height is tighter and centring along the other.
            double scale = (double)width / sourceRect.width();
            if (scale < (double)height / sourceRect.height()) {
                // Here scaled is the bitmap's height and margin the top margin; for example a
                // 100x50 bitmap in a 400x400 view gives a height of 200 and a margin of 100.
                int scaled = (int)Math.round(sourceRect.height() * scale);
                int margin = (int)Math.round((height - scaled) / 2.0);
                destRect.set(0, margin, width, scaled + margin);
            } else {
                scale = (double)height / sourceRect.height();
                int scaled = (int)Math.round(sourceRect.width() * scale);
                int margin = (int)Math.round((width - scaled) / 2.0);
                destRect.set(margin, 0, scaled + margin, height);
            }
            canvas.drawBitmap(bitmap, sourceRect, destRect, null);
        }
    }

    /**
     * Sets angle from which the vessel is shown. The angle is
     * normalized to the range 0 to 360 degrees.
     *
     * @param bowDegrees angle of bow
     */
    public void setBowDegrees(double bowDegrees) {
        this.bowDegrees = Angles.normalizeDegrees(bowDegrees);
        invalidate();
    }

    public void setDrawWires(boolean draw) {
        drawWires = draw;
        invalidate();
    }

    public void setHint(boolean hint) {
        this.hint = hint;
        loadBitmap();
        invalidate();
    }

    /**
     * This does not call invalidate(), so the new projection appears only at the next redraw.
     */
    public void setTopProjection(boolean top) {
        topProjection = top;
        loadBitmap();
        projection = null;
    }

    /**
     * Sets vessel object to be shown in this view.
     *
     * @param vessel
     */
    public void setVessel(Vessel vessel) {
        this.vessel = vessel;
        projection = null;
        invalidate();
    }
}
