/*
 * Attaches a floating countdown-reward badge to an activity and keeps it in step with the shared
 * CountDownRewardManager for the chosen mode. The constructor and restart register this object as
 * a listener and bind the activity, channel, source, item type and content id to the manager.
 * showWindow adds a draggable overlay through the activity's WindowManager once the manager is at
 * least READY, then resumes the timer. Manager callbacks drive the RewardProgressView, and several
 * of them act only while running is true, which startCountDown sets and onPause clears. A claimed
 * reward may open a URL or load and show the cumulative reading-reward dialog, a 1102 error starts
 * login under request code 888, and destroy unregisters, unbinds and dismisses the window.
 */
package uede;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.callback.ResultCallback;
import com.talriria.app.R;
import com.talriria.app.net.ReportHttpAPI$ReadSource;
import com.talriria.app.net.bean.ChannelBean;
import com.talriria.app.net.bean.ContentBean;
import com.talriria.app.net.bean.CountDownReward;
import com.talriria.app.net.bean.CumulativeRewardBean;
import com.talriria.app.statsevent.guidefirstread.GuideFRReadRewardShow;
import com.talriria.app.statsevent.rewardedguide.RewardedGuideShowStat;
import com.talriria.app.statsevent.rewardedguide.RewardedGuideStat;
import com.talriria.app.ui.BaseActivity;
import com.talriria.app.ui.details.ContentDetailsActivity;
import com.talriria.app.ui.login.GroupLoginActivity;
import com.talriria.esaylog.StatsEvent;
import com.talriria.esaylog.StatsHelper;
import com.talriria.sharpuser.bean.RegisterData;
import http.HttpClient;
import app.config.GsonResponseParser;
import app.prefs.Preferences;
import app.api.RequestParams;
import screen.ScreenUtils;
import screen.StatusBarUtils;
import user.AccountState;
import app.user.UserSession;
import util.DensityUtils;
import app.util.AppUtils2;

import java.lang.ref.WeakReference;

/**
 * Serves both as the manager's listener and as BaseActivity's activity-result callback, so one
 * instance renders timer state and also handles the results for request codes 888 and 889.
 */
public class CountDownRewardWindow implements CountDownRewardManager.CountDownListener, BaseActivity.StartActivityCallback {


    /**
     * Holder for the overlay window. Null means no window is shown, which is what hasWindow
     * reports and what the reward callbacks check first.
     */
    public FloatingWindowHolder floatWindow;
    /**
     * Badge view placed inside the floating window. It is created in showWindow and set back to
     * null in destroy, so callbacks that arrive later skip their view updates.
     */
    public RewardProgressView progressView;
    public Activity activity;
    /**
     * Set by showWindow right after the logged-out check, even when it then returns early, so
     * onReset can build the window later.
     */
    public boolean pendingShow;
    /**
     * Picks which CountDownRewardManager instance every call here uses. It also enables the
     * delayed timer resume after an auto reward and keeps the first-show guide flag from being
     * set.
     */
    public boolean shortVideo;
    /**
     * Created lazily on the first successful cumulative query and reused for later queries.
     */
    public CumulativeRewardDialog cumulativeDialog;
    public ReportHttpAPI$ReadSource readSource;
    /**
     * Sent as content_id in the cumulative reward query.
     */
    public long contentId;
    /**
     * True between startCountDown and onPause. It gates ticks, finish handling, reset handling and
     * the delayed resume after an auto reward.
     */
    public boolean running = false;
    public boolean userScrolling;

    /**
     * Built from the channel name, or from "null" without a channel; a channel named News gives
     * "CountDownRewardWindowNews".
     */
    public String tag;

    public CountDownRewardWindow(Activity activity,
                                 ChannelBean channel,
                                 ReportHttpAPI$ReadSource readSource,
                                 ContentBean.ItemType itemType,
                                 long contentId,
                                 boolean shortVideo) {
        this.activity = activity;
        this.shortVideo = shortVideo;
        this.readSource = readSource;
        this.contentId = contentId;
        tag = "CountDownRewardWindow" + (channel != null ? channel.getName() : "null");
        if (channel != null) {
            channel.getName();
        }
        // The contains check keeps a repeated construction or restart from registering this window
        // more than once.
        CountDownRewardManager manager = CountDownRewardManager.getInstance(shortVideo);
        if (!manager.listeners.contains(this)) {
            manager.listeners.add(this);
        }
        // 绑定 activity/channel
        CountDownRewardManager.getInstance(shortVideo).bind(activity, channel, readSource, itemType, contentId);
    }

