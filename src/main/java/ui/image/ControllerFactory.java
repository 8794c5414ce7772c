package ui.image;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineFactory;

import app.cache.AdvertApi;

/**
 * Entry point of the image loader: the initialized flag, the controller builder provider and the
 * pipeline's memory caches, all taken from Fresco.
 */
public class ControllerFactory {

    public static volatile boolean initialized;
    public static ControllerProvider provider;
    private static AdvertApi advertApi;

    public static synchronized AdvertApi getAdvertApi() {
        if (advertApi == null) {
            ImagePipelineFactory factory = Fresco.getImagePipelineFactory();
            advertApi = new AdvertApi(factory.getBitmapMemoryCache(), factory.getEncodedMemoryCache());
        }
        return advertApi;
    }
}
