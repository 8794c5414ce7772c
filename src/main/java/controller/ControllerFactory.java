package controller;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;

/**
 * Shared handle on the image pipeline, so views can pause and resume image loading while scrolling.
 */
public final class ControllerFactory {

    private static ControllerFactory instance;

    public final ImagePipeline loadController;
    public final ImagePipeline imageLoader;

    private ControllerFactory(ImagePipeline pipeline) {
        this.loadController = pipeline;
        this.imageLoader = pipeline;
    }

    public static synchronized ControllerFactory getInstance() {
        if (instance == null) {
            instance = new ControllerFactory(Fresco.getImagePipeline());
        }
        return instance;
    }
}
