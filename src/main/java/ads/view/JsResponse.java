package ads.view;

import android.view.View;

/**
 * Layout listener of an MREC's media view: when its width changes the view is measured again, so
 * its height follows the media's aspect ratio at the new width.
 */
public class JsResponse implements View.OnLayoutChangeListener {

    public final MrecAdapter adapter;

    public JsResponse(MrecAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (right - left != oldRight - oldLeft) {
            v.requestLayout();
        }
    }
}
