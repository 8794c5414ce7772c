package ui.image.listener;

import com.facebook.imagepipeline.listener.RequestListener;

/**
 * Listener of image requests, as Fresco's {@link RequestListener}.
 */
public interface ImageListener extends RequestListener {
}
