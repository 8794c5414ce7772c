/*
 * Shares a loaded bitmap to Messenger as single-photo content built for the share target. Unlike
 * FacebookPhotoShare, it never tries the native mode and uses only the dispatcher's default mode.
 * When that mode cannot show the content, error 1002 goes to the sharer's listener with the
 * Messenger channel and the content bean.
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

public class MessengerPhotoShare extends PhotoShareCallback {

    public final ShareHandler sharer;
    public final NativeShareTarget target;
    public final ShareContentBean shareContent;

    public MessengerPhotoShare(ShareHandler sharer, NativeShareTarget target, ShareContentBean shareContent) {
        this.sharer = sharer;
        this.target = target;
        this.shareContent = shareContent;
    }

    @Override
    public void onError(FacebookError e) {
        // Image load failures show only this short toast and never reach the listener.
        String title = sharer.mContext.getResources().getString(R.string.error_share_picture);
        Toast toast = Toast.makeText(sharer.mContext, title, Toast.LENGTH_SHORT);
        toast.show();
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap) {
        SharePhoto photo = new SharePhoto.Builder().setBitmap(bitmap).build();
        SharePhotoContent content = new SharePhotoContent.Builder().addPhoto(photo).build();
        if (target.canShow(content, ShareDispatcher.DEFAULT_MODE)) {
            target.share(content, ShareDispatcher.DEFAULT_MODE);
        } else {
            // Without a listener the unshareable content is dropped silently.
            if (sharer.listener != null) {
                sharer.listener.onError(1002, ServerConfig.ShareMethods.MESSENGER, shareContent);
            }
        }
    }
}
