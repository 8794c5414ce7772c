/*
 * Mutable holder for an image request, an autoplay flag and a previous controller; build hands all
 * three to Fresco's controller builder. Passing the old controller lets Fresco reuse it. Fresco
 * must be initialized before build is called.
 */
package pipeline;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.request.ImageRequest;

/**
 * Collects the settings of a drawee controller and builds it with Fresco.
 */
public class ControllerBuilder {

    public boolean autoPlayAnimations;
    public ImageRequest imageRequest;
    public DraweeController oldController;

    public DraweeController build() {
        return Fresco.newDraweeControllerBuilder()
                .setImageRequest(imageRequest)
                .setAutoPlayAnimations(autoPlayAnimations)
                .setOldController(oldController)
                .build();
    }
}
