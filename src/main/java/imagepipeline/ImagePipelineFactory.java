package imagepipeline;

import com.facebook.cache.disk.FileCache;
import com.facebook.drawee.backends.pipeline.Fresco;

/**
 * Gives access to the pipeline's disk cache; getInstance() is null until Fresco is initialized.
 */
public class ImagePipelineFactory {

    public static ImagePipelineFactory instance;

    private final com.facebook.imagepipeline.core.ImagePipelineFactory factory;

    private ImagePipelineFactory(com.facebook.imagepipeline.core.ImagePipelineFactory factory) {
        this.factory = factory;
    }

    static {
        if (Fresco.hasBeenInitialized()) {
            instance = new ImagePipelineFactory(Fresco.getImagePipelineFactory());
        }
    }

    /** The instance, made on the first call after Fresco is initialized. */
    public static ImagePipelineFactory getInstance() {
        if (instance == null && Fresco.hasBeenInitialized()) {
            instance = new ImagePipelineFactory(Fresco.getImagePipelineFactory());
        }
        return instance;
    }

    public FileCache getDiskCache() {
        return factory.getMainFileCache();
    }
}
