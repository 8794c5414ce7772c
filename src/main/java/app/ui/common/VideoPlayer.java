/*
 * Wraps one MediaPlayer that plays videoUrl into a TextureView surface, with playback gated by
 * flags written by different callers. VideoSurfaceListener supplies the surface and calls
 * initPlayer. PreparedListener sets prepared and resume sets attached, and both then call tryPlay.
 * Playback starts only once all conditions meet. The listener classes in this package write back
 * into the public fields, and ErrorListener rebuilds the MediaPlayer through release and
 * initPlayer.
 */
package app.ui.common;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;

import app.net.call.LocalProxyServer;
import com.talriria.app.ui.details.video.VideoPlayListenerHolder;
import u165.u620_2;

/**
 * 视频播放组件
 */
public class VideoPlayer {

    public final Context context;

    /**
     * 视频播放器组件
     */
    public MediaPlayer mediaPlayer;

    /**
     * Set and cleared by VideoSurfaceListener; initPlayer hands whatever it holds to the new
     * MediaPlayer.
     */
    public Surface surface;

    // 播放状态变量
    public boolean surfaceReady;
    public boolean attached;
    public boolean prepared;
    public boolean released;
    public boolean stopped;
    /**
     * Becomes true at the first rendered frame in InfoListener and false again in initPlayer.
     */
    public boolean playing;
    public int state;
    /**
     * Wall-clock time of the first rendered frame; 0 until then and not reset by initPlayer.
     */
    public long playStartTime;
    public long lastSeekTimestamp;
    public TextureView textureView;
    public String videoUrl;
    public ViewGroup container;
    /**
     * Passed to the global play listeners in tryPlay to identify this player.
     */
    public int index;
    public int bufferPercent;
    public PlayerListener listener;
    public long elapsedTime;
    /**
     * Playback position at the last progress tick.
     */
    public long position;
    /**
     * Handle stored by PreparedListener and disposed in release if still active.
     */
    public u620_2 disposable;

    /**
     * 视频播放器监听器
     */
    public interface PlayerListener {
        void onVideoPlaying();

        void onVideoResume();

        void onVideoBufferingPause();

        void onVideoBufferingPlaying();

        void onVideoPause();

        void onVideoComplete();

        void onVideoFirstComplete();

        void onVideoError();

        void onProgress(long videoLength, long position);
    }

    public VideoPlayer(Context context) {
        this.context = context;
        prepared = false;
        surfaceReady = false;
        attached = false;
        released = false;
        stopped = false;
        playing = false;
        state = 0;
    }


    /**
     * 尝试启动播放
     */
    public void tryPlay() {
        // All five conditions must hold. For example, a prepared player that has not been resumed
        // (attached false) does nothing until resume calls back here.
        if (surfaceReady && attached && prepared && !released && !stopped) {
            try {
                if (this.mediaPlayer != null) {
                    this.mediaPlayer.start();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            PlayerListener listener = this.listener;
            // playing is true only after InfoListener has seen a rendered frame, so on the very
            // first start onVideoPlaying comes from InfoListener instead of here.
            if (listener != null&&playing) {
                listener.onVideoPlaying();
            }
            //通知全局监听当前视频开始播放
            VideoPlayListenerHolder holder = VideoPlayListenerHolder.getInstance();
            // An exception from any global listener ends the loop, so listeners after it miss this
            // notification.
            try {
                int index = this.index;
                for (VideoPlayListenerHolder.VideoPlayListener playListener : holder.listeners) {
                    playListener.onGlobeVideoPlay(index);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Needs surface and videoUrl set first. Resets released, playing and prepared, then prepares
     * asynchronously, so prepared becomes true later in PreparedListener.
     */
    public final void initPlayer() {
        try {
            this.released = false;
            this.playing = false;
            this.prepared = false;
            this.mediaPlayer = new MediaPlayer();
            MediaPlayer mediaPlayer = this.mediaPlayer;
            mediaPlayer.reset();
            // Looping is on, so playback restarts at the end instead of stopping.
            mediaPlayer.setLooping(true);

            mediaPlayer.setSurface(this.surface);

            // The MediaPlayer reads videoUrl through the URL returned by LocalProxyServer.
            LocalProxyServer localProxyServer = new LocalProxyServer(context);
            String url = localProxyServer.getProxyUrl(videoUrl);
            mediaPlayer.setDataSource(url);

            mediaPlayer.prepareAsync();

            System.currentTimeMillis();
        } catch (Exception e) {
            // Failures while building the player, setting the source or starting preparation are
            // reported through onVideoError.
            e.printStackTrace();
            PlayerListener listener = this.listener;
            if (listener != null) {
                listener.onVideoError();
            }
        }
        // Each new MediaPlayer gets fresh listener instances bound to this player, except the
        // shared CompletionListener.
        MediaPlayer mediaPlayer = this.mediaPlayer;
        mediaPlayer.setOnPreparedListener(new PreparedListener(this));
        mediaPlayer.setOnInfoListener(new InfoListener(this));
        mediaPlayer.setOnErrorListener(new ErrorListener(this));
        mediaPlayer.setOnCompletionListener(CompletionListener.instance);
        mediaPlayer.setOnBufferingUpdateListener(new BufferingListener(this));
    }


    /**
     * 开始播放视频
     */
    public void resume() {
        // Marks the view as attached and clears stopped, then starts playback if the surface and
        // preparation are already done.
        this.attached = true;
        this.stopped = false;
        tryPlay();
    }

    /**
     * 暂停播放视频
     */
    public void pause() {
        // Leaves attached and stopped unchanged; onVideoPause fires even when no MediaPlayer
        // exists.
        try {
            if (this.mediaPlayer != null) {
                this.mediaPlayer.pause();
            }
            PlayerListener listener = this.listener;
            if (listener != null) {
                listener.onVideoPause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public final void release() {
        // Setting released first blocks tryPlay; initPlayer clears it again when a new MediaPlayer
        // is built.
        this.released = true;
        try {
            if (this.mediaPlayer != null) {
                // The field is nulled after release so that later pause, tryPlay and release calls
                // skip the freed MediaPlayer.
                this.mediaPlayer.reset();
                this.mediaPlayer.release();
                this.mediaPlayer = null;
            }
            if(disposable!=null&&(!disposable.isDisposed())){
                disposable.dispose();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
