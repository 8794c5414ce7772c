/*
 * Forwards a media player's playback-completed event to one of two handlers, chosen by the integer
 * given at construction. Id 0 calls the video player activity's static completion handler, and
 * every other id calls the static method a of class h9.
 */
package app.details.model;

import android.media.MediaPlayer;

import com.talriria.app.ui.details.DetailsVideoPlayerActivity;
import com.inmobi.media.h9;

public final class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
    public final int id;
    /**
     * Must be a DetailsVideoPlayerActivity when id is 0 and an h9 otherwise, or the cast in
     * onCompletion throws ClassCastException.
     */
    public final Object target;

    public VideoCompletionListener(Object obj, int i) {
        this.id = i;
        this.target = obj;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        switch (this.id) {
            case 0:
                DetailsVideoPlayerActivity.onPlaybackCompleted((DetailsVideoPlayerActivity) this.target, mediaPlayer);
                return;
            default:
                h9.a((h9) this.target, mediaPlayer);
                return;
        }
    }
}
