/*
 * Click handler that reads the video view's clickListener at click time and forwards the click to
 * it, so a listener set later still gets clicks.
 */
package ads.nativead;

import android.view.View;

public class ClickForwarder implements View.OnClickListener {
    public final NativeVideoView videoView;

    public ClickForwarder(NativeVideoView videoView) {
        this.videoView = videoView;
    }

    @Override
    public void onClick(View v) {
        if (this.videoView.clickListener != null) {
            this.videoView.clickListener.onClick(v);
        }
    }
}
