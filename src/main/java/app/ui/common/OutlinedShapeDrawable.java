/*
 * ShapeDrawable that draws its shape twice: first filled with one color, then outlined with
 * another. The stroke pass is scaled inward by half the stroke width, so the outline, which is
 * centred on the shape's edge, stays inside the clip bounds.
 */
package app.ui.common;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;

public class OutlinedShapeDrawable extends ShapeDrawable {
    public final Paint fillPaint;
    public final Paint strokePaint;
    public float strokeWidth;

    public OutlinedShapeDrawable(Shape s, int fillColor, int strokeColor, float strokeWidth) {
        super(s);
        // Both paints copy the drawable's own paint, so they keep its flags. The paint passed to
        // onDraw is not used.
        fillPaint = new Paint(getPaint());
        fillPaint.setColor(fillColor);

        strokePaint = new Paint(fillPaint);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setColor(strokeColor);

        this.strokeWidth = strokeWidth;
    }

    @Override
    public void onDraw(Shape shape, Canvas canvas, Paint paint) {
        shape.resize(canvas.getClipBounds().right, canvas.getClipBounds().bottom);
        shape.draw(canvas, fillPaint);
        Matrix mMatrix = new Matrix();
        // With a 100x50 clip and a stroke of 4, the rect 0,0-100,50 maps to 2,2-98,48.
        mMatrix.setRectToRect(new RectF(0, 0, canvas.getClipBounds().right, canvas.getClipBounds().bottom),
                new RectF(strokeWidth/2, strokeWidth/2, canvas.getClipBounds().right - this.strokeWidth / 2,
                        canvas.getClipBounds().bottom - this.strokeWidth / 2), Matrix.ScaleToFit.FILL);
        // Concatenated after the fill, so only the outline pass is transformed.
        canvas.concat(mMatrix);
        shape.draw(canvas, strokePaint);
    }

}
