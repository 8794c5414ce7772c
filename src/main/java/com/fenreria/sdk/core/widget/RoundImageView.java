/*
 * Clips the drawn image to a rounded rectangle the size of the view, then lets the normal
 * ImageView drawing run. A radius of 0 or less skips the clip and draws square corners.
 */
package com.fenreria.sdk.core.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView whose content is clipped to rounded corners of the given radius in pixels.
 */
public class RoundImageView extends ImageView {

    /**
     * The path and rect are reused on every draw rather than allocated inside onDraw.
     */
    private final Path path = new Path();
    private final RectF rect = new RectF();
    private int radius;

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setRadius(int radius) {
        this.radius = radius;
        // Redraws so that a new radius shows at once.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (radius > 0) {
            rect.set(0, 0, getWidth(), getHeight());
            path.reset();
            path.addRoundRect(rect, radius, radius, Path.Direction.CW);
            // The clip must come before super.onDraw, since it only affects what is drawn after
            // it.
            canvas.clipPath(path);
        }
        super.onDraw(canvas);
    }
}
