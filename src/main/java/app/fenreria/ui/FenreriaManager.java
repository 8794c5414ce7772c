/*
 * Shows one promotional overlay at a time over the current activity's content frame, in one of
 * three forms: a gift box that drops and then shakes, a parachute that drops while sweeping across
 * the screen, or a full-screen popup. The single instance reads its game config once at
 * construction. Each show method needs activityRef to hold an activity and a game with an icon,
 * and returns quietly otherwise. All three forms share the view field, so a visible overlay blocks
 * a new one, and clearView tears down the animators and the view.
 */
package app.fenreria.ui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.drawable.Animatable;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenreria.mediation.max.R;
import com.talriria.app.net.bean.ServerConfig;
import com.talriria.app.statsevent.contentdetailadfly.FenreriaGiftboxShow;
import com.talriria.app.statsevent.contentdetailadfly.FenreriaParachuteShow;
import com.talriria.app.statsevent.contentdetailadfly.FenreriaPopupsClick;
import com.talriria.app.statsevent.contentdetailadfly.FenreriaPopupsShow;
import com.talriria.esaylog.StatsHelper;
import com.facebook.drawee.view.SimpleDraweeView;

import java.lang.ref.WeakReference;

import app.fenreria.state.ContentDetailFenreriaShowMark;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.drawee.controller.ControllerListener;
import app.prefs.Preferences;
import app.util.AppSession;
import app.util.AppUtils;
import app.util.AppUtils2;

public class FenreriaManager {



    /**
     * Weak, so the manager held in a static field does not keep an activity alive; each show
     * method and image callback reads it again and stops once it is cleared.
     */
    public WeakReference<Activity> activityRef;

    /**
     * Created on the first getInstance call and then reused, so config, view and popupShown carry
     * over between activities that use it.
     */
    public static FenreriaManager instance;

    public long createdAt;

    /**
     * Null when the config had no fenreria section; every show path and click handler checks it
     * before use.
     */
    public ServerConfig.Game game;

    //控件
    public View view;

    /**
     * Holds only the gift box sequence; the parachute animators are started on their own and are
     * not added to it.
     */
    public AnimatorSet animatorSet;

    public ObjectAnimator translationXAnimator;
    public ObjectAnimator translationYAnimator;
    /**
     * Repeats without end once started, so only the cancel in clearView stops it;
     * AnimatorEndListener starts it when the parachute sweep ends.
     */
    public ObjectAnimator shakeAnimator;

    //上次显示时间
    public long lastShowTime;

    // Set when the reading page resumes; its pause adds the time since then to the read total.
    public long resumeTime;

    /**
     * Set once showPopup succeeds, and nothing in this class clears it, so this instance shows the
     * popup at most once.
     */
    public boolean popupShown;

    public CountDownTimer countDownTimer;

    /**
     * Config is read only here. If it or its fenreria section is missing, game stays null and every
     * show and click path returns early.
     */
    public FenreriaManager(){

        //读取配置

        final ServerConfig config = ServerConfigLoader.getInstance().serverConfig;

        if(config == null || config.getFenreria() == null){
            return;
        }

        game = config.getFenreria().getGame();

    }

    /**
     * Later calls return the same object, so the config is read only once.
     */
    public static FenreriaManager getInstance() {
        if (instance == null) {
           instance = new FenreriaManager();
        }
        return instance;
    }

    /**
     * Used after a click-through: removes the overlay and passes zero values to the three
     * AppSession recorders. The popup's close button calls clearView only, which leaves these
     * values alone.
     */
    public static void dismissAll(FenreriaManager manager){

        manager.clearView();

        AppSession.addReadTime(0L , 0L);

        AppSession.recordReadContent(0L , 0L);

        AppSession.setTypeCShow(0L);

    }


    /**
     * Cancels and drops every animator before detaching the view, so a later show call starts from
     * null fields. The order matters: cancelling a running sideways sweep fires its
     * AnimatorEndListener, which starts shakeAnimator, and the next block then cancels that shake.
     */
    public void clearView(){

        if(translationXAnimator != null){
            translationXAnimator.cancel();
            translationXAnimator = null;
        }

        if(translationYAnimator != null){
            translationYAnimator.cancel();
            translationYAnimator = null;
        }

        if(shakeAnimator != null){
            shakeAnimator.cancel();
            shakeAnimator = null;
        }

        if(animatorSet != null){
            animatorSet.cancel();
            animatorSet = null;
        }

        // The view is removed and nulled only while it is attached; a view with no parent stays in
        // the field, and its visibility still gates new overlays.
        if(view != null && view.getParent() != null){
            ((ViewGroup) view.getParent()).removeView(view);
            view = null;
        }

    }

    /**
     * Counts whole days since the Unix epoch in UTC by integer division by 86,400,000 ms; for
     * example, 172,800,000 ms gives day 2. The result is compared with the day stored in the show
     * marks.
     */
    public final long getTodayIndex(){
        return System.currentTimeMillis() / (1000 * 60 * 60 * 24);
    }

