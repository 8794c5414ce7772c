/*
 * Binds a feed advert whose asset is a GIF. showNews sizes and loads a cover picture, fills the
 * title and the shared bottom bar, and, when the asset asks for autoplay, puts an AdGifView player
 * into the picture container at once. The player is only reachable as a child of that container,
 * so getGifView, hasVideoView and removeVideoView all scan its children. showVideoView always
 * removes an existing player before adding a new one. Impression callbacks start or pause the
 * player, and a tap on the picture builds the player first, forwarding later taps to the listener
 * captured in setOnClickListener.
 */
package com.talriria.app.ui.adapter.ad;

import android.content.Context;
import android.content.res.Resources;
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
import com.talriria.app.net.bean.ad.attri.FlowGifAdObject;
import com.talriria.app.ui.view.ImpView;
import com.facebook.drawee.view.SimpleDraweeView;

import common.news.ui.bean.NewsGalleryBean;

public class AdGifViewHolder extends BaseAdViewHolder {
    public TextView tvTitle;
    private SimpleDraweeView sdvBPic;
    private FrameLayout vPicContainer;
    /**
     * Screen width minus 13 dp on each side, computed once in the constructor; it is both the
     * cover width and the player width passed to showVideoView.
     */
    private int imageWidth;
    private View vGifIndicator;
    /**
     * Stays null until setOnClickListener runs; while it is null, taps on a picture that already
     * holds a player are dropped.
     */
    private View.OnClickListener mOuterClickListener;