    /**
     * Returns false while the app settings report review mode, whatever the source. Otherwise it
     * is true only for LIST, PUSH, DEFERED_DP, VIDEO_TAB and the two short-video sources, and a
     * null source matches none of them. Missing app settings count as not reviewing.
     */
    public static boolean isRewardSource(ReportHttpAPI$ReadSource readSource) {
        RegisterData.AppSettings appSettings = UserSession.getAppSettings();
        boolean isReviewing = appSettings != null
                && appSettings.isReviewing();
        if (isReviewing) {
            return false;
        }
        return ReportHttpAPI$ReadSource.LIST == readSource
                || ReportHttpAPI$ReadSource.PUSH == readSource
                || ReportHttpAPI$ReadSource.DEFERED_DP == readSource
                || ReportHttpAPI$ReadSource.VIDEO_TAB == readSource
                || ReportHttpAPI$ReadSource.SHORT_VIDEO_DETAIL == readSource
                || ReportHttpAPI$ReadSource.SHORT_VIDEO_TAB == readSource;
    }

    @Override
    public void onResult(int requestCode, int resultCode, Intent data) {
        // Code 888 is the login started by onRewardFailed. After a successful login, and only if
        // the timer has already finished, it shows loading and claims again with canAutoReceive
        // set first. A successful 889 result reloads the cumulative reward dialog.
        if (requestCode == 888) {
            if (resultCode == Activity.RESULT_OK && CountDownRewardManager.getInstance(shortVideo).isTimerFinished()) {
                if (progressView != null) {
                    progressView.showLoading();
                }
                CountDownRewardManager manager = CountDownRewardManager.getInstance(shortVideo);
                manager.canAutoReceive = true;
                manager.receiveReward();
            }
        } else if (requestCode == 889) {
            if (resultCode == Activity.RESULT_OK) {
                queryCumulativeReward();
            }
        }
    }

    // ---------- CountDownListener ----------

    @Override
    public void onTick(long totalMillis, long elapsedMillis) {
        // Ticks that arrive while running is false leave the badge unchanged, and so do ticks that
        // arrive before a window exists.
        if (running) {
            if (progressView != null) {
                // Progress is the elapsed share in percent and rises from 0 toward 100. For
                // example, 15000 of 30000 ms passed gives 50. The math is in float, so a zero total
                // gives NaN or Infinity instead of throwing.
                progressView.setProgress(elapsedMillis * 100F / totalMillis);
            }
        }
    }

