/*
 * Shows a reward-received popup with an optional continue action and a native ad. Callers build
 * the launch intent through one of the createIntent overloads, and onCreate reads those extras
 * into fields. It then sizes the window, inflates the layout, and runs initView and showAdvert in
 * that order, because showAdvert uses the advertContainer that initView finds. The close icon
 * returns RESULT_OK with no extra; the continue action either launches the continue link for a
 * result or calls finishResult(true). A one-second countdown can hide the close icon until the
 * skip time runs out.
 */
package com.talriria.app.ui.readreward;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.media.session.u37f_2;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.ComponentActivity;

import app.util.AppUtils2;
import com.fenreria.mediation.max.R;
import com.talriria.app.advert.rewardedvideo.RewardedVideoActivity;
import com.talriria.app.ui.BaseActivity;
import com.talriria.app.ui.viewholder.ad.MaxAdViewHolder;
import com.safedk.android.utils.Logger;
import pelvotor.DeepLinkRoute;
import rewardedvideo.RewardedVideoLoader;

public class ReceiveRewardActivity extends BaseActivity implements
        View.OnClickListener {
    private static final String TAG = "ReceiveRewardActivity";
    /**
     * Intent extra keys written by the createIntent overloads and read back in onCreate; both
     * sides must use the same strings.
     */
    private static final String EXTRA_FROM = "from";
    private static final String EXTRA_REWARD_TEXT = "reward_value";
    private static final String EXTRA_CONTINUE_TEXT = "continue_text";
    private static final String EXTRA_BOTTOM_TIP_TEXT = "bottom_tip_text";
    private static final String EXTRA_CONTINUE_LINK = "continue_link";
    private static final String EXTRA_STYLE = "style";
    private static final String EXTRA_SKIP_TIME = "skip_time";
    private static final String EXTRA_CONTINUE_ICON = "continue_icon";


    /**
     * These fields are filled once from intent extras in onCreate; an extra that was not supplied
     * leaves its String null, and the TextUtils checks treat null like empty.
     */
    private String mFrom;
    private String mRewardText;
    private String mContinueText;
    private String mBottomTipText;
    private String mContinueLink;
    /**
     * Only compared against REWARD_POP_WINDOW_V2; any other value, including null, selects the
     * narrower dialog rules.
     */
    private String mStyle;
    private String mContinueIconLink;
    private TextView tvRewardedValue;
    private FrameLayout advertContainer;
    private Button btnContinue;
    private ImageView ivClose;
    private TextView timeTv;
    private int dialogWidth;
    private LinearLayout continueContainer;
    private View cardviewContainer;
    /**
     * Seconds left on the close countdown; startCountdownTime decrements it in place, and 0 or
     * less means the close icon shows at once.
     */
    private int mSkipTime;

    private MaxAdViewHolder adViewHolder;
    /**
     * Set in onDestroy so that a pending countdown tick stops rescheduling itself.
     */
    private boolean mDestory;

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
        }
    };

    /**
     * Boolean result extra set by finishResult; the close icon path returns RESULT_OK without it,
     * so a missing extra marks that exit.
     */
    public static final String RESULT_CONTINUE = "result.continue";
    /**
     * Request code for the continue-link launch, matched in onActivityResult.
     */
    private static final int RQ_CONTINUE_LINK = 100;

    /**
     * 控制dialog的宽度，左右边距22dp，最大320dp。窗口透明
     * */
    private void controlWindow() {
        // The V2 style only records the full screen width and leaves the window attributes
        // unchanged.
        if (TextUtils.equals(mStyle, REWARD_POP_WINDOW_V2)) {
            dialogWidth = getResources().getDisplayMetrics().widthPixels;
        } else {
            // Worked example: on a 1080px-wide screen at density 3, padding is 66px and 1080 - 132
            // = 948, which is below 320dp = 960px, so the dialog is 948px wide.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 22f, getResources().getDisplayMetrics());
            dialogWidth = Math.min(getResources().getDisplayMetrics().widthPixels - 2 * padding, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 320, getResources().getDisplayMetrics()));
            Window window = getWindow();

            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            // Copying the current attributes keeps every other window setting, so only the width
            // and height change.
            params.copyFrom(window.getAttributes());
            params.width = dialogWidth;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
            // Touches outside the dialog do not close it, in line with the ignored back key.
            setFinishOnTouchOutside(false);
        }
    }

    /**
     * Style value that switches to the full-width layout, the continue row and the optional icon;
     * the createIntent overload with a skip time always sets it.
     */
    public static final String REWARD_POP_WINDOW_V2 = "reward_pupop_window_v2";

    /**
     * Shortest launcher: only the source and the reward text, so there is no continue action, no
     * countdown and the non-V2 style.
     */
    public static Intent createIntent(Context context, String from, String rewardText) {
        Intent intent = u37f_2.Ԩ(context, ReceiveRewardActivity.class, EXTRA_FROM, from);
        intent.putExtra(EXTRA_REWARD_TEXT, rewardText);
        return intent;
    }

    private void initView() {
        // The views that get null checks below (card container, bottom text, reward tip, countdown
        // text) may be absent from the layout; the others are used directly and must exist.
        tvRewardedValue = findViewById(R.id.tv_rewarded_value);
        advertContainer = findViewById(R.id.ad_container);
        btnContinue = findViewById(R.id.btn_continue);
        ivClose = findViewById(R.id.iv_close);
        timeTv = findViewById(R.id.tv_auto_close_text);
        cardviewContainer = findViewById(R.id.cardview_container);
        ImageView iconView = findViewById(R.id.iv_continue_reading_icon);
        TextView rewardTipTv = findViewById(R.id.tv_reward_tip);
        continueContainer = findViewById(R.id.continue_container);
        View bottomView = findViewById(R.id.tv_bottom_text);

        if (cardviewContainer != null) {
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.alpha_in_300);
            cardviewContainer.startAnimation(animation);
        }

        if (bottomView != null) {
            Animation bottomViewAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_bottom_in);
            bottomView.startAnimation(bottomViewAnimation);
            // The bottom view is animated whether or not it is a TextView; its text is replaced
            // only when a non-empty tip was passed, otherwise the layout's text stays.
            if (bottomView instanceof TextView && !TextUtils.isEmpty(mBottomTipText)) {
                ((TextView) bottomView).setText(mBottomTipText);
            }
        }

        tvRewardedValue.setText(mRewardText);

        // The ad area and its card start hidden and are revealed by showAdvert once the ad view is
        // added.
        advertContainer.setVisibility(View.GONE);
        if (cardviewContainer != null) {
            cardviewContainer.setVisibility(View.GONE);
        }

        if (TextUtils.equals(mStyle, REWARD_POP_WINDOW_V2)) {
            // The continue row appears only when the rewarded-video loader reports a non-empty ad
            // source and both the continue text and the link are present; if any of them is empty,
            // the row is hidden.
            if (TextUtils.isEmpty(RewardedVideoLoader.getInstance().getAdSource()) || TextUtils.isEmpty(mContinueText)
                    || TextUtils.isEmpty(mContinueLink)) {
                continueContainer.setVisibility(View.GONE);
            } else {
                continueContainer.setVisibility(View.VISIBLE);
                // In this style the whole row is the click target, handled by the
                // continue_container case of onClick.
                continueContainer.setOnClickListener(ReceiveRewardActivity.this);
                btnContinue.setText(mContinueText);

                if (!TextUtils.isEmpty(mContinueIconLink)) {
                    // The icon loads asynchronously; it keeps its layout state until the bitmap
                    // arrives or loading fails.
                    AppUtils2.loadBitmap(this, mContinueIconLink, 0, 0, new AppUtils2.BitmapCallback() {
                        @Override
                        public void onFailure() {
                            iconView.setVisibility(View.GONE);
                        }

                        @Override
                        public void onBitmapReady(Bitmap bmp) {
                            iconView.setVisibility(View.VISIBLE);
                            iconView.setImageBitmap(bmp);
                        }
                    });
                } else {
                    iconView.setVisibility(View.GONE);
                }
            }
        } else {
            // In the other style the button keeps its layout visibility unless continue text is
            // given.
            if (!TextUtils.isEmpty(mContinueText)) {
                btnContinue.setText(mContinueText);
                btnContinue.setVisibility(View.VISIBLE);
            }
        }

        if (rewardTipTv != null) {
            rewardTipTv.setVisibility(View.VISIBLE);
            rewardTipTv.setText(getResources().getString(R.string.you_have_come_back_and_get_a, mRewardText));
        }

        // With a positive skip time and a countdown view, the close icon stays hidden until
        // startCountdownTime reaches zero; otherwise the close icon shows at once and the
        // countdown view is hidden.
        if (mSkipTime > 0 && timeTv != null) {
            ivClose.setVisibility(View.GONE);
            startCountdownTime();
        } else {
            if (timeTv != null) {
                timeTv.setVisibility(View.GONE);
            }
            ivClose.setVisibility(View.VISIBLE);
        }

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Plain RESULT_OK with no RESULT_CONTINUE extra, unlike finishResult.
                setResult(RESULT_OK);
                finish();
                // Zero for both animation resources removes the exit transition.
                overridePendingTransition(0, 0);
            }
        });

        // The button goes through the btn_continue case of onClick in both styles.
        btnContinue.setOnClickListener(this);
    }

    /*
     *@define 开始倒计时
     */
    private void startCountdownTime() {

        // Shows the current value, then decrements it, one tick per second: with skip time 3 the
        // text reads 3 s, 2 s, 1 s, and the fourth call finds 0 and swaps the text for the close
        // icon.
        if (mSkipTime > 0) {
            timeTv.setText(mSkipTime-- + " s");
            timeTv.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Each tick schedules the next only while this flag is false, so the chain
                    // ends after onDestroy.
                    if (!mDestory) {
                        startCountdownTime();
                    }
                }
            }, 1000);
        } else {
            timeTv.setVisibility(View.GONE);
            ivClose.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the continue-link launch is handled, and the result code is ignored; the popup
        // closes with a continue result only when the link matches the rewarded-video deep link
        // pattern, otherwise it stays open after returning.
        if (requestCode == RQ_CONTINUE_LINK) {
            if (!TextUtils.isEmpty(mContinueLink) && DeepLinkRoute.DP_REWARED_VIDEO2.isPattern(mContinueLink)) {
                finishResult(true);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Both cases run the same steps and differ only in which view was tapped, which depends on
        // the style.
        switch (v.getId()) {
            case R.id.btn_continue: {
                if (!TextUtils.isEmpty(mContinueLink)) {
                    // If the link is empty, no intent can be built, or no activity handles it,
                    // control falls through to finishResult(true).
                    Intent intent = AppUtils2.buildUrlIntent(this, null, mContinueLink, false, true);
                    //激励到激励视频样式
                    if (intent != null) {
                        ComponentName component = intent.getComponent();

                        // When the link resolves to the rewarded-video screen, that screen is told
                        // to hide its progress, and this popup shows the success text and hides
                        // the close icon while keeping its space (INVISIBLE).
                        if (component != null && TextUtils.equals(component.getClassName(), RewardedVideoActivity.class.getName())) {
                            intent.putExtra("extra.disable_progress", true);
                            btnContinue.setText(R.string.success);
                            ivClose.setVisibility(View.INVISIBLE);
                        }

                        try {
                            safedk_ComponentActivity_startActivityForResult_400537aeb948a6492f65a13e4d0b0824(this, intent, RQ_CONTINUE_LINK);
                            // Returning here leaves the popup open underneath; onActivityResult
                            // decides whether it closes.
                            return;
                        } catch (ActivityNotFoundException e) {
                            // Do nothing
                        }
                    }
                }
                finishResult(true);
                break;
            }
            case R.id.continue_container: {
                if (!TextUtils.isEmpty(mContinueLink)) {
                    Intent intent = AppUtils2.buildUrlIntent(this, null, mContinueLink, false, true);
                    //激励到激励视频样式
                    if (intent != null) {
                        ComponentName component = intent.getComponent();

                        if (component != null && TextUtils.equals(component.getClassName(), RewardedVideoActivity.class.getName())) {
                            intent.putExtra("extra.disable_progress", true);
                            btnContinue.setText(R.string.success);
                            ivClose.setVisibility(View.INVISIBLE);
                        }

                        try {
                            safedk_ComponentActivity_startActivityForResult_400537aeb948a6492f65a13e4d0b0824(this, intent, RQ_CONTINUE_LINK);
                            return;
                        } catch (ActivityNotFoundException e) {
                            // Do nothing
                        }
                    }
                }
                finishResult(true);
                break;
            }
        }
    }

    /**
     * Single exit for the continue path: RESULT_OK plus the RESULT_CONTINUE flag; every caller
     * here passes true.
     */
    private void finishResult(boolean reward) {
        Intent i = new Intent();
        i.putExtra(RESULT_CONTINUE, reward);
        setResult(RESULT_OK, i);
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        mFrom = intent.getStringExtra(EXTRA_FROM);
        mRewardText = intent.getStringExtra(EXTRA_REWARD_TEXT);
        mContinueText = intent.getStringExtra(EXTRA_CONTINUE_TEXT);
        mBottomTipText = intent.getStringExtra(EXTRA_BOTTOM_TIP_TEXT);
        mContinueLink = intent.getStringExtra(EXTRA_CONTINUE_LINK);
        mStyle = intent.getStringExtra(EXTRA_STYLE);
        mSkipTime = intent.getIntExtra(EXTRA_SKIP_TIME, 0);
        mContinueIconLink = intent.getStringExtra(EXTRA_CONTINUE_ICON);
        // Order matters: the extras must be read before controlWindow checks the style, and
        // initView must run before showAdvert uses advertContainer.
        controlWindow();
        setContentView(R.layout.activity_receive_redded);
        initView();
        showAdvert();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops a pending countdown tick from scheduling another.
        mDestory = true;
        if (adViewHolder != null) {
            adViewHolder.releaseAd();
        }
    }

    /**
     * Back does nothing, so the popup can only be left through the close icon or the continue
     * action.
     */
    @Override
    public void onBackPressed() {
        //屏蔽返回键
    }

    public void showAdvert() {
        // Inflated with no parent, so the layout parameters come from addView below.
        View adView = LayoutInflater.from(this).inflate(R.layout.item_app_lovin_custom_ad, null, false);
        adViewHolder = new MaxAdViewHolder(adView);
        adViewHolder.showAd("reward_pop");
        advertContainer.addView(adView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The check follows addView, so the ad container and card become visible as soon as the
        // view is added.
        if (advertContainer.getChildCount() > 0) {
            advertContainer.setVisibility(View.VISIBLE);
            if (cardviewContainer != null) {
                cardviewContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Variant with a style argument and bottom tip text; it sets no skip time and no icon, so the
     * countdown is off.
     */
    public static Intent createIntent(Context context, String from, String rewardText, String continueText, String bottomText, String continueLink, String style) {
        Intent intent = u37f_2.Ԩ(context, ReceiveRewardActivity.class, EXTRA_FROM, from);
        intent.putExtra(EXTRA_REWARD_TEXT, rewardText);
        intent.putExtra(EXTRA_CONTINUE_TEXT, continueText);
        intent.putExtra(EXTRA_BOTTOM_TIP_TEXT, bottomText);
        intent.putExtra(EXTRA_CONTINUE_LINK, continueLink);
        intent.putExtra(EXTRA_STYLE, style);
        return intent;
    }

    /**
     * V2 launcher: forces REWARD_POP_WINDOW_V2 and adds the countdown and icon link, but no bottom
     * tip text.
     */
    public static Intent createIntent(Context context, String from, String rewardText, String continueText, String continueIconLink, String continueLink, int skipTime) {
        Intent intent = u37f_2.Ԩ(context, ReceiveRewardActivity.class, EXTRA_FROM, from);
        intent.putExtra(EXTRA_REWARD_TEXT, rewardText);
        intent.putExtra(EXTRA_CONTINUE_TEXT, continueText);
        intent.putExtra(EXTRA_CONTINUE_ICON, continueIconLink);
        intent.putExtra(EXTRA_CONTINUE_LINK, continueLink);
        intent.putExtra(EXTRA_SKIP_TIME, skipTime);
        intent.putExtra(EXTRA_STYLE, REWARD_POP_WINDOW_V2);
        return intent;
    }

    /**
     * Logs a debug line and starts the intent for a result; a null intent is skipped without
     * error, and an ActivityNotFoundException from startActivityForResult still reaches the
     * caller.
     */
    public static void safedk_ComponentActivity_startActivityForResult_400537aeb948a6492f65a13e4d0b0824(ComponentActivity componentActivity, Intent intent, int i) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/activity/ComponentActivity;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent != null) {
            componentActivity.startActivityForResult(intent, i);
        }
    }
}
