/*
 * Delivers frame events to a FrameDrawable on the main thread. Message code -1 asks for a redraw,
 * and any other code is passed to each of the drawable's frame listeners.
 */
package ad.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;

public class DrawableUpdateHandler extends Handler {
    /**
     * Held weakly so queued messages do not keep the drawable reachable; once it is collected,
     * messages are dropped.
     */
    public final WeakReference<FrameDrawable> drawableRef;
    public DrawableUpdateHandler(FrameDrawable drawable) {
        super(Looper.getMainLooper());
        this.drawableRef = new WeakReference<>(drawable);
    }

    @Override
    public void handleMessage(@NonNull Message message) {
        FrameDrawable drawable = drawableRef.get();
        if (drawable == null) {
            return;
        }
        if (message.what == -1) {
            drawable.invalidateSelf();
        }
        else {
            // FrameUpdateTask sends the completed loop count as this code.
            for (FrameListener listener : drawable.listeners) {
                listener.onFrame(message.what);
            }
        }
    }
}
