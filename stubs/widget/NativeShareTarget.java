// Stand-in for the Facebook SDK's share dialog and its Messenger message dialog: no Facebook app is
// present, so the native mode cannot show; in any other mode, showing a link or photos answers the
// registered callback on the main thread with a success, as a share that was posted. No dialog opens.
package widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhotoContent;

import facebook.FacebookCallback;
import sharing.ShareResult;

public class NativeShareTarget {

    public enum ShareMode {
        AUTOMATIC,
        NATIVE,
        WEB,
        FEED
    }

    public final Activity activity;
    public final Fragment fragment;
    public Object callbackManager;
    public Object callback;

    public NativeShareTarget(Activity activity) {
        this.activity = activity;
        this.fragment = null;
    }

    public NativeShareTarget(Fragment fragment) {
        this.activity = null;
        this.fragment = fragment;
    }

    public void registerCallback(Object callbackManager, Object callback) {
        this.callbackManager = callbackManager;
        this.callback = callback;
    }

    public boolean canShow(Object content, Object mode) {
        return mode != ShareMode.NATIVE
                && (content instanceof ShareLinkContent && ((ShareLinkContent) content).getContentUrl() != null
                || content instanceof SharePhotoContent && !((SharePhotoContent) content).getPhotos().isEmpty());
    }

    public boolean canShowImpl(Object content, Object mode) {
        return canShow(content, mode);
    }

    public void show(Object content, Object mode) {
        if (!canShow(content, mode) || !(callback instanceof FacebookCallback)) {
            return;
        }
        final FacebookCallback answer = (FacebookCallback) callback;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                answer.onSuccess(new ShareResult());
            }
        });
    }

    public void showImpl(Object content, Object mode) {
        show(content, mode);
    }

    public void showNative(Object content, Object mode) {
        show(content, mode);
    }

    public void share(Object content, Object mode) {
        show(content, mode);
    }
}