    //A 类型
    public final void showGiftbox() {

        // Only one overlay at a time: a visible view from any of the three forms blocks this one.
        if(view != null){
            if(view.getVisibility() == View.VISIBLE){
                return;
            }
        }

        final Activity activity = activityRef.get();

        if(activity == null){
            return;
        }

        if(game == null || TextUtils.isEmpty(game.getIcon())){
            return;
        }

        // The drop distance and the resting top margin are five ninths of the screen height,
        // multiplied before dividing, so 1800 px gives 9000 / 9 = 1000.
        final int maxHeight = (activity.getResources().getDisplayMetrics().heightPixels) * 5 / 9;

        final FrameLayout decorView = (FrameLayout) activity.getWindow().getDecorView().findViewById(android.R.id.content);

        //插入礼物盒点击
        view = new SimpleDraweeView(activity);
        ((SimpleDraweeView) view).setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        // The view is 63 by 88 dp and pinned to the right edge; the right margin of 10 is raw
        // pixels because it does not go through dpToPx.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                AppUtils.dpToPx(activity ,63 ), AppUtils.dpToPx(activity ,88 ));

        params.gravity = Gravity.RIGHT;
        params.rightMargin = 10;
        params.topMargin = maxHeight;

        // The view is attached before loading begins. Animations and the click handler are set up
        // only when the final image arrives, so after a failed load the view stays attached
        // without them.
        decorView.addView(view , params);

        AppUtils2.loadImageWithCallback((SimpleDraweeView) view, game.getIcon(), true, true,0,0,
                new ControllerListener<ImageInfo>() {
                    @Override
                    public void onSubmit(String id, Object callerContext) {
                    }

                    @Override
                    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {

                        final Activity activity = activityRef.get();

                        if(activity == null){
                            return;
                        }

                        // Skips rebuilding while a shake is already running, so a repeated
                        // final-image callback does not restart the drop.
                        if(shakeAnimator != null && shakeAnimator.isRunning()){
                            return;
                        }

                        // Starts maxHeight above its laid-out spot, which equals its top margin,
                        // so it falls from the top of the content frame to rest over 5 s.
                        translationYAnimator = ObjectAnimator.ofFloat(view, "translationY", -maxHeight, 0);
                        translationYAnimator.setDuration(1000 * 5);

                        //晃动
                        float[] frames = new float[]{0, 0, 0, 0, 10, 0, -10, 0, 8, 0, -8, 0, 5, 0, -5, 0};
                        // The 16 frames are spread over 1 s: a pause, then swings of 10, 8 and 5
                        // px each way, repeated without end.
                        shakeAnimator = ObjectAnimator.ofFloat(view, "translationX", frames);
                        shakeAnimator.setDuration(1000);
                        shakeAnimator.setRepeatCount(ObjectAnimator.INFINITE);



                        animatorSet = new AnimatorSet();

                        // The shake begins only after the drop has ended.
                        animatorSet.playSequentially(translationYAnimator, shakeAnimator);
                        animatorSet.start();

                        // The box becomes clickable only after its animations are in place.
                        view.setOnClickListener(new GiftboxClickListener(FenreriaManager.this , activity));

                        StatsHelper.asyncInsertStat(new FenreriaGiftboxShow());

                    }

                    @Override
                    public void onFailure(String id, Throwable throwable) {
                    }

                    @Override
                    public void onRelease(String id) {

                    }

                    @Override
                    public void onIntermediateImageSet(String id, ImageInfo imageInfo) {

                    }

                    @Override
                    public void onIntermediateImageFailed(String id, Throwable throwable) {

                    }
                });
    }

    //展示降落伞
    public final void showParachute(){

        if(view != null){
            if(view.getVisibility() == View.VISIBLE){
                return;
            }
        }

        // AppSession holds the per-day mark for parachute showings.
        ContentDetailFenreriaShowMark typeBShowMark = AppSession.getTypeBConfig();

        //日期和次数
        final boolean cantShow = (getTodayIndex() == typeBShowMark.getMarkDay()) &&
                (typeBShowMark.getShowCount() >= 2);

        // Blocked only when the mark is for today and records at least two showings. For example,
        // mark day 19000 with count 2 and today 19000 returns here, while a mark from an earlier
        // day lets it through whatever its count.
        if(cantShow){
            return;
        }

        final Activity activity = activityRef.get();

        if(activity == null){
            return;
        }

        if(game == null || TextUtils.isEmpty(game.getIcon())){
            return;
        }

        final int maxHeight = (activity.getResources().getDisplayMetrics().heightPixels) * 5 / 9;
        // Sweep length is the screen width minus the view's width; for example, 1080 px minus 63
        // dp at density 3 (189 px) gives 891 px.
        int moveLength = activity.getResources().getDisplayMetrics().widthPixels - AppUtils.dpToPx(activity ,63);

        final FrameLayout decorView = (FrameLayout) activity.getWindow().getDecorView().findViewById(android.R.id.content);

        //点击控件
        view = new SimpleDraweeView(activity);
        ((SimpleDraweeView) view).setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                AppUtils.dpToPx(activity ,63 ), AppUtils.dpToPx(activity ,88 ));

        params.gravity = Gravity.RIGHT;
        params.rightMargin = 10;
        params.topMargin = maxHeight;

