package ui.image;

import android.content.Context;

import com.facebook.common.internal.Supplier;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;

import app.cache.AdvertCacheInit;

/**
 * Hands out new drawee controller builders; initializes Fresco for the given context once, with
 * the pipeline settings of {@link AdvertCacheInit} when the app gave them.
 */
public class ControllerProvider implements Supplier<PipelineDraweeControllerBuilder> {

    private final Context context;

    public ControllerProvider(Context context) {
        this.context = context;
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(context, AdvertCacheInit.pipelineConfig);
        }
    }

    @Override
    public PipelineDraweeControllerBuilder get() {
        return Fresco.newDraweeControllerBuilder();
    }
}
