package app.ui.common;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import graphics.PixelFormatUtils;

/**
 * A Drawable that renders a circular progress ring: a full background track plus an arc
 * whose sweep follows the drawable level (0..10000).
 */
public class CircularProgressDrawable extends Drawable {
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    // Color of the full background ring.
    public int trackColor = 0x80000000;
    // Color of the progress arc.
    public int progressColor = 0x800080FF;
    public int size = 20;
    public int progress = 0;
    public float strokeWidth = 5;
    public RectF arcBounds = new RectF();

    public CircularProgressDrawable() {
    }

    @Override
    public void draw(Canvas canvas) {
        drawArc(canvas, 10000, trackColor); // draw progress track
        drawArc(canvas, progress, progressColor);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormatUtils.resolveOpacity(paint.getColor());
    }

    @Override
    public boolean onLevelChange(int level) {
        progress = level;
        invalidateSelf();
        return true;
    }

    public final void drawArc(Canvas canvas, int progress, int paintColor) {
        Rect bounds = getBounds();
        int expectedSize = (int) (size - strokeWidth);
        int halfSize = expectedSize / 2;
        // center the arc square inside the bounds
        int left = bounds.centerX() - halfSize;
        int top = bounds.centerY() - halfSize;
        paint.setColor(paintColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
        arcBounds.set(left, top, left + expectedSize, top + expectedSize);
        canvas.drawArc(arcBounds, -90, progress * 360 / 10000, false, paint);
    }
}
