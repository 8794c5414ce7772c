/*
 * Collects image settings through public fields and setUri. build copies them onto a new Fresco
 * pipeline controller builder and returns the built controller. Each build starts a fresh pipeline
 * builder, so one instance can build several controllers.
 */
package controller;

import android.net.Uri;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.controller.ForwardingControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.request.ImageRequest;

/**
 * Settings for one drawee controller; {@link #build()} hands them to Fresco's pipeline builder.
 */
public class ControllerBuilder {

    public boolean autoPlayAnimations;
    public ImageRequest imageRequest;
    public Uri uri;
    public DraweeController oldController;
    public ControllerListener controllerListener;
    public ControllerListener imageLoadListener;

    public ControllerBuilder setUri(Uri uri) {
        this.uri = uri;
        return this;
    }

    @SuppressWarnings("unchecked")
    public DraweeController build() {
        PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder();
        // An image request takes priority; the uri is used only when no request is set.
        if (imageRequest != null) {
            builder.setImageRequest(imageRequest);
        } else {
            builder.setUri(uri);
        }
        builder.setAutoPlayAnimations(autoPlayAnimations);
        // The old controller is passed on as is, including when it is null.
        builder.setOldController(oldController);
        // When both listeners are set, a forwarding listener sends each event to both. When only
        // one is set, it is installed directly. When neither is set, no listener is installed.
        if (controllerListener != null && imageLoadListener != null) {
            builder.setControllerListener(ForwardingControllerListener.of(controllerListener, imageLoadListener));
        } else if (controllerListener != null) {
            builder.setControllerListener(controllerListener);
        } else if (imageLoadListener != null) {
            builder.setControllerListener(imageLoadListener);
        }
        return builder.build();
    }
}
