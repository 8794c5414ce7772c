package drawee;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;

import controller.ControllerBuilder;

/**
 * Entry points to Fresco's image pipeline and to a fresh controller builder.
 */
public final class ControllerFactory {

    private ControllerFactory() {
    }

    public static ImagePipeline getImagePipeline() {
        return Fresco.getImagePipeline();
    }

    public static ControllerBuilder newControllerBuilder() {
        return new ControllerBuilder();
    }

    public static ControllerBuilder newBuilder() {
        return new ControllerBuilder();
    }
}
