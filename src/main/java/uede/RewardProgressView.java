/*
 * Draws the countdown reward badge: a resource icon over a circular progress ring, with a spinner,
 * a floating "+N" bonus label and a remote bonus icon. Each show method fixes the loading flag and
 * the visibility of these parts for one state (idle, loading, reward gained or bonus finished), so
 * callers switch state by calling one of them. GuideClickListener reads isLoading to block taps
 * while a request runs.
 */
package uede;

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

import controller.ControllerBuilder;
import com.facebook.drawee.interfaces.DraweeController;
import drawee.ControllerFactory;
import app.ui.common.CircularProgressDrawable;

/**
 * 倒计时领取奖励进度View
 */
public class RewardProgressView extends FrameLayout {

    public SimpleDraweeView resIconView;
    public View bonusLayout;
    public TextView bonusText;
    public ImageView progressImage;
    public ProgressBar progressBar;
    public CircularProgressDrawable progressDrawable;
    public SimpleDraweeView bonusIcon;
    public View contentView;
    /**
     * True only between showLoading and the next showIdle, showReward or showBonus.
     */
    public boolean isLoading = false;

    public RewardProgressView(@NonNull Context context) {
        super(context);
        inflate(getContext(), 2131558592, this);
        contentView = findViewById(R.id.content);
        resIconView = findViewById(2131362872);
        bonusLayout = findViewById(2131363382);
        bonusText = findViewById(2131363367);
        progressImage = findViewById(2131362404);
        progressBar = findViewById(com.fyber.fairbid.sdk.R.id.progressBar);
        bonusIcon = findViewById(2131362869);
        // The default icon, loaded again by showIdle and showReward; showBonus falls back to a
        // different one.
        loadResourceIcon(2131689519);
        progressDrawable = new CircularProgressDrawable();
        int trackColor = getResources().getColor(2131099993);
        // Each ring setting is written, and the drawable invalidated, only when the value changes.
        if (progressDrawable.trackColor != trackColor) {
            progressDrawable.trackColor = trackColor;
            progressDrawable.invalidateSelf();
        }
        int progressColor = getResources().getColor(2131099992);
        if (progressDrawable.progressColor != progressColor) {
            progressDrawable.progressColor = progressColor;
            progressDrawable.invalidateSelf();
        }
        // Ring size is 55 dp and stroke 3 dp converted to pixels; at density 2.0 that is 110 px
        // and 6.0 px.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 55, getResources().getDisplayMetrics());
        if (progressDrawable.size != size) {
            progressDrawable.size = size;
            progressDrawable.invalidateSelf();
        }
        float strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
        if (progressDrawable.strokeWidth != strokeWidth) {
            progressDrawable.strokeWidth = strokeWidth;
            progressDrawable.invalidateSelf();
        }
        progressImage.setImageDrawable(progressDrawable);
        bonusIcon.setVisibility(INVISIBLE);
        contentView.setVisibility(VISIBLE);
    }

    /**
     * 设置圆环的进度
     */
    public void setProgress(float progress){
        // Progress is scaled by 100 into the drawable level, so 100 gives 10000, the top of
        // Drawable's level range, and 50 gives 5000.
        progressDrawable.setLevel((int) (progress * 100));
    }


    /**
     * Builds a res-scheme URI whose path is the resource id as a decimal string, and hands the
     * current controller over as the old one when setting the new one.
     */
    public final void loadResourceIcon(int res) {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("res");
        builder.path(String.valueOf(res));

        ControllerBuilder controllerBuilder = ControllerFactory.newBuilder().setUri(builder.build());
        controllerBuilder.autoPlayAnimations = true;
        controllerBuilder.oldController = resIconView.getController();
        resIconView.setController(controllerBuilder.build());
    }

    /**
     * 展示获得奖励的气泡
     * @param bonus 奖励金额
     */
    public void showReward(int bonus){
        // Clears the spinner and ring and resets the icon before the label is shown.
        isLoading = false;
        progressBar.setVisibility(INVISIBLE);
        setProgress(0f);
        loadResourceIcon(2131689519);
        // A bonus of 5 shows "+5", scaled in from zero over 1000 ms and hidden 2000 ms later; zero
        // or negative hides the label at once.
        if (bonus > 0){
            bonusLayout.setVisibility(VISIBLE);
            bonusText.setText("+" + bonus);
            ObjectAnimator translationX = ObjectAnimator.ofFloat(bonusText, "scaleX", 0, 1);
            ObjectAnimator translationY = ObjectAnimator.ofFloat(bonusText, "scaleY", 0, 1);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(translationX, translationY);
            animatorSet.setDuration(1000);
            animatorSet.start();
            bonusLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    bonusLayout.setVisibility(INVISIBLE);
                }
            }, 2000);
        }else {
            bonusLayout.setVisibility(INVISIBLE);
        }
        bonusIcon.setVisibility(INVISIBLE);
        contentView.setVisibility(VISIBLE);
    }

    /**
     * 展示奖励领取完了的按钮
     */
    public void showBonus(CountDownReward.Bonus bonus){
        isLoading = false;
        progressBar.setVisibility(INVISIBLE);
        setProgress(100f);

        // A bonus whose icon is an http or https URL replaces the content with that remote icon. A
        // null bonus or any other icon keeps the content and shows a second resource icon instead.
        // bonusLayout is hidden only in that second case.
        if (bonus != null && URLUtil.isNetworkUrl(bonus.getIcon())) {
            Uri uri = Uri.parse(bonus.getIcon());
            ControllerBuilder controllerBuilder = ControllerFactory.newBuilder().setUri(uri);
            controllerBuilder.autoPlayAnimations = true;
            DraweeController controller = controllerBuilder.build();
            bonusIcon.setController(controller);
            bonusIcon.setVisibility(VISIBLE);
            contentView.setVisibility(INVISIBLE);
        }else {
            loadResourceIcon(2131689518);
            bonusIcon.setVisibility(INVISIBLE);
            contentView.setVisibility(VISIBLE);
            bonusLayout.setVisibility(INVISIBLE);
        }
    }

    /**
     * 重置所有状态
     */
    public void showIdle() {
        isLoading = false;
        progressBar.setVisibility(INVISIBLE);
        setProgress(0);
        loadResourceIcon(2131689519);
        bonusIcon.setVisibility(INVISIBLE);
        contentView.setVisibility(VISIBLE);
        bonusLayout.setVisibility(INVISIBLE);
    }

    /**
     * 展示loading
     */
    public void showLoading() {
        // Leaves the ring level and icon as they were; only the spinner appears over them.
        isLoading = true;
        progressBar.setVisibility(VISIBLE);
        bonusIcon.setVisibility(INVISIBLE);
        contentView.setVisibility(VISIBLE);
    }
}