        decorView.addView(view , params);

        AppUtils2.loadImageWithCallback((SimpleDraweeView) view, game.getIcon(), true, true,0,0,new ControllerListener<ImageInfo>() {
            @Override
            public void onSubmit(String id, Object callerContext) {
            }

            @Override
            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {

                final Activity activity = activityRef.get();

                if(activity == null){
                    return;
                }

                if(shakeAnimator != null && shakeAnimator.isRunning()){
                    return;
                }

                // The drop and the sweep both last 8 s and are started back to back, so they run
                // together rather than one after the other.
                translationYAnimator = ObjectAnimator.ofFloat(view, "translationY", -maxHeight, 0);
                translationYAnimator.setDuration(1000 * 8);

                //左右平移
                translationXAnimator = ObjectAnimator.ofFloat(view, "translationX", 0, - moveLength ,0);
                translationXAnimator.setDuration(1000 * 8);

                //晃动
                float[] frames = new float[]{0, 0, 0, 0, 10, 0, -10, 0, 8, 0, -8, 0, 5, 0, -5, 0};
                // Built here but not started. It runs only once AnimatorEndListener sees the sweep
                // end, because the shake and the sweep both drive translationX.
                shakeAnimator = ObjectAnimator.ofFloat(view, "translationX", frames);
                shakeAnimator.setDuration(1000);
                shakeAnimator.setRepeatCount(ObjectAnimator.INFINITE);

                //平移之后，重新执行抖动

                translationXAnimator.addListener(new AnimatorEndListener(FenreriaManager.this));

                if(translationXAnimator != null){
                    translationXAnimator.start();
                }

                if(translationYAnimator != null){
                    translationYAnimator.start();
                }



                // The parachute becomes clickable only once the image has arrived.
                view.setOnClickListener(new ParachuteClickListener(FenreriaManager.this , activity));

                StatsHelper.asyncInsertStat(new FenreriaParachuteShow());

            }

            @Override
            public void onFailure(String id, Throwable throwable) {
            }

            @Override
            public void onRelease(String id) {

            }

            @Override
            public void onIntermediateImageSet(String id, ImageInfo imageInfo) {

            }

            @Override
            public void onIntermediateImageFailed(String id, Throwable throwable) {

            }
        });

        // Today is recorded as soon as the image load is requested, without waiting for the image,
        // so a failed load still goes through recordDay.
        final long today = getTodayIndex();

        // Only a clock within the first epoch day gives index 0; in that case a fresh mark
        // replaces the stored one and recordDay is not called.
        if(today == 0){
            AppSession.typeBConfig = new ContentDetailFenreriaShowMark();
        }else{
            AppSession.typeBConfig = AppSession.getTypeBConfig();
            AppSession.typeBConfig.recordDay(today);
        }

        // The record is stored under "fenreria.typeb.show".
        Preferences.putObject("fenreria.typeb.show", AppSession.typeBConfig);
    }

    public final void showPopup() {

        // Checked before the daily cap, so after one popup this instance never reaches the
        // AppSession lookup again.
        if (popupShown) {
            return;
        }

        // Uses the same two-per-day rule as the parachute, read from the popup's own mark.
        ContentDetailFenreriaShowMark typeCShowMark = AppSession.getTypeCConfig();

        //日期和次数
        final boolean cantShow = (getTodayIndex() == typeCShowMark.getMarkDay()) &&
                (typeCShowMark.getShowCount() >= 2);

        if (cantShow) {
            return;
        }

        if (view != null) {
            if (view.getVisibility() == View.VISIBLE) {
                return;
            }
        }

        final Activity activity = activityRef.get();

        if (activity == null) {
            return;
        }

        // Requires an icon like the other forms, although only the game URL is used below.
        if(game == null || TextUtils.isEmpty(game.getIcon())){
            return;
        }

        FrameLayout decorView = (FrameLayout) activity.getWindow().getDecorView().
                findViewById(android.R.id.content);

        // Inflated without a parent, then added to the content frame so that it fills the frame
        // both ways (-1 is MATCH_PARENT).
        view = LayoutInflater.from(activity).inflate(R.layout.layout_popup, null, false);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
        decorView.addView(view, params);

        TextView action = view.findViewById(R.id.action);
        ImageView close = view.findViewById(R.id.close_icon);
        // Opens the game URL, logs a click, and clears both the overlay and the AppSession values.
        // With no URL the tap does nothing and the popup stays.
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(game == null || TextUtils.isEmpty(game.getUrl())){
                    return;
                }

                AppUtils2.openUrl(activity ,"" , game.getUrl() ,true);

                StatsHelper.asyncInsertStat(new FenreriaPopupsClick());

                FenreriaManager.dismissAll(FenreriaManager.this);
            }
        });

        // Only removes the overlay; the session values and popupShown stay set, so the popup does
        // not return on this instance.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearView();
            }
        });

        // Recorded right after the view is attached, whereas the parachute records as soon as its
        // image load is requested.
        AppSession.setTypeCShow(getTodayIndex());

        popupShown = true;

        StatsHelper.asyncInsertStat(new FenreriaPopupsShow());

    }

}
