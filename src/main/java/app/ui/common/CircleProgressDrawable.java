/*
 * Drawable that paints a progress pie: a full disc in the background color, then a wedge in the
 * progress color sized by the Drawable level. Setting a level stores it and invalidates, so the
 * next draw() repaints both sectors with the one shared paint.
 */
package app.ui.common;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import graphics.PixelFormatUtils;

public class CircleProgressDrawable extends Drawable {
    public int backgroundColor;
    public int level;
    public RectF oval;
    public final Paint paint;
    public int progressColor;
    public int ringSize;

    public CircleProgressDrawable() {
        Paint paint = new Paint(1);
        this.paint = paint;
        this.backgroundColor = Integer.MIN_VALUE;
        this.progressColor = -2147450625;
        this.ringSize = 20;
        this.level = 0;
        this.oval = new RectF();
    }

    @Override // android.graphics.drawable.Drawable
    public void draw(Canvas canvas) {
        // 10000 is the top of the Drawable level range, so this pass always sweeps a full 360
        // degrees.
        drawSector(canvas, 10000, this.backgroundColor);
        drawSector(canvas, this.level, this.progressColor);
    }

    public final void drawSector(Canvas canvas, int angle, int color) {
        Rect bounds = getBounds();
        // The oval is a ringSize square centred on the bounds. With ringSize 20 and a centre of
        // (50,50) it spans 40 to 60 on both axes.
        int iCenterX = bounds.centerX() - (this.ringSize / 2);
        int iCenterY = bounds.centerY() - (this.ringSize / 2);
        this.paint.setColor(color);
        RectF rectF = this.oval;
        int size = this.ringSize;
        rectF.set(iCenterX, iCenterY, iCenterX + size, iCenterY + size);
        // The sweep starts at 12 o'clock, and integer maths turns the level into degrees, e.g.
        // 2500 * 360 / 10000 = 90. useCenter true makes it a pie wedge rather than an arc.
        canvas.drawArc(this.oval, -90.0f, ((angle * 360) / 10000) - 0, true, this.paint);
    }

    @Override // android.graphics.drawable.Drawable
    public void setAlpha(int alpha) {
        this.paint.setAlpha(alpha);
    }

    @Override // android.graphics.drawable.Drawable
    public void setColorFilter(ColorFilter colorFilter) {
        this.paint.setColorFilter(colorFilter);
    }

    @Override // android.graphics.drawable.Drawable
    public int getOpacity() {
        // Reads whatever color the shared paint holds, which after a draw is progressColor.
        return PixelFormatUtils.resolveOpacity(this.paint.getColor());
    }

    @Override // android.graphics.drawable.Drawable
    public boolean onLevelChange(int level) {
        this.level = level;
        invalidateSelf();
        return true;
    }
}