    @Override
    public void onTimerFinished(Boolean valid, CountDownReward.Bonus bonus) {
        // Does nothing unless running. In a details activity that has not yet shown the guide
        // icon, it shows the guide mask and grows the window to hold a pulsing icon instead of
        // giving the toast. Otherwise it counts the finish.
        if (running) {
            if (progressView != null) {
                progressView.showBonus(bonus);
            }

            if (activity instanceof ContentDetailsActivity
                    && !Preferences.getBoolean("newsdetail.readreward.guide_icon", false)) {
                ((ContentDetailsActivity) activity).showGuideMask();
                FloatingWindowHolder holder = floatWindow;
                Activity hostActivity = holder != null ? holder.activityRef.get() : null;
                // If the host activity is gone, this returns before the flag is stored, so the
                // icon is tried again on a later finish even though the mask was already shown.
                if (hostActivity == null) {
                    return;
                }
                Preferences.putBoolean("newsdetail.readreward.guide_icon", true);
                // enlarge the floating window so the guide icon fits below the progress view
                holder.windowManager.removeView(holder.windowContainer);
                WindowManager.LayoutParams windowParams = holder.layoutParams;
                int height = windowParams.height;
                windowParams.height = DensityUtils.dp2px(hostActivity, 20F) + height;
                holder.windowContainer.setLayoutParams(holder.layoutParams);
                holder.windowManager.addView(holder.windowContainer, holder.layoutParams);
                holder.guideView = new ImageView(hostActivity);
                holder.guideView.setImageResource(2131689540);
                // The icon is a 55dp square pinned to the container's bottom-right corner, so it
                // sits in the added strip.
                FrameLayout.LayoutParams iconParams = new FrameLayout.LayoutParams(DensityUtils.dp2px(hostActivity, 55F),
                        DensityUtils.dp2px(hostActivity, 55F));
                iconParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                holder.windowContainer.addView(holder.guideView, iconParams);
                // The two animators scale X and Y from 1 down to 0.7 and back over one second,
                // linearly and without end. Both are stored on the holder rather than in local
                // variables.
                holder.guideAnimator = ObjectAnimator.ofFloat(holder.guideView, "scaleX", 1F, 0.7F, 1F);
                holder.pulseAnimator = ObjectAnimator.ofFloat(holder.guideView, "scaleY", 1F, 0.7F, 1F);
                holder.guideAnimator.setInterpolator(new LinearInterpolator());
                holder.guideAnimator.setRepeatCount(ValueAnimator.INFINITE);
                holder.guideAnimator.setDuration(1000L);
                holder.pulseAnimator.setRepeatCount(ValueAnimator.INFINITE);
                holder.pulseAnimator.setDuration(1000L);
                holder.pulseAnimator.setInterpolator(new LinearInterpolator());
                holder.guideAnimator.start();
                holder.pulseAnimator.start();

                StatsHelper.asyncInsertStat(new StatsEvent[]{new GuideFRReadRewardShow()});
                // Returning here skips the toast and the finish counter, so a finish that shows
                // the guide icon is not counted.
                return;
            }
            // 首次完成，则轻提示
            int count = Preferences.getInt("countdown_reward_finish_count", 0);
            // Every other finish increments the stored counter, so the toast appears only while
            // the stored count is still 0.
            if (count < 1) {
                Toast.makeText(activity, R.string.tips_readreward_success, Toast.LENGTH_SHORT).show();
            }
            Preferences.putInt("countdown_reward_finish_count", count + 1);
        }
    }

    @Override
    public void onRewardStart() {
        // Unlike ticks, this shows loading even when running is false, so a claim started while
        // paused still shows its spinner.
        if (progressView != null) {
            progressView.showLoading();
        }
    }

