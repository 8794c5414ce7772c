/*
 * Progress listener that only carries the video view ProgressConsumer samples on each tick.
 */
package ads.nativead;

public class VideoViewRef implements NativeVideoView.ProgressTimer.ProgressListener {
    public final NativeVideoView videoView;

    public VideoViewRef(NativeVideoView videoView) {
        this.videoView = videoView;
    }
}
