package u789.u782.u79d.u780;

import android.graphics.drawable.Animatable;

import com.facebook.drawee.controller.ControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;

/**
 * A drawee controller listener: each callback of the image load goes to one of the six methods
 * below (submit, final image, intermediate image and its failure, failure, release).
 */
public abstract class u782 implements ControllerListener<ImageInfo> {

    public abstract void ֏(String id, Object imageInfo);

    public abstract void ؠ(String id, Object imageInfo, Animatable animatable);

    public abstract void ހ(String id, Throwable throwable);

    public abstract void ރ(String id, Throwable throwable);

    public abstract void ށ(String id);

    public abstract void ނ(String id, Object callerContext);

    @Override
    public void onSubmit(String id, Object callerContext) {
        ނ(id, callerContext);
    }

    @Override
    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
        ؠ(id, imageInfo, animatable);
    }

    @Override
    public void onIntermediateImageSet(String id, ImageInfo imageInfo) {
        ֏(id, imageInfo);
    }

    @Override
    public void onIntermediateImageFailed(String id, Throwable throwable) {
        ހ(id, throwable);
    }

    @Override
    public void onFailure(String id, Throwable throwable) {
        ރ(id, throwable);
    }

    @Override
    public void onRelease(String id) {
        ށ(id);
    }
}
