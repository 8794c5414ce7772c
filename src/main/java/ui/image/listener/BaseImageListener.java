package ui.image.listener;

import com.facebook.imagepipeline.listener.BaseRequestListener;

/**
 * Image listener whose callbacks do nothing; subclasses override the ones they need.
 */
public class BaseImageListener extends BaseRequestListener implements ImageListener {
}
