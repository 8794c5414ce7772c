package com.fenreria.sdk.rewardedvideo;

import android.app.Activity;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.fenreria.sdk.a;
import com.fenreria.sdk.h;

import ad.support.AdClickHandler;
import ad.support.TrackerManager;
import app.loader.ShowEventReceiver;
import app.rewardedvideo.ChoiceOption;

/**
 * Rewarded video player of the FenreRia SDK. Plays the cached video ("extra.video.path") or the
 * video url, counts down "extra.timecount" seconds, and reports the close to ShowEventReceiver.
 * The bottom popups of the ad are shown through Ϳ, and taps on their views open the ad.
 */
public class SspRewardVideoShowActivity extends Activity implements View.OnClickListener {

    public static int ࡥ;

    /** Bottom popup currently on screen. */
    public PopupWindow ޞ;
    /** Countdown of the reward. */
    public CountDownTimer ޡ;
    /** Countdown of the popup. */
    public CountDownTimer ޢ;
    public a ޗ;
    public h ޘ;
    public String ޒ;
    public View ԫ;
    public boolean ޠ;
    public ChoiceOption[] ࡢ;
    public String videoUrl;
    public TextView countView;
    /** Close view, hidden until it is made visible. */
    public View ހ;
    /** Progress bars of the video, on a 0..10000 scale, hidden until the first update. */
    public ProgressBar ބ;
    public ProgressBar ޅ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ޗ = (a) getIntent().getSerializableExtra("extra.ad.data");
        ޘ = ޗ == null ? null : ޗ.މ;
        ޒ = getIntent().getStringExtra("extra.unitid");
        videoUrl = getIntent().getStringExtra("extra.video.url");
        String path = getIntent().getStringExtra("extra.video.path");
        int timeCount = getIntent().getIntExtra("extra.timecount", 0);

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        VideoView video = new VideoView(this);
        video.setVideoURI(Uri.parse(path != null ? path : videoUrl));
        video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
            }
        });
        root.addView(video, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        countView = new TextView(this);
        countView.setTextColor(Color.WHITE);
        root.addView(countView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        ބ = newProgressBar(root);
        ޅ = newProgressBar(root);
        ImageView close = new ImageView(this);
        close.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        close.setVisibility(View.GONE);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        root.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
        ހ = close;
        ԫ = root;
        setContentView(root);

        if (timeCount > 0) {
            ޡ = new CountDownTimer(timeCount * 1000L, 1000L) {
                @Override
                public void onTick(long millisUntilFinished) {
                    countView.setText(String.valueOf(millisUntilFinished / 1000L));
                }

                @Override
                public void onFinish() {
                    countView.setText("");
                }
            };
            ޡ.start();
        }
    }

    private ProgressBar newProgressBar(FrameLayout root) {
        ProgressBar bar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        bar.setMax(10000);
        bar.setVisibility(View.GONE);
        root.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        return bar;
    }

    /** Number of times the user closed a rewarded video before the end. */
    public int ԫ() {
        return getSharedPreferences("com.fenreria.sdk_preferences", 0).getInt("rewards_close_playing_count", 0);
    }

    /**
     * Puts content into the bottom popup ޞ, with marginDp on each side and the given height. The
     * caller shows it.
     */
    public void Ϳ(View content, int marginDp, int height) {
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, marginDp,
                getResources().getDisplayMetrics());
        int width = getResources().getDisplayMetrics().widthPixels - 2 * margin;
        ޞ = new PopupWindow(content, width, height);
    }

    /** Close icon of a popup: the popup goes away and the video plays on. */
    public static void ԩ(SspRewardVideoShowActivity activity, String titleAct, String buttonAct) {
        if (activity.ޞ != null) {
            activity.ޞ.dismiss();
            activity.ޞ = null;
        }
        activity.ޠ = false;
    }

    /** A tap on the ad's views sends the click trackers and opens the ad's link. */
    @Override
    public void onClick(View v) {
        if (ޗ == null) {
            return;
        }
        if (ޗ.ޅ != null) {
            TrackerManager.getInstance().sendTrackers(ޗ.ޅ);
        }
        AdClickHandler.handleClick(this, ޗ);
    }

    @Override
    protected void onDestroy() {
        if (ޡ != null) {
            ޡ.cancel();
            ޡ = null;
        }
        if (ޢ != null) {
            ޢ.cancel();
            ޢ = null;
        }
        if (ޞ != null) {
            ޞ.dismiss();
            ޞ = null;
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        if (ޗ != null) {
            ShowEventReceiver.sendClose(getApplicationContext(), ޗ, videoUrl);
        }
        super.finish();
    }
}
