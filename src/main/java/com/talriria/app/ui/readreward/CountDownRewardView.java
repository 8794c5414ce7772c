/*
 * Shows a circular countdown ring around an animated icon and switches among four visual states:
 * counting down, a bonus image, a coin-amount popup and the idle reset state. The ring is a
 * CircularProgressDrawable configured in the constructor and driven through setProgress, and
 * loadIcon has Fresco load the centre icon from a local resource. Each state method sets
 * isCountingDown, the progress bar and the visibility of the content, bonus icon and bonus
 * container together, so callers switch states with one call instead of toggling views.
 * showRewardAmount also schedules its own hiding of the amount after a delay.
 */
package com.talriria.app.ui.readreward;

import android.content.Context;
import android.net.Uri;
import android.util.TypedValue;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.appsflyer.R;
import com.talriria.app.net.bean.CountDownReward;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import app.ui.common.CircularProgressDrawable;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.interfaces.DraweeController;

public class CountDownRewardView extends FrameLayout {
    public View contentView;
    public SimpleDraweeView iconView;
    public ProgressBar progressBar;
    public CircularProgressDrawable ringDrawable;
    public ImageView iconImage;
    public View bonusContainer;
    public TextView bonusText;
    public SimpleDraweeView bonusIcon;
    /**
     * True only between showCountDown and the next call to showBonus, reset or showRewardAmount.
     */
    public boolean isCountingDown = false;
    /**
     * The delayed hide posted by showRewardAmount, kept so that a later call can cancel it.
     */
    private Runnable pendingBonusHide;

    public CountDownRewardView(@NonNull Context context) {
        super(context);
        inflate(getContext(), 2131427473, this);
        contentView = findViewById(R.id.content);
        iconView = findViewById(2131231656);
        bonusContainer = findViewById(2131232076);
        bonusText = findViewById(2131232063);
        iconImage = findViewById(2131231236);
        progressBar = findViewById(com.fyber.fairbid.sdk.R.id.progressBar);
        bonusIcon = findViewById(2131231653);
        loadIcon(2131558421);
        ringDrawable = new CircularProgressDrawable();
        int progressColor = getResources().getColor(2131034436);
        // Each ring property is written and invalidated only when it differs from the current
        // value, which avoids redundant redraws.
        if (ringDrawable.progressColor != progressColor) {
            ringDrawable.progressColor = progressColor;
            ringDrawable.invalidateSelf();
        }
        int backgroundColor = getResources().getColor(2131034435);
        if (ringDrawable.trackColor != backgroundColor) {
            ringDrawable.trackColor = backgroundColor;
            ringDrawable.invalidateSelf();
        }
        // Ring size of 55dp in pixels, for example 165 px at density 3.0; the cast truncates any
        // fraction.
        int dp55 = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 55, getResources().getDisplayMetrics());
        if (ringDrawable.size != dp55) {
            ringDrawable.size = dp55;
            ringDrawable.invalidateSelf();
        }
        float dp3 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
        if (ringDrawable.strokeWidth != dp3) {
            ringDrawable.strokeWidth = dp3;
            ringDrawable.invalidateSelf();
        }
        iconImage.setImageDrawable(ringDrawable);
        bonusIcon.setVisibility(View.INVISIBLE);
        contentView.setVisibility(View.VISIBLE);
    }

    public void setProgress(float progress) {
        // Maps a 0–100 percentage onto the Drawable level range 0–10000, so 37.5 becomes 3750.
        // Values outside 0–100 give levels outside that range.
        ringDrawable.setLevel((int)(progress * 100));
    }

    public final void loadIcon(int iconResId) {
        // A res-scheme URI whose path is the resource id lets Fresco load a bundled resource and
        // animate it if it is animated.
        Uri uri = new Uri.Builder().scheme("res")
                .path(String.valueOf(iconResId))
                .build();
        PipelineDraweeControllerBuilder b = Fresco.newDraweeControllerBuilder().setUri(uri);
        b.setAutoPlayAnimations(true);
        // Passing the old controller lets Fresco reuse it rather than set up a fresh one.
        b.setOldController(iconView.getController());
        iconView.setController(b.build());
    }

    //显示奖励
    public void showBonus(CountDownReward.Bonus bonus) {
        isCountingDown = false;
        progressBar.setVisibility(View.INVISIBLE);
        // Fills the ring to level 10000.
        setProgress(100);
        // Only http or https icon URLs are loaded. A null bonus or any other URL falls back to the
        // bundled icon with the bonus hidden.
        if (bonus != null && URLUtil.isNetworkUrl(bonus.getIcon())) {
            Uri uri = Uri.parse(bonus.getIcon());
            PipelineDraweeControllerBuilder b = Fresco.newDraweeControllerBuilder().setUri(uri);
            b.setAutoPlayAnimations(true);
            DraweeController controller = b.build();
            bonusIcon.setController(controller);
            bonusIcon.setVisibility(View.VISIBLE);
            // The bonus image takes the content's place, and this branch leaves bonusContainer as
            // it was.
            contentView.setVisibility(View.INVISIBLE);
        } else {
            loadIcon(2131558420);
            bonusIcon.setVisibility(View.INVISIBLE);
            contentView.setVisibility(View.VISIBLE);
            bonusContainer.setVisibility(View.INVISIBLE);
        }
    }

    public void reset() {
        isCountingDown = false;
        progressBar.setVisibility(View.INVISIBLE);
        setProgress(0);
        loadIcon(2131558421);
        bonusIcon.setVisibility(View.INVISIBLE);
        contentView.setVisibility(View.VISIBLE);
        bonusContainer.setVisibility(View.INVISIBLE);
    }

    //显示获取的金币数
    public void showRewardAmount(int rewardAmount) {
        isCountingDown = false;
        progressBar.setVisibility(View.INVISIBLE);
        // Unlike showBonus, this empties the ring.
        setProgress(0);
        loadIcon(2131558421);
        if (rewardAmount > 0) {
            bonusContainer.setVisibility(View.VISIBLE);
            String text = "+" + rewardAmount;
            bonusText.setText(text);
            // The amount pops in by scaling from 0 to full size on both axes over 1000 ms.
            ObjectAnimator animatorX = ObjectAnimator.ofFloat(bonusText, "scaleX", 0f, 1f);
            ObjectAnimator animatorY = ObjectAnimator.ofFloat(bonusText, "scaleY", 0f, 1f);

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(animatorX, animatorY);
            animatorSet.setDuration(1000);
            animatorSet.start();

            // Cancelling the previous hide first makes repeated rewards restart the 2000 ms timer,
            // so an older timer cannot hide the newest amount early.
            bonusContainer.removeCallbacks(pendingBonusHide);
            pendingBonusHide = new Runnable() {
                @Override
                public void run() {
                    bonusContainer.setVisibility(View.INVISIBLE);
                }
            };
            bonusContainer.postDelayed(pendingBonusHide, 2000);
        } else {
            // Zero or negative amounts show nothing.
            bonusContainer.setVisibility(View.INVISIBLE);
        }

        bonusIcon.setVisibility(View.INVISIBLE);
        contentView.setVisibility(View.VISIBLE);
    }

    public void showCountDown() {
        // Leaves the ring's level untouched, so progress continues from whatever setProgress last
        // set.
        isCountingDown = true;
        progressBar.setVisibility(View.VISIBLE);
        bonusIcon.setVisibility(View.INVISIBLE);
        contentView.setVisibility(View.VISIBLE);
    }
}
