/*
 * Draws a solid colour bar that fills its bounds, or is shortened vertically to the offset height
 * and placed at the top, centre or bottom. setBounds must run before draw, because draw reads
 * drawBounds and only setBounds creates it.
 */
package anim.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class IndicatorDrawable extends Drawable {
    public Paint paint;
    public RectF drawBounds;

    public int intrinsicWidthPx;

    public int indicatorColor = 0xFF000000;
    public int offset = 0;
    // 0: top, 1: center, 2: bottom
    public int alignment = 1;


    public IndicatorDrawable(Context context) {
        float densityF = context.getResources().getDisplayMetrics().density;
        // The intrinsic width is 2dp rounded to whole pixels; at density 2.75 that gives (int)(5.5
        // + 0.5) = 6.
        intrinsicWidthPx = (int) (2.0f * densityF + 0.5f);

        paint = new Paint();
        // The colour is copied into the paint once here, so changing indicatorColor later does not
        // recolour the bar.
        paint.setColor(indicatorColor);
        paint.setAntiAlias(true);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawColor(0);

        // offset acts as the bar height; a zero offset, or one not below the bottom coordinate,
        // fills the whole bounds.
        if (offset != 0 && offset < drawBounds.bottom) {
            // Example: bottom 100 and offset 40 give a gap of 30, so centre alignment draws from
            // top + 30 to bottom - 30.
            int gap = (int) ((drawBounds.bottom - offset) / 2f);
            switch (alignment) {
                case 2:
                    canvas.drawRect(drawBounds.left, drawBounds.top
                            + gap * 2, drawBounds.right, drawBounds.bottom, paint);
                    break;
                case 1:
                    canvas.drawRect(drawBounds.left, drawBounds.top + gap, drawBounds.right, drawBounds.bottom - gap, paint);
                    break;
                case 0:
                    canvas.drawRect(drawBounds.left, drawBounds.top, drawBounds.right, drawBounds.bottom - gap * 2, paint);
                    break;
                // Any alignment other than 0, 1 or 2 draws nothing in this branch.
                default:
            }
        }else {
            canvas.drawRect(drawBounds, paint);
        }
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
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicWidth() {
        return intrinsicWidthPx;
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        drawBounds = new RectF(left, top, right, bottom);
    }

    @Override
    public int getIntrinsicHeight() {
        return super.getIntrinsicHeight();
    }

}
