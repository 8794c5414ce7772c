/*
 * Binds a feed item for a video ad: title, a cover image sized from the video's aspect ratio, the
 * ad footer, and an AdVideoView placed in the picture container when playback is wanted. showNews
 * and the impression listener decide whether to show the player from the ad's autoplay flag,
 * whether the device allows autoplay, and a static set of content ids that already had a player.
 * showVideoView removes any existing player before adding one, and the player is found by scanning
 * the container's children; leaving view pauses it and removal releases it. Each player's play
 * data key is the content id, so AdVideoView's shared cache keeps progress across rebinding.
 */
package com.talriria.app.ui.adapter.ad;

import android.content.Context;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talriria.app.R;
import com.talriria.app.net.bean.ContentBean;
import com.talriria.app.net.bean.ad.SspAdvertBean;
import com.talriria.app.net.bean.ad.attri.AdAsset;
import com.talriria.app.net.bean.ad.attri.FlowVideoAdObject;
import com.talriria.app.ui.view.ImpView;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.HashSet;
import java.util.Set;

import common.core.module.player.VideoPlayParams;
import common.core.util.device.DeviceUtils;

public class AdVideoViewHolder extends BaseAdViewHolder {
    /**
     * Content ids that have shown a player; binding or entering view again re-shows the player for
     * them even when autoplay is off.
     */
    private static Set<Long> playedSet = new HashSet<>();
    public TextView tvTitle;
    public SimpleDraweeView sdvBPic;
    public View vVideoIndicator;
    public FrameLayout vPicContainer;
    public TextView tvDuration;
    public int imageWidth;
    private View.OnClickListener mOuterClickListener;
    private boolean isVideoList;

