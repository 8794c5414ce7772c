package loader;

import android.graphics.Bitmap;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;

import source.FacebookError;

/**
 * Bitmap subscriber for a picture to share: a decoded bitmap goes to onBitmapLoaded, a failed
 * load to onError.
 */
public abstract class PhotoShareCallback extends BaseBitmapDataSubscriber {

    public abstract void onBitmapLoaded(Bitmap bitmap);

    public abstract void onError(FacebookError e);

    @Override
    protected void onNewResultImpl(Bitmap bitmap) {
        onBitmapLoaded(bitmap);
    }

    @Override
    protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
        onError(new FacebookError(dataSource.getFailureCause()));
    }
}
