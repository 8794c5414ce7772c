package ad.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;

/**
 * Draws the current frame bitmap of an animation. Frames are advanced by FrameUpdateTask on the
 * shared SerialExecutor; redraws and listener calls arrive on the main thread through handler.
 * buffer.decoder holds the FrameDecoder with the playback position.
 */
public class FrameDrawable extends Drawable {
    public final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
    public Bitmap bitmap;
    public FileBuffer buffer;
    public long nextFrameTime = Long.MIN_VALUE;
    public volatile boolean running;
    public volatile boolean paused;
    public final ScheduledThreadPoolExecutor executor = SerialExecutor.InstanceHolder.INSTANCE;
    public ScheduledFuture<?> scheduledFuture;
    public final ConcurrentLinkedQueue<FrameListener> listeners = new ConcurrentLinkedQueue<>();
    public final DrawableUpdateHandler handler = new DrawableUpdateHandler(this);

    @Override
    public void draw(Canvas canvas) {
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, null, getBounds(), paint);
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
}
