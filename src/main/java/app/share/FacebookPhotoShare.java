/*
 * Turns a loaded bitmap into a one-photo Facebook share and hands it to the share target, trying
 * the native mode before the dispatcher's default mode. When neither mode can show the content,
 * error 1002 goes to the sharer's listener with the Facebook channel and the original content
 * bean. A failed image load only shows a short toast from the sharer's context.
 */
package app.share;

import android.graphics.Bitmap;
import android.widget.Toast;

import com.talriria.app.R;
import com.talriria.app.net.bean.ServerConfig;
import com.talriria.app.net.bean.ShareContentBean;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;

import dispatch.ShareDispatcher;
import loader.PhotoShareCallback;
import source.FacebookError;
import widget.NativeShareTarget;

public class FacebookPhotoShare extends PhotoShareCallback {

    public final ShareHandler sharer;
    public final NativeShareTarget target;
    public final ShareContentBean shareContent;
    public FacebookPhotoShare(ShareHandler sharer, NativeShareTarget target, ShareContentBean shareContent) {
        this.sharer = sharer;
        this.target = target;
        this.shareContent = shareContent;
    }

    @Override
    public void onError(FacebookError e) {
        // A load failure ends here: the listener gets no success, cancel or error call.
        String title = sharer.mContext.getResources().getString(R.string.error_share_picture);
        Toast toast = Toast.makeText(sharer.mContext, title, Toast.LENGTH_SHORT);
        toast.show();
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap) {
        SharePhoto photo = new SharePhoto.Builder().setBitmap(bitmap).build();
        SharePhotoContent content = new SharePhotoContent.Builder().addPhoto(photo).build();
        if (target.canShow(content, NativeShareTarget.ShareMode.NATIVE)) {
            target.showNative(content, NativeShareTarget.ShareMode.NATIVE);
        } else if (target.canShow(content, ShareDispatcher.DEFAULT_MODE)) {
            target.share(content, ShareDispatcher.DEFAULT_MODE);
        } else {
            // With no listener set, a share that no mode can show is dropped without any report.
            if (sharer.listener != null) {
                sharer.listener.onError(1002, ServerConfig.ShareMethods.FACEBOOK, shareContent);
            }
        }
    }
}