    public AdGifViewHolder(View itemView) {
        super(itemView);

        tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
        sdvBPic = (SimpleDraweeView) itemView.findViewById(R.id.sdv_b_pic);
        vGifIndicator = itemView.findViewById(R.id.view_video_indicator);
        vPicContainer = (FrameLayout) itemView.findViewById(R.id.fl_bpic_container);
        imageWidth = getImageWidth();

        vPicContainer.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The first tap builds the player over the cover, since showVideoView does
                        // not use its gallery argument and null is passed. Only taps after that
                        // reach the outer listener, and they pass vContent rather than the tapped
                        // container.
                        if (!hasVideoView()) {
                            showVideoView(mNews, null, imageWidth);
                        } else if (mOuterClickListener != null) {
                            mOuterClickListener.onClick(vContent);
                        }
                    }
                });

        mAdView.setOnViewImpListener(
                new ImpView.ViewImpListener() {
                    @Override
                    public void onImpStarted() {
                        // When a player exists, it is marked to play and resumed only if its media
                        // player is stopped and its loading flag is set; onImpFinished sets that
                        // flag when it pauses, so a paused player resumes on the next impression.
                        AdGifView gifView = getGifView();
                        if (gifView != null) {
                            gifView.playWhenReady = true;
                            if (gifView.mediaPlayer != null
                                    && !gifView.mediaPlayer.isPlaying()
                                    && gifView.loading) {
                                gifView.mediaPlayer.start();
                            }
                        } else {
                            // No player yet: with autoplay on, build one the same way showNews
                            // does; the casts assume mNews carries a FlowGifAdObject.
                            SspAdvertBean advertBean =
                                    (SspAdvertBean) mNews.getAdvert();
                            FlowGifAdObject adObject =
                                    (FlowGifAdObject) advertBean.getAdObject();
                            AdAsset.Gif gif = adObject.getGif();
                            if (gif.isAutoplay()) {
                                vGifIndicator.setVisibility(View.INVISIBLE);
                                showVideoView(mNews, null, imageWidth);
                            }
                        }
                    }

                    @Override
                    public void onImpFinished(float visiblePercent, long visibleDuration) {
                        AdGifView gifView = getGifView();
                        if (gifView != null) {
                            // Leaving view clears playWhenReady and pauses a playing media player,
                            // setting loading so that onImpStarted can restart it.
                            gifView.playWhenReady = false;
                            if (gifView.mediaPlayer != null && gifView.mediaPlayer.isPlaying()) {
                                gifView.loading = true;
                                gifView.mediaPlayer.pause();
                            }
                        }
                    }

                    // Changes in partial visibility are ignored.
                    @Override
                    public void onImpPaused(float visiblePercent, long visibleDuration) {
                    }
                });
    }

    /**
     * Returns the first AdGifView child of the picture container, or null when no player has been
     * added.
     */
    public AdGifView getGifView() {
        for (int i = 0; i < vPicContainer.getChildCount(); ++i) {
            View view = vPicContainer.getChildAt(i);
            if (view instanceof AdGifView) {
                return (AdGifView) view;
            }
        }
        return null;
    }

    public int getImageWidth() {
        View itemView = this.itemView;
        Resources resources = itemView.getResources();
        // Example: a 1080 px screen at density 3 gives 13 dp = 39 px, so 1080 − 78 = 1002 px.
        return resources.getDisplayMetrics().widthPixels - 2 * (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 13, resources.getDisplayMetrics());
    }

    /**
     * Same scan as getGifView, so the result equals getGifView() != null.
     */
    public boolean hasVideoView() {
        boolean has = false;
        for (int i = 0; i < vPicContainer.getChildCount(); ++i) {
            View view = vPicContainer.getChildAt(i);
            if (view instanceof AdGifView) {
                has = true;
                break;
            }
        }
        return has;
    }

    /**
     * Releases and removes only the first player found, then shows the indicator again; the loop
     * stops right after removal, so the shifted child index is never read.
     */
    public void removeVideoView() {
        for (int i = 0; i < vPicContainer.getChildCount(); ++i) {
            View view = vPicContainer.getChildAt(i);
            if (view instanceof AdGifView) {
                AdGifView gifView = (AdGifView) view;
                gifView.releasePlayer();

                vPicContainer.removeViewAt(i);
                vGifIndicator.setVisibility(View.VISIBLE);
                break;
            }
        }
    }

    @Override
    public void setOnClickListener() {
        super.setOnClickListener();
        mOuterClickListener = getAdContentClickListener();
    }

    /**
     * The player is maxpx wide and maxpx divided by the GIF's width-to-height ratio tall, with the
     * ratio clamped to 0.5..5. Example: a 600×300 GIF gives ratio 2, so at 1002 px the player is
     * 1002×501; a ratio of 10 is clamped to 5, giving 200 px.
     */
    public void showVideoView(ContentBean newsBean, NewsGalleryBean galleryImagesBean, int maxpx) {
        removeVideoView();

        vGifIndicator.setVisibility(View.GONE);

        Context context = itemView.getContext();
        SspAdvertBean advertBean = (SspAdvertBean) newsBean.getAdvert();
        FlowGifAdObject adObject = (FlowGifAdObject) advertBean.getAdObject();
        AdAsset.Gif gif = adObject.getGif();
        AdGifView gifView = new AdGifView(context, advertBean, gif);
        float ratio = 0f;
        if (gif.getH() > 0 && gif.getW() > 0) {
            ratio = (float) Math.min(Math.max((float) gif.getW() / gif.getH(), 0.5), 5);
        }
        // Missing or non-positive dimensions leave the ratio at 0, so 1.79 is used and the
        // division below never divides by zero; 1002 / 1.79 gives 559 px.
        if (ratio == 0f) {
            ratio = 1.79f;
        }
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(maxpx, (int) (maxpx / ratio));
        vPicContainer.addView(gifView, layoutParams);
    }

    @Override
    public void showNews(ContentBean item) {
        super.showNews(item);

        SspAdvertBean advertBean = (SspAdvertBean) item.getAdvert();
        FlowGifAdObject adObject = (FlowGifAdObject) advertBean.getAdObject();
        // A missing title object or empty text clears the view, so a recycled holder does not keep
        // an older advert's title.
        String title = adObject.getTitle() != null ? adObject.getTitle().getText() : null;
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
            tvTitle.setMaxLines(3);
        } else {
            tvTitle.setText(null);
        }

        AdAsset.Gif gif = adObject.getGif();
        int height = 0;
        // Here the ratio is height over width, the inverse of showVideoView's, clamped to 0.2..2.
        // Example: at 1002 px a 400×300 cover gives 0.75 and a height of 751 px. The params are
        // reset only when the height changes.
        if (gif.getH() > 0 && gif.getW() > 0) {
            float ratio = (float) Math.min(Math.max((float) gif.getH() / gif.getW(), 0.2), 2);
            height = (int) (imageWidth * ratio);
            ViewGroup.LayoutParams lp = sdvBPic.getLayoutParams();
            if (lp.height != height) {
                lp.height = height;
                sdvBPic.setLayoutParams(lp);
            }
        } else {
            // Without usable dimensions the cover height is width / 1.79, the same fallback as the
            // player.
            height = (int) (imageWidth / 1.79);
            ViewGroup.LayoutParams params = sdvBPic.getLayoutParams();
            if (params.height != height) {
                params.height = height;
                sdvBPic.setLayoutParams(params);
            }
        }
        String url = gif.getCover();
        // An empty cover URL hides the whole picture container, including any player inside it.
        if (TextUtils.isEmpty(url)) {
            vPicContainer.setVisibility(View.GONE);
        } else {
            vPicContainer.setVisibility(View.VISIBLE);
        }
        // The load is skipped when the view's tag already holds this URL, so rebinding the same
        // advert does not request the cover again.
        if (!TextUtils.equals(url, (String) sdvBPic.getTag())) {
            ViewGroup.LayoutParams params = sdvBPic.getLayoutParams();
            setImageUri(sdvBPic, url, false, imageWidth, params.height);
        }

        showAdBottom(item.getContentId(), adObject.getTag(),
                adObject.getDesc(), adObject.getButton(), adObject.getSocial(), adObject.getSponsor());

        // With autoplay, the indicator is hidden and the player is built at once, and
        // showVideoView then sets the indicator GONE. Otherwise the indicator stays visible and
        // the first tap builds the player.
        if (gif.isAutoplay()) {
            vGifIndicator.setVisibility(View.INVISIBLE);
            showVideoView(mNews, null, imageWidth);
        } else {
            vGifIndicator.setVisibility(View.VISIBLE);
        }
    }
}
