/*
 * Shows one interstitial full screen from the extras that Ϳ writes. With a cached file path it
 * shows a VideoView that starts once prepared; without one it shows an image loaded from the url.
 * A tap on the media sends the slot's click trackers and hands the slot to AdClickHandler. The
 * close button calls finish, which reports the close with the url before the activity ends. Both
 * the click and the close report need the ad extra to deserialize as an a; any other f, or no
 * extra, turns both into no-ops.
 */
package com.fenreria.sdk.rewardedvideo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.VideoView;

import com.fenreria.sdk.a;
import com.fenreria.sdk.f;
import com.fenreria.sdk.g;

import ad.support.AdClickHandler;
import ad.support.TrackerManager;
import ads.nativead.CachedImageView;
import app.loader.ShowEventReceiver;

/**
 * Full-screen interstitial of the FenreRia SDK. Plays the cached video when there is one,
 * otherwise shows the image at the url. Closing reports the close to ShowEventReceiver.
 */
public class InterstitialShowActivity extends Activity {

    public static final String EXTRA_URL = "extra.url";
    public static final String EXTRA_CACHE = "extra.cache";
    public static final String EXTRA_THUMB = "extra.thumb";
    public static final String EXTRA_WIDTH = "extra.width";
    public static final String EXTRA_AD = "extra.ad.data";
    public static final String EXTRA_ENTRY = "extra.entry";

    public String url;
    public f ad;

    /** Builds the intent that shows one interstitial. */
    public static Intent Ϳ(Context context, String url, String cachedFile, String thumb, int width, f ad,
                           String entry) {
        Intent intent = new Intent(context, InterstitialShowActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_CACHE, cachedFile);
        intent.putExtra(EXTRA_THUMB, thumb);
        intent.putExtra(EXTRA_WIDTH, width);
        // onCreate reads this back with getSerializableExtra and casts it to f, so the value must
        // survive Java serialization.
        intent.putExtra(EXTRA_AD, ad);
        intent.putExtra(EXTRA_ENTRY, entry);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        url = intent.getStringExtra(EXTRA_URL);
        ad = (f) intent.getSerializableExtra(EXTRA_AD);
        String cachedFile = intent.getStringExtra(EXTRA_CACHE);

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        View media;
        // When a cached file is given it wins over the url; the url is then used only as the value
        // in the close report.
        if (cachedFile != null) {
            VideoView video = new VideoView(this);
            video.setVideoURI(Uri.parse(cachedFile));
            // Playback starts from onPrepared, because the player can only start once the video
            // has been prepared.
            video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            media = video;
        } else {
            CachedImageView image = new CachedImageView(this);
            // Only url is set on the descriptor, so the image view gets no width or height for
            // this image.
            g.d info = new g.d();
            info.url = url;
            image.bind(info);
            media = image;
        }
        media.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAdClick();
            }
        });
        // The media is added first, so the close button added after it is drawn on top and gets
        // the taps in its corner.
        root.addView(media, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));

        ImageButton close = new ImageButton(this);
        close.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        close.setBackgroundColor(Color.TRANSPARENT);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        root.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        setContentView(root);
    }

    public void onAdClick() {
        // With no ad extra, or one that is not a slot, a tap neither sends trackers nor opens
        // anything.
        if (!(ad instanceof a)) {
            return;
        }
        a slot = (a) ad;
        if (slot.ޅ != null) {
            TrackerManager.getInstance().sendTrackers(slot.ޅ);
        }
        AdClickHandler.handleClick(this, slot);
    }

    @Override
    public void finish() {
        // Reporting from finish covers the close button and any other call of finish, and the
        // report is sent before super.finish ends the activity.
        if (ad instanceof a) {
            ShowEventReceiver.sendClose(getApplicationContext(), (a) ad, url);
        }
        super.finish();
    }
}
