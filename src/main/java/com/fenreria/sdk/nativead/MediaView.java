package com.fenreria.sdk.nativead;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fenreria.sdk.g;

import ads.nativead.AdClickHandler;
import ads.nativead.AdContent;
import ads.nativead.CachedImageView;
import ads.nativead.NativeAdData;
import ads.nativead.NativeAdInstance;

/**
 * Shows the media of a native ad: its image, or for a video ad the video's cover. A click on a
 * video ad plays the video; other clicks go to the listener އ.
 */
public class MediaView extends FrameLayout {

    public NativeAdInstance ށ;
    public View.OnClickListener އ;
    public boolean fitParent;
    public CachedImageView imageView;

    public MediaView(Context context) {
        super(context);
        init();
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        imageView = new CachedImageView(getContext());
        addView(imageView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        setOnClickListener(new AdClickHandler(this, 0));
    }

    public void setFitParent(boolean fitParent) {
        this.fitParent = fitParent;
        requestLayout();
    }

    /** Shows the media of the ad. */
    public void bind(NativeAdInstance ad) {
        ށ = ad;
        AdContent content = ad == null ? null : ad.getContent();
        g.d image = null;
        if (content instanceof NativeAdData) {
            NativeAdData data = (NativeAdData) content;
            if (data.video != null) {
                image = new g.d();
                image.url = data.video.Ϳ();
                image.w = data.video.Ԫ();
                image.h = data.video.Ԩ();
            } else if (data.images != null && data.images.Ϳ() != null && data.images.Ϳ().length > 0) {
                image = data.images.Ϳ()[0];
            }
        }
        imageView.bind(image);
    }

    /** Whether the video plays inside this view; there is no inline player, so never. */
    public boolean ށ() {
        return false;
    }

    /** Plays the ad's video in a video player. */
    public void ރ() {
        AdContent content = ށ == null ? null : ށ.getContent();
        if (!(content instanceof NativeAdData) || ((NativeAdData) content).video == null) {
            return;
        }
        String url = ((NativeAdData) content).video.ԩ();
        if (url == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(url), "video/*");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /** With fitParent the height follows the media's aspect ratio at the given width. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        AdContent content = ށ == null ? null : ށ.getContent();
        if (fitParent && content instanceof NativeAdData) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            float ratio = ((NativeAdData) content).getAspectRatio();
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (width / ratio), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
