package imageloader;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineFactory;

import imagepipeline.ImagePipeline;
import pipeline.ControllerBuilder;

/**
 * Hands out the image pipeline and new controller builders, both backed by Fresco.
 */
public class ControllerFactory {

    public static ImagePipeline getImagePipeline() {
        ImagePipelineFactory factory = Fresco.getImagePipelineFactory();
        return new ImagePipeline(factory.getBitmapCountingMemoryCache(), factory.getEncodedCountingMemoryCache());
    }

    public static ControllerBuilder newControllerBuilder() {
        return new ControllerBuilder();
    }
}