    public AdVideoViewHolder(final View root) {
        super(root);
        tvTitle = root.findViewById(R.id.tv_title);
        sdvBPic = root.findViewById(R.id.sdv_b_pic);
        vVideoIndicator = root.findViewById(R.id.v_video_tag);
        vPicContainer = root.findViewById(R.id.v_b_pic_container);
        tvDuration = root.findViewById(R.id.tv_duration);
        if (tvDuration != null) {
            tvDuration.setVisibility(View.GONE);
        }
        vPicContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first tap on the picture starts the video; later taps go to the ad's content
                // click listener.
                if (!hasVideoView()) {
                    showVideoView(mNews, null, imageWidth);
                } else {
                    if (mOuterClickListener != null) {
                        mOuterClickListener.onClick(vContent);
                    }
                }
            }
        });
        mAdView.setOnViewImpListener(new ImpView.ViewImpListener() {
            @Override
            public void onImpStarted() {
                AdVideoView videoView = getVideoView();
                if (videoView != null) {
                    // Coming back into view re-enables playback, updates the cover and resumes
                    // through playIfReady.
                    videoView.shouldPlay = true;
                    videoView.updateCoverVisibility();
                    videoView.playIfReady();
                } else {
                    SspAdvertBean advert = (SspAdvertBean) mNews.getAdvert();
                    FlowVideoAdObject adObject = (FlowVideoAdObject) advert.getAdObject();
                    // No player yet, so one is created if autoplay applies or this content has
                    // played before.
                    boolean shouldPlay = adObject.getVideo().isAutoplay() && DeviceUtils.canAutoPlay(vVideoIndicator.getContext());
                    if (shouldPlay || playedSet.contains(mNews.getContentId())) {
                        vVideoIndicator.setVisibility(View.INVISIBLE);
                        showVideoView(mNews, null, imageWidth);
                    }
                }
            }

            @Override
            public void onImpFinished(float visibleRatio, long visibleDuration) {
                AdVideoView videoView = getVideoView();
                if (videoView != null) {
                    // Leaving view stops a pending download from starting playback and pauses a
                    // running video as state 4, which playIfReady treats like prepared when
                    // resuming; the timer reset stops the progress ticks.
                    videoView.shouldPlay = false;
                    MediaPlayer player = videoView.mediaPlayer;
                    if (player != null && player.isPlaying()) {
                        videoView.playState = 4;
                        videoView.mediaPlayer.pause();
                        if (videoView.progressTimer != null) {
                            videoView.progressTimer.reset();
                        }
                    }
                }
            }

            @Override
            public void onImpPaused(float visibleRatio, long visibleDuration) {
                // do nothing
            }
        });
    }

    @Override
    public View.OnClickListener getAdContentClickListener() {
        return getClickListener(true, true);
    }

    public void setVideoList(boolean videoList) {
        isVideoList = videoList;
    }

    @Override
    public void showNews(ContentBean news) {
        super.showNews(news);
        String title = null;
        imageWidth = getImageWidth();

        SspAdvertBean advert = (SspAdvertBean) news.getAdvert();
        FlowVideoAdObject flowVideoAdObject = (FlowVideoAdObject) advert.getAdObject();
        if (flowVideoAdObject.getTitle() != null) {
            title = flowVideoAdObject.getTitle().getText();
        }
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
            tvTitle.setMaxLines(3);
        } else {
            tvTitle.setText(null);
        }

        AdAsset.Video video = flowVideoAdObject.getVideo();
        if (video.getH() > 0 && video.getW() > 0) {
            // The container height follows the video's height/width, clamped to 0.2..2.0. Example:
            // imageWidth 1000 with a 1920x1080 video gives 0.5625 and a height of 562; missing
            // dimensions fall back to width / 1.79, which here gives 558.
            float ratio = (float) video.getH() / video.getW();
            ratio = (float) Math.max(ratio, 0.2);
            ratio = (float) Math.min(ratio, 2.0);
            int height = (int) (imageWidth * ratio);
            ViewGroup.LayoutParams lpIcon = vPicContainer.getLayoutParams();
            lpIcon.height = height;
            lpIcon.width = imageWidth;
            vPicContainer.setLayoutParams(lpIcon);
        } else {
            int height = (int) (imageWidth / 1.79);
            ViewGroup.LayoutParams lpIcon = vPicContainer.getLayoutParams();
            lpIcon.height = height;
            lpIcon.width = imageWidth;
            vPicContainer.setLayoutParams(lpIcon);
        }

        String cover = video.getCover();
        // An ad without a cover hides the whole picture container, player included.
        if (TextUtils.isEmpty(cover)) {
            vPicContainer.setVisibility(View.GONE);
        } else {
            vPicContainer.setVisibility(View.VISIBLE);
        }
        // The image reloads only when the cover differs from the image view's tag, which avoids a
        // reload when the same ad is bound again.
        if (!TextUtils.equals(cover, (String) sdvBPic.getTag())) {
            ViewGroup.LayoutParams lpIcon = sdvBPic.getLayoutParams();
            int width = imageWidth;
            int height = lpIcon.height;
            setImageUri(sdvBPic, cover, false, width, height);
        }
        showAdBottom(
                news.getContentId(),
                flowVideoAdObject.getTag(),
                flowVideoAdObject.getDesc(),
                flowVideoAdObject.getButton(),
                flowVideoAdObject.getSocial(),
                flowVideoAdObject.getSponsor()
        );

        boolean shouldPlay = video.isAutoplay() && DeviceUtils.canAutoPlay(vVideoIndicator.getContext());
        // Same rule as on impression; otherwise any player left from the item this holder showed
        // before is released and the play indicator is shown.
        if (shouldPlay || playedSet.contains(mNews.getContentId())) {
            vVideoIndicator.setVisibility(View.INVISIBLE);
            showVideoView(mNews, null, imageWidth);
        } else {
            removeVideoView();
            vVideoIndicator.setVisibility(View.VISIBLE);
        }
    }

    public int getImageWidth() {
        Resources resources = itemView.getResources();
        int screenWidth = resources.getDisplayMetrics().widthPixels;
        // Video lists use the full screen width; elsewhere 13 dp of padding comes off each side,
        // so 1080 px at density 3 gives 1080 - 2*39 = 1002.
        if (isVideoList) {
            return screenWidth;
        } else {
            int paddingWidth = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 13, resources.getDisplayMetrics());
            int imgWidth = screenWidth - paddingWidth * 2;
            return imgWidth;
        }
    }

    public boolean hasVideoView() {
        for (int i = 0; i < vPicContainer.getChildCount(); i++) {
            View childView = vPicContainer.getChildAt(i);
            if (childView instanceof AdVideoView) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setOnClickListener() {
        super.setOnClickListener();
        // Kept so the container's click handler can forward taps once a player exists.
        mOuterClickListener = getAdContentClickListener();
    }

    @Override
    public String getPlayDataKey() {
        AdVideoView videoView = getVideoView();
        if (videoView != null) {
            return videoView.getPlayDataKey();
        } else {
            return null;
        }
    }

    public AdVideoView getVideoView() {
        for (int i = 0; i < vPicContainer.getChildCount(); i++) {
            View childView = vPicContainer.getChildAt(i);
            if (childView instanceof AdVideoView) {
                return (AdVideoView) childView;
            }
        }
        return null;
    }

    public void removeVideoView() {
        // Releases the player before detaching it, and stops at the first match because
        // removeViewAt shifts later indices.
        for (int i = 0; i < vPicContainer.getChildCount(); i++) {
            View childView = vPicContainer.getChildAt(i);
            if (childView instanceof AdVideoView) {
                ((AdVideoView) childView).release();
                vPicContainer.removeViewAt(i);
                vVideoIndicator.setVisibility(View.VISIBLE);
                break;
            }
        }
    }

    public void showVideoView(final ContentBean content, VideoPlayParams params, int videoWidth) {
        // Removing first keeps a single player in the container.
        removeVideoView();
        vVideoIndicator.setVisibility(View.GONE);
        Context context = itemView.getContext();
        SspAdvertBean advert = (SspAdvertBean) content.getAdvert();
        FlowVideoAdObject adObject = (FlowVideoAdObject) advert.getAdObject();
        AdAsset.Video advertVideo = adObject.getVideo();
        // Recorded before the player is created, so later binds of this content show the player
        // again.
        playedSet.add(content.getContentId());
        AdVideoView videoView = new AdVideoView(context,
                advert,
                advertVideo,
                String.valueOf(content.getContentId()));
        videoView.setOnAdVideoListener(new AdVideoView.OnAdVideoListener() {
            @Override
            public void stopPlay() {
            }

            @Override
            public void removeVideoView() {
                // Player errors and failed downloads remove the view through this holder.
                AdVideoViewHolder.this.removeVideoView();
            }

            @Override
            public void onVideoRenderStart() {
            }
        });
        videoView.setOnPlayFinishLinkListener(getAdContentClickListener());

        // Player height uses width/height clamped to 0.5..5.0, with 1.79 when dimensions are
        // missing. Example: width 1000 with a 1920x1080 video gives 1.78 and a height of 562; a
        // 100x1000 video is clamped to 0.5 and gets 2000.
        float ratio = 0;
        if (advertVideo.getH() > 0 && advertVideo.getW() > 0) {
            ratio = (float) advertVideo.getW() / advertVideo.getH();
            ratio = (float) Math.max(ratio, 0.5);
            ratio = (float) Math.min(ratio, 5.0);
        }
        if (ratio == 0) {
            ratio = 1.79F;
        }
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(videoWidth,
                (int) (videoWidth / ratio));
        vPicContainer.addView(videoView, lp);
    }
}
