// Stand-in for the Facebook SDK's share dialog and its Messenger message dialog: no Facebook app or
// SDK is present, so no content can be shown and nothing is opened.
package widget;

import android.app.Activity;

import androidx.fragment.app.Fragment;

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
        return false;
    }

    public boolean canShowImpl(Object content, Object mode) {
        return false;
    }

    public void show(Object content, Object mode) {
    }

    public void showImpl(Object content, Object mode) {
    }

    public void showNative(Object content, Object mode) {
    }

    public void share(Object content, Object mode) {
    }
}
