package app.lyrical.ui.common;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;

/**
 * Something drawn over the photo in the sticker view: its own size, placed by a matrix that the
 * user's gestures change.
 */
public abstract class Sticker {
    /**
     * Maps the sticker's own coordinates (0..width, 0..height) to the view's.
     */
    public final Matrix matrix = new Matrix();

    public abstract int getWidth();

    public abstract int getHeight();

    /** Draws at the sticker's own size; the canvas is already moved by the matrix. */
    public abstract void drawContent(Canvas canvas);

    public void draw(Canvas canvas) {
        // Save and restore keep this sticker's matrix from affecting whatever is drawn next.
        canvas.save();
        canvas.concat(matrix);
        drawContent(canvas);
        canvas.restore();
    }

    /** The four corners on screen: left-top, right-top, left-bottom, right-bottom (x, y pairs). */
    public float[] getCorners() {
        float[] points = {0, 0, getWidth(), 0, 0, getHeight(), getWidth(), getHeight()};
        matrix.mapPoints(points);
        return points;
    }

    public PointF getCenter() {
        float[] point = {getWidth() / 2f, getHeight() / 2f};
        matrix.mapPoints(point);
        return new PointF(point[0], point[1]);
    }

    /**
     * Maps the touch back into the sticker's own space and tests the untransformed rectangle, so
     * rotated and scaled stickers hit correctly.
     */
    public boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        // A matrix that cannot be inverted, such as one scaled to zero, means no point is inside.
        if (!matrix.invert(inverse)) {
            return false;
        }
        float[] point = {x, y};
        inverse.mapPoints(point);
        // Edges count as inside.
        return point[0] >= 0 && point[1] >= 0 && point[0] <= getWidth() && point[1] <= getHeight();
    }
}