    @Override
    public void onRewardReceived(Boolean success, CountDownReward reward) {
        // Handles the result only when a window and view exist and either running is true or the
        // view is still loading. A claim that resolves after onPause therefore still clears the
        // spinner.
        if (!hasWindow()) {
            return;
        }
        if (progressView == null) {
            return;
        }
        if (!running && !progressView.isLoading) {
            return;
        }
        String bonusUrl = null;
        if (reward != null && reward.getBonus() != null) {
            bonusUrl = reward.getBonus().getUrl();
        }
        // Auto-reward case: success plus a bonus URL containing the show_auto_reward_toast marker
        // shows the display value. A value of 0 or less shows idle instead.
        if (success != null && success && !TextUtils.isEmpty(bonusUrl) && bonusUrl.contains("xblocal://show_auto_reward_toast")) {
            int value = 0;
            if (reward != null && reward.getBonus() != null) {
                value = reward.getBonus().getDisplayValue();
            }
            if (value > 0) {
                // 展示奖励东西
                progressView.showReward(value);
            } else {
                progressView.showIdle();
            }
            // In short-video mode the timer resumes 3 s later, but only if running is still true
            // at that moment.
            if (shortVideo) {
                progressView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (running) {
                            CountDownRewardManager.getInstance(shortVideo).resumeTimer();
                        }
                    }
                }, 3_000);
            }
        } else {
            // Every other outcome first resets the badge to idle. It then either opens the
            // cumulative dialog or hands off the bonus URL.
            progressView.showIdle();
            if (reward != null) {
                reward.getBonus();
            }
            // The cumulative case needs a details activity and a bonus URL starting with the
            // query_cumulative_readreward scheme. Here a display value of 0 is still shown; only a
            // missing bonus (value stays -1) shows idle.
            if (activity instanceof ContentDetailsActivity
                    && bonusUrl != null
                    && bonusUrl.startsWith("xblocal://query_cumulative_readreward")) {
                int value = -1;
                if (reward != null && reward.getBonus() != null) {
                    value = reward.getBonus().getDisplayValue();
                }
                if (value > -1) {
                    progressView.showReward(value);
                } else {
                    progressView.showIdle();
                }
                // The query runs 799 ms later, after the reward value has been drawn on the badge.
                progressView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        queryCumulativeReward();
                    }
                }, 799);
                return;
            }
            // All remaining outcomes, including a failed claim or a non-details activity, pass the
            // bonus URL to AppUtils2.openUrl.
            AppUtils2.openUrl(activity, null, bonusUrl, false);
        }
    }

    @Override
    public void onRewardFailed(Boolean success, CountDownReward.Bonus bonus, int errorCode, String errorMsg, String domain) {
        // Uses the same gating as onRewardReceived: a window and view must exist, and the badge
        // must be running or loading.
        if (!hasWindow()) {
            return;
        }
        if (progressView == null) {
            return;
        }
        if (!running && !progressView.isLoading) {
            return;
        }
        // The bonus is drawn before the success check, so the badge leaves its loading state
        // whatever the outcome.
        progressView.showBonus(bonus);

        // A success flag equal to TRUE ends here. A null or false flag goes on to the error-code
        // handling.
        if (success == Boolean.TRUE) {
            return;
        }

        // Error 1102 starts the login screen with request code 888, but only in a BaseActivity.
        // onResult then retries the claim after a successful login.
        if (errorCode == 1102) {
            if (activity instanceof BaseActivity) {
                Intent intent = GroupLoginActivity.launchIntent(activity, GroupLoginActivity.EntrySource.READREWARD.paramValue);
                ((BaseActivity) activity).startActivityForResult(intent, 888, this);
            }
        }
    }

    /**
     * 销毁倒计时奖励
     */
    public void destroy(Activity activity) {
        // Unregistering first stops manager callbacks from reaching a window that is about to be
        // dismissed.
        CountDownRewardManager.getInstance(shortVideo).listeners.remove(this);
        // 解绑actvitiy
        CountDownRewardManager manager = CountDownRewardManager.getInstance(shortVideo);
        // The shared manager is unbound only if it is still bound to the given activity. If
        // another screen has since rebound it, that screen keeps its binding.
        if (activity == manager.activity) {
            manager.activity = null;
            manager.channel = null;
            manager.readSource = null;
            manager.itemType = null;
            manager.contentId = 0L;
        }
        if (floatWindow != null) {
            //  解绑
            floatWindow.dismiss();
            floatWindow = null;
        }
        // Clearing the view makes the later callback guards return early.
        progressView = null;
    }

    public boolean hasWindow() {
        return floatWindow != null;
    }

    /**
     * True only for the two short-video sources. The same check chooses both the default position
     * and the preference keys that store the position.
     */
    public final boolean isShortVideoSource(ReportHttpAPI$ReadSource readSource) {
        if (readSource == null) {
            return false;
        }
        return readSource == ReportHttpAPI$ReadSource.SHORT_VIDEO_DETAIL || readSource == ReportHttpAPI$ReadSource.SHORT_VIDEO_TAB;
    }

    /**
     * Does not build a window when the user is logged out, when a window already exists, when the
     * activity is missing, finishing or destroyed, or when the manager state comes before READY.
     */
    public void showWindow() {
        if (AccountState.isLoggedOut()) {
            return;
        }
        pendingShow = true;
        if (hasWindow()) {
            return;
        }
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        // Compares enum ordinals, so any state declared after READY counts as ready. Reordering
        // State changes this gate.
        if (CountDownRewardManager.getInstance(shortVideo).state.ordinal() <  CountDownRewardManager.State.READY.ordinal()) {
            return;
        }

        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        int[] screenSizes = ScreenUtils.getScreenSize(activity);
        int screenWidth = screenSizes[0];
        int screenHeight = screenSizes[1];

        // Decides whether to subtract a navigation bar. For the first manufacturer matched by
        // name, a non-zero global force_fsg_nav_bar setting means no bar. For the second, a
        // non-zero navigation_gesture_on setting still counts as a bar. For every other device,
        // any gap between the real and usable display height means a bar is present.
        boolean hasNavigationBar;
        String manufacturer = Build.MANUFACTURER;
        if (manufacturer == null) {
            manufacturer = "";
        }
        if ("xiaomi".equalsIgnoreCase(manufacturer)
                && Settings.Global.getInt(activity.getContentResolver(), "force_fsg_nav_bar", 0) != 0) {
            hasNavigationBar = false;
        } else if ("vivo".equalsIgnoreCase(manufacturer)
                && Settings.Secure.getInt(activity.getContentResolver(), "navigation_gesture_on", 0) != 0) {
            // vivo 使用手势时也需要减去高度
            hasNavigationBar = true;
        } else {
            WindowManager windowManager = activity.getWindowManager();
            Display display = windowManager.getDefaultDisplay();
            Point size = new Point();
            Point realSize = new Point();
            display.getSize(size);
            display.getRealSize(realSize);
            // For example, a real height of 2400 and a usable height of 2280 give a gap of 120, so
            // a bar is assumed.
            int diff = realSize.y - size.y;
            hasNavigationBar = diff != 0;
        }

        int navigationBarHeight = 0;
        if (hasNavigationBar) {
            // Looks up the platform's navigation_bar_height dimension by name and subtracts it
            // from the screen height used for maxHeight.
            int resourceId = activity.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
            navigationBarHeight = activity.getResources().getDimensionPixelSize(resourceId);
        }
        screenHeight = screenHeight - navigationBarHeight;


        // The badge is 72dp square, which is 216 px at density 3.
        int defaultIconSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 72, activity.getResources().getDisplayMetrics());

        int statusBarHeight = StatusBarUtils.getStatusBarHeight(activity);
        int actionBarHeight = activity.getResources().getDimensionPixelSize(R.dimen.actionbar_size);
        int tabHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 69, activity.getResources().getDisplayMetrics());
        // maxHeight is the space below the status bar and action bar. For example, 2280 - 72 - 144
        // = 2064.
        int maxHeight = screenHeight - statusBarHeight - actionBarHeight;

        progressView = new RewardProgressView(activity);
        floatWindow = new FloatingWindowHolder();
        int windowXArg;
        int windowYArg;
        // These are defaults used only when no position has been saved. Short video starts at the
        // left edge with y at two thirds of the icon (216 px gives 144). Other sources start at
        // the right edge, with x = 1080 - 216 = 864, and above the 69dp tab with y = 2064 - 207 -
        // 216 = 1641.
        if (isShortVideoSource(readSource)) {
            windowXArg = 0;
            windowYArg = defaultIconSize * 2 / 3;
        } else {
            windowXArg = screenWidth - defaultIconSize;
            windowYArg = (maxHeight - tabHeight) - defaultIconSize;
        }
        FloatingWindowHolder holder = floatWindow;
        // Drag positions are saved under separate keys for short-video and other sources, and the
        // reads below use those same keys, so each kind of screen keeps its own position.
        holder.callback = new CountDownRewardWindowCallback(this) {
            @Override
            public void onWindowMoved(int x, int y) {
                if (isShortVideoSource(readSource)) {
                    Preferences.putInt("shortvideo.countdown_rewrd_window.x", x);
                    Preferences.putInt("shortvideo.countdown_rewrd_window.y", y);
                } else {
                    Preferences.putInt("countdown_rewrd_window.x", x);
                    Preferences.putInt("countdown_rewrd_window.y", y);
                }
            }
        };
        holder.activityRef = new WeakReference<>(activity);
        // Starts from the full display size. When the activity is not fullscreen, the status bar
        // height is removed, or 0 if that dimension is not found.
        holder.screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        holder.screenHeight = activity.getResources().getDisplayMetrics().heightPixels;
        if ((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == 0) {
            int statusBarId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
            holder.screenHeight = holder.screenHeight
                    - (statusBarId > 0 ? activity.getResources().getDimensionPixelSize(statusBarId) : 0);
        }
        int windowX;
        int windowY;
        if (isShortVideoSource(readSource)) {
            windowX = Preferences.getInt("shortvideo.countdown_rewrd_window.x", windowXArg);
            windowY = Preferences.getInt("shortvideo.countdown_rewrd_window.y", windowYArg);
        } else {
            windowX = Preferences.getInt("countdown_rewrd_window.x", windowXArg);
            windowY = Preferences.getInt("countdown_rewrd_window.y", windowYArg);
        }
        // The holder's screenHeight ends up as maxHeight, replacing the status-bar-adjusted value
        // set above.
        floatWindow.screenHeight = maxHeight;
        // minY comes from the theme's actionBarSize attribute. The TypedArray is recycled right
        // after the single read.
        TypedArray typedArray = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});
        int themeActionBarSize = (int) typedArray.getDimension(0, 0F);
        typedArray.recycle();
        FloatingWindowHolder window = floatWindow;
        window.minY = themeActionBarSize;
        RewardProgressView contentView = progressView;
        WeakReference<Activity> activityRef = window.activityRef;
        Activity hostActivity = activityRef != null ? activityRef.get() : null;
        // The window is built only if the weak reference still returns the activity. It was set
        // from the live activity just above.
        if (hostActivity != null) {
            window.topMargin = windowY;
            window.windowManager = (WindowManager) hostActivity.getSystemService(Context.WINDOW_SERVICE);
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            window.layoutParams = layoutParams;
            // Not focusable, so key input stays with the activity. With left/top gravity, x and y
            // are absolute pixel offsets from the top-left corner.
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_FULLSCREEN
                    | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
            layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
            layoutParams.x = windowX;
            layoutParams.y = windowY;
            layoutParams.width = defaultIconSize;
            layoutParams.height = defaultIconSize;
            window.defaultHeight = defaultIconSize;
            layoutParams.format = PixelFormat.TRANSLUCENT;
            // An application-type window added through the activity's own WindowManager,
            // translucent so the badge's transparent areas show the screen below.
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
            int touchSlop = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, hostActivity.getResources().getDisplayMetrics());
            // The container is a DraggableFrameLayout built with the holder and a 5dp value (15 px
            // at density 3); taps on it go to a GuideClickListener for the same holder.
            window.windowContainer = new DraggableFrameLayout(window, hostActivity, touchSlop);
            window.windowContainer.setOnClickListener(new GuideClickListener(window));
            // The container is added to the window first, and the progress view then fills it
            // completely.
            window.windowManager.addView(window.windowContainer, window.layoutParams);
            window.overlayView = contentView;
            FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            window.windowContainer.addView(window.overlayView, contentParams);
        }
        // The initial badge mirrors the manager state. A finished timer shows full progress with
        // the bonus, an ongoing claim shows full progress with loading, and any other state shows
        // the current progress.
        if (CountDownRewardManager.getInstance(shortVideo).isTimerFinished()) {
            progressView.setProgress(100F);
            progressView.showBonus(CountDownRewardManager.getInstance(shortVideo).bonus);
        } else if (CountDownRewardManager.getInstance(shortVideo).state == CountDownRewardManager.State.REWARD_RECEIVEING) {
            progressView.setProgress(100);
            progressView.showLoading();
        } else {
            float progress = CountDownRewardManager.getInstance(shortVideo).getProgress();
            progressView.setProgress(progress);
        }
        // The timer resumes only after the window exists, so ticks have a view to update.
        CountDownRewardManager.getInstance(shortVideo).resumeTimer();

        // On the first show outside short-video mode, this stores the guide flag and calls
        // overridePendingTransition(0, 0).
        if (!shortVideo) {
            boolean hasShowed = Preferences.getBoolean("countdown_guide_showed", false);
            if (!hasShowed) {
                Preferences.putBoolean("countdown_guide_showed", true);
                activity.overridePendingTransition(0, 0);
            }
        }

        // Details activities also get the "timer.start" guide text each time a window is built.
        if (activity instanceof ContentDetailsActivity) {
            ((ContentDetailsActivity) activity).showGuideTextView("timer.start");
        }
    }

    /**
     * Marks the badge running and, if a window exists, syncs it to the manager state the same way
     * showWindow does. A paused timer is restarted directly: the state becomes TIMER_RUNNING only
     * if start3 returns true, but resumeDeadline is set 5 s ahead either way.
     */
    public void startCountDown() {
        running = true;
        if (floatWindow != null) {
            if (CountDownRewardManager.getInstance(shortVideo).isTimerFinished()) {
                progressView.setProgress(100F);
                progressView.showBonus(CountDownRewardManager.getInstance(shortVideo).bonus);
            } else if (CountDownRewardManager.getInstance(shortVideo).state == CountDownRewardManager.State.REWARD_RECEIVEING) {
                progressView.setProgress(100);
                progressView.showLoading();
            } else {
                float progress = CountDownRewardManager.getInstance(shortVideo).getProgress();
                progressView.setProgress(progress);
            }
            CountDownRewardManager manager = CountDownRewardManager.getInstance(shortVideo);
            if (manager.state == CountDownRewardManager.State.TIMER_PAUSE) {
                if (manager.timer.start3()) {
                    manager.state = CountDownRewardManager.State.TIMER_RUNNING;
                }
                manager.resumeDeadline = System.currentTimeMillis() + 5000L;
            }
        }
    }

    public void onPause() {
        // Clearing running makes later ticks and finish events ignored. The timer is paused only
        // if it has not finished, so a finished countdown is left as it is.
        running = false;
        if (!CountDownRewardManager.getInstance(shortVideo).isTimerFinished()) {
            CountDownRewardManager.getInstance(shortVideo).pauseTimer();
        }
    }

    @Override
    public void onReset() {
        // Only while running: if a show was requested earlier but no window exists, for example
        // because the state was before READY, it tries to build the window now.
        if (!running) {
            return;
        }
        if (pendingShow && !hasWindow()) {
            showWindow();
        }
    }

    /**
     * Runs only with a live activity. It shows a cancelable loading dialog in a BaseActivity,
     * posts content_id and parses the response's data field into CumulativeRewardBean.
     */
    public final void queryCumulativeReward() {
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            if (activity != null && activity instanceof BaseActivity) {
                ((BaseActivity) activity).showLoadDialog(null, true);
            }

            ResultCallback<CumulativeRewardBean> cumulativeCallback = new ResultCallback<CumulativeRewardBean>() {
                @Override
                public void onSuccess(CumulativeRewardBean rewardBean) {
                    // Each callback rechecks the activity because the response arrives later. If
                    // the activity is finishing or destroyed by then, nothing is touched, not even
                    // the loading dialog.
                    if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                        return;
                    }
                    if (activity == null || !(activity instanceof BaseActivity)) {
                        return;
                    }
                    ((BaseActivity) activity).dismissLoadDialog();
                    // A missing bean, or a maxCount of zero or less, shows nothing. The same guard
                    // keeps the weight division below from dividing by zero.
                    if (rewardBean == null || rewardBean.getMaxCount() <= 0) {
                        return;
                    }
                    if (cumulativeDialog == null) {
                        cumulativeDialog = new CumulativeRewardDialog(activity);
                    }
                    CumulativeRewardDialog dialog = cumulativeDialog;
                    Activity dialogActivity = dialog.activity;
                    if (dialogActivity == null || dialogActivity.isFinishing() || dialog.activity.isDestroyed()) {
                        return;
                    }
                    dialog.rewardBean = rewardBean;
                    // The dialog is reused, so the old milestone views are cleared before the new
                    // ones are added.
                    dialog.rewardContainer.removeAllViews();
                    dialog.rewardTipText.setVisibility(View.GONE);
                    CumulativeRewardBean.CumulativeRewardItem[] rewardList = dialog.rewardBean.getRewardList();
                    int maxCount = dialog.rewardBean.getMaxCount();
                    if (maxCount > 0 && rewardList != null && rewardList.length > 0) {
                        // each item's weight is its share of the whole progress range
                        int lastCount = 0;
                        for (int index = 0; index < rewardList.length; index++) {
                            View itemView = dialog.inflater.inflate(2131558480, null);
                            ((TextView) itemView.findViewById(2131362858)).setText("" + rewardList[index].getCount());
                            // Each milestone's width is its step from the previous milestone over
                            // maxCount. For example, maxCount 10 with counts 3, 6 and 10 gives
                            // weights 0.3, 0.3 and 0.4, and the labels show 3, 6 and 10.
                            float weight = (rewardList[index].getCount() - lastCount * 1.0F) / maxCount;
                            lastCount = rewardList[index].getCount();
                            LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(0,
                                    LinearLayout.LayoutParams.WRAP_CONTENT);
                            itemParams.weight = weight;
                            dialog.rewardContainer.addView(itemView, itemParams);
                        }
                    }
                    // The bar's maximum is maxCount and its progress is the current count,
                    // matching the title that shows both numbers.
                    dialog.progressBar.setMax(dialog.rewardBean.getMaxCount());
                    dialog.progressBar.setProgress(dialog.rewardBean.getCurrent());
                    dialog.titleText.setText(dialog.activity.getResources().getString(2131886586,
                            dialog.rewardBean.getCurrent(), dialog.rewardBean.getMaxCount()));
                    dialog.rewardedCountText.setText(dialog.activity.getResources().getString(2131886587,
                            dialog.rewardBean.getAlreadyRewardedValue()));
                    dialog.taskImage.setVisibility(View.GONE);
                    // When a reward can be claimed, the button gets a claimable background and the
                    // dialog becomes its click listener. Otherwise only the background changes
                    // here and no listener is set.
                    if (dialog.rewardBean.isCanReward()) {
                        dialog.claimButton.setBackgroundResource(2131231035);
                        dialog.claimButton.setOnClickListener(dialog);
                        // The pointer animation runs only the first time: it moves 48dp down and
                        // back every 1.2 s without end, and the flag is stored right away.
                        if (!Preferences.getBoolean("cumulative.readreward.guide", false)) {
                            dialog.taskImage.setVisibility(View.VISIBLE);
                            int offset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
                                    dialog.activity.getResources().getDisplayMetrics());
                            dialog.animator = ObjectAnimator.ofFloat(dialog.taskImage, "translationY", 0F, offset, 0F);
                            dialog.animator.setDuration(1200L);
                            dialog.animator.setRepeatCount(ValueAnimator.INFINITE);
                            dialog.animator.start();
                            Preferences.putBoolean("cumulative.readreward.guide", true);
                        } else {
                            dialog.taskImage.setVisibility(View.GONE);
                        }
                    } else {
                        dialog.claimButton.setBackgroundResource(2131231359);
                    }
                    // The width is set to the full display width after show(), and the window
                    // background is made fully transparent.
                    dialog.dialog.show();
                    dialog.tipHidden = false;
                    Activity windowActivity = dialog.activity;
                    AlertDialog alertDialog = dialog.dialog;
                    if (alertDialog != null) {
                        Window window = alertDialog.getWindow();
                        if (window != null) {
                            Display defaultDisplay = windowActivity.getWindowManager().getDefaultDisplay();
                            WindowManager.LayoutParams attributes = dialog.dialog.getWindow().getAttributes();
                            attributes.width = defaultDisplay.getWidth();
                            dialog.dialog.getWindow().setAttributes(attributes);
                            window.setBackgroundDrawable(new ColorDrawable(0));
                            window.setWindowAnimations(2131951954);
                        }
                    }
                    // A guide-shown stat is recorded each time the dialog appears.
                    StatsHelper.asyncInsertStat(new StatsEvent[]{new RewardedGuideShowStat(RewardedGuideStat.GuideLocation.ACCUMULATION_REWARDED_DIA)});
                }

                @Override
                public void onError(int code, String error) {
                    // On error only the loading dialog is dismissed, with the same activity checks
                    // as in onSuccess.
                    if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                        return;
                    }
                    if (activity == null || !(activity instanceof BaseActivity)) {
                        return;
                    }
                    ((BaseActivity) activity).dismissLoadDialog();
                }

                @Override
                public void onComplete() {
                    // onComplete repeats the dismissal, so the loading dialog closes after either
                    // outcome.
                    if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                        return;
                    }
                    if (activity == null || !(activity instanceof BaseActivity)) {
                        return;
                    }
                    ((BaseActivity) activity).dismissLoadDialog();
                }
            };
            String url = android.support.v4.media.u52a.ԫ("task", new StringBuilder(), "/v1/tasks/reading/progress/query");
            RequestParams params = new RequestParams(url);
            // The request body is the params object as JSON, holding content_id.
            params.params.put("content_id", contentId);

            HttpClient.post(
                    params.url,
                    params.toJson().toString(),
                     new GsonResponseParser<>(CumulativeRewardBean.class, "data"),
                    cumulativeCallback);
        }
    }

    /**
     * Reuses this window for new content in the same activity. The listener is added again if
     * destroy removed it, the manager is rebound, and the window is built again if none exists.
     */
    public void restart(ChannelBean channel, ReportHttpAPI$ReadSource readSource, ContentBean.ItemType itemType, long contentId) {
        CountDownRewardManager manager = CountDownRewardManager.getInstance(shortVideo);
        if (!manager.listeners.contains(this)) {
            manager.listeners.add(this);
        }
        // 绑定 activity/channel
        CountDownRewardManager.getInstance(shortVideo).bind(activity, channel, readSource, itemType, contentId);

        if (!hasWindow()) {
            showWindow();
        }
    }
}
