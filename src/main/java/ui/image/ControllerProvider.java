package ui.image;

import android.content.Context;

import com.facebook.common.internal.Supplier;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;

/**
 * Hands out new drawee controller builders; initializes Fresco for the given context once.
 */
public class ControllerProvider implements Supplier<PipelineDraweeControllerBuilder> {

    private final Context context;

    public ControllerProvider(Context context) {
        this.context = context;
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(context);
        }
    }

    @Override
    public PipelineDraweeControllerBuilder get() {
        return Fresco.newDraweeControllerBuilder();
    }
}
