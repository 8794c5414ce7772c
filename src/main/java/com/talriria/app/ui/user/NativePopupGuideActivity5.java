/*
 * Shows a three-page new-user guide in a pager and, after its last page, a login panel with a
 * pulsing claim button, a bonus text taken from app settings and a one-second countdown. Page
 * changes and button clicks add stats events to a list, and the whole list is uploaded in one
 * batch when the activity is destroyed. Claiming without a login token starts a login screen for a
 * result, and a successful login opens a configured link and closes the guide. Every finish first
 * opens any pending deeplink from the app session and then writes an empty value to a preference
 * key.
 */
package com.talriria.app.ui.user;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.talriria.app.R;
import com.talriria.app.statsevent.newuserguide5.NewUserGuide5LoginCancle;
import com.talriria.app.statsevent.newuserguide5.NewUserGuide5Logined;
import com.talriria.app.statsevent.newuserguide5.NewUserGuide5page1Click;
import com.talriria.app.statsevent.newuserguide5.NewUserGuide5page2Click;
import com.talriria.app.statsevent.newuserguide5.NewUserGuide5page3Click;
import com.talriria.app.ui.adapter.MultifunctionFragmentPagerAdapter;
import com.talriria.app.ui.login.GroupLoginActivity;
import com.talriria.esaylog.BaseStat;
import com.talriria.esaylog.StatsEvent;
import com.talriria.esaylog.StatsHelper;
import com.safedk.android.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import app.user.AccountHelper;
import app.user.UserSession;
import app.util.AppSession;
import app.util.AppUtils2;
import app.details.video.ClickDispatcher;
import app.prefs.Preferences;

/**
 * Desc: 原生 new user 引导弹窗 --5
 */
public class NativePopupGuideActivity5 extends AppCompatActivity implements View.OnClickListener{

    /**
     * Number of guide pages; the adapter reports it as its count, and onClick only scrolls forward
     * while the current index is below it.
     */
    private static final int PAGE_COUNT = 3;
    /**
     * Index of the page now shown, updated on each page selection; it is compared with the new
     * position to tell forward moves from backward ones, and onClick uses it to choose between
     * scrolling on and showing the login panel.
     */
    private int mIndex;
    /**
     * Request code for the login screen; onActivityResult acts only on this code together with
     * RESULT_OK.
     */
    private static final int RQ_LOGIN = 100;

    private ViewPager guideViewPager;
    private View toLoginView;
    private TextView timeTv;
    private TextView coinTv;
    private View toGetTv;
    private TextView toGetNextTv;

    /**
     * Pulse animators for the claim button, created in showToLoginView and cancelled and cleared
     * in onDestroy.
     */
    private ObjectAnimator scaleX;
    private ObjectAnimator scaleY;

    /**
     * Set in onDestroy; the countdown checks it before drawing and inside each posted tick, so no
     * tick is drawn or scheduled after destruction.
     */
    private boolean mDestoryed;
    /**
     * Stats events in the order they happened; nothing is sent until onDestroy.
     */
    private List<BaseStat> reportData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_native_popup_guide5);
        reportData = new ArrayList<>();

        guideViewPager = findViewById(R.id.vp_guide);
        GuidePagerAdapter guidePagerAdapter = new GuidePagerAdapter(getSupportFragmentManager());
        guideViewPager.setAdapter(guidePagerAdapter);

        guideViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only a forward move records an event, for the page being left: going from 0 to 1
                // adds a page-1 event and going from 1 to 2 adds a page-2 event, while swiping
                // back adds nothing.
                if(position > mIndex){//向左滑
                    switch (mIndex){
                        case 0://上报
                            NewUserGuide5page1Click page1Click = new NewUserGuide5page1Click();
                            reportData.add(page1Click);
                            break;
                        case 1:
                            NewUserGuide5page2Click page2Click = new NewUserGuide5page2Click();
                            reportData.add(page2Click);
                            break;
                        case 2:
                            NewUserGuide5page3Click page3Click = new NewUserGuide5page3Click();
                            reportData.add(page3Click);
                            break;
                        default:
                            break;

                    }
                }
                // The update must come after the comparison above, otherwise the direction check
                // would compare the position with itself.
                mIndex = position;

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        toLoginView = findViewById(R.id.ll_newuser_guide5_login);
        timeTv = findViewById(R.id.tv_newuser_guide5_time);
        coinTv = findViewById(R.id.tv_newuser_guide5_login_getcoins);
        toGetTv = findViewById(R.id.tv_newuser_guide5_get);
        toGetNextTv = findViewById(R.id.tv_newuser_guide5_get_nexttime);


        // Only the two login-panel buttons are wired here; the pager's next button gets its
        // listener through each fragment.
        toGetTv.setOnClickListener(this);
        toGetNextTv.setOnClickListener(this);

        //初始化页面
        toLoginView.setVisibility(View.GONE);
        // The pager is shown first and the login panel stays hidden until showToLoginView swaps
        // them.
        guideViewPager.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mDestoryed = true;
        if(scaleX != null){
            scaleX.cancel();
            scaleX = null;
        }

        if(scaleY != null){
            scaleY.cancel();
            scaleY = null;
        }

        // All collected events go out in one asynchronous upload, and an empty list makes no
        // upload.
        if(reportData.size() > 0){
            StatsHelper.asyncUploadStats(reportData.toArray(new StatsEvent[reportData.size()]));
        }
    }

    @Override
    public void finish() {

        // Runs on every finish, both from the skip button and after a successful login, so a
        // pending deeplink is opened before the guide closes.
        String deeplink = AppSession.getAppsFlyerDeeplink();

        if(!TextUtils.isEmpty(deeplink)){
            AppUtils2.openUrl(this, "", deeplink, true);
            Preferences.putString("key.appsflyer.deeplink", "");
        }

        super.finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled or failed login is ignored and leaves the login panel open. On success the
        // configured logged-in link is opened when the settings and their native guide section
        // exist, and the guide finishes either way.
        if(requestCode == RQ_LOGIN && resultCode == RESULT_OK){
            //去登录按钮
            if (UserSession.getAppSettings() != null && UserSession.getAppSettings().getNewbieGuideNative() != null){
                AppUtils2.openUrl(this, null, UserSession.getAppSettings().getNewbieGuideNative().getLoginedLink(), false);
            }

            finish();
        }
    }

    /**
     * The empty body swallows back presses, so the guide can only be left through the skip button
     * or a successful login.
     */
    @Override
    public void onBackPressed() {
        //new user 引导显示期间屏蔽back
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){

            case R.id.tv_newuser_guide5_get://去获取奖励
                // A login screen is started only when no login token is stored; the logined event
                // is added in both cases, and the panel stays open until a login result arrives.
                if(TextUtils.isEmpty(AccountHelper.getLoginToken())){
                    startActivityForResultSafely(this, GroupLoginActivity.launchIntent(this, GroupLoginActivity.EntrySource.NEW_USER_GUIDE.paramValue), RQ_LOGIN);
                }

                NewUserGuide5Logined logined = new NewUserGuide5Logined();
                reportData.add(logined);
                break;
            // Records the cancel event and then finishes, which also runs the deeplink check in
            // finish.
            case R.id.tv_newuser_guide5_get_nexttime://下次再说

                NewUserGuide5LoginCancle loginCancle = new NewUserGuide5LoginCancle();
                reportData.add(loginCancle);
                finish();
                break;
            // On the last page (index 2) no page change follows, so this branch records the page-3
            // event itself and shows the login panel; on pages 0 and 1 it scrolls one page on and
            // the page listener records the event.
            case R.id.tv_next_uset_guide://下一页
                if(mIndex == 2){
                    showToLoginView();
                    NewUserGuide5page3Click page3Click = new NewUserGuide5page3Click();
                    reportData.add(page3Click);
                }else {
                    if(mIndex < PAGE_COUNT){
                        guideViewPager.setCurrentItem(mIndex + 1, true);
                    }
                }
                    break;

        }
    }

    // Logs the call and starts the activity only when an intent is given
    public static void startActivityForResultSafely(ComponentActivity activity, Intent intent, int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/activity/ComponentActivity;->startActivityForResult(Landroid/content/Intent;I)V");
        // With a null intent nothing starts, so onActivityResult is never called for this request.
        if (intent == null) {
            return;
        }
        activity.startActivityForResult(intent, requestCode);
    }

    private void showToLoginView(){
        guideViewPager.setVisibility(View.GONE);
        toLoginView.setVisibility(View.VISIBLE);

        //根据配置数据动态展示
        if (UserSession.getAppSettings() != null && UserSession.getAppSettings().getNewbieGuideNative() != null) {
            coinTv.setText(UserSession.getAppSettings().getNewbieGuideNative().getBonusValueText());
        }

        // Both axes scale 1 to 0.85 to 1 over 800 ms and repeat without end, which makes the
        // button pulse until onDestroy cancels them.
        scaleX = ObjectAnimator.ofFloat(toGetTv,"scaleX",1f,0.85f,1f);
        scaleY = ObjectAnimator.ofFloat(toGetTv,"scaleY",1f,0.85f,1f);
        android.support.v4.media.u52a.ؠ(scaleX);
        scaleX.setRepeatCount(ValueAnimator.INFINITE);
        scaleX.setDuration(800);
        scaleY.setRepeatCount(ValueAnimator.INFINITE);
        scaleY.setDuration(800);
        android.support.v4.media.u52a.ؠ(scaleY);
        scaleX.start();
        scaleY.start();

        // 24*3600 - 1 = 86399 seconds, so the display starts at 23:59:59.
        showtimeView(24*3600 - 1);//倒计时
    }

    private void showtimeView(int seconds){
        if(mDestoryed){
            return;
        }

        // Worked example for 86399: hour = 86399/3600 = 23, second = 86399 % 60 = 59, minute =
        // (86399 % 3600)/60 = 3599/60 = 59.
        int hour = seconds/3600;//hour;
        String hourStr = hour < 10 ? android.support.v4.media.u528_2.Ԭ("0", hour) : String.valueOf(hour);
        int secondsStr = seconds%60;
        String seconds1 = secondsStr < 10 ? android.support.v4.media.u528_2.Ԭ("0", secondsStr) : String.valueOf(secondsStr);
        int minite = (seconds%3600)/60;//minite
        String miniteStr = minite < 10 ? android.support.v4.media.u528_2.Ԭ("0", minite) : String.valueOf(minite);

        timeTv.setText(android.support.v4.media.u37f_2.Ԯ(hourStr, ":", miniteStr, ":", seconds1));

        // Each tick posts the next one a second later on the text view with one second fewer, so
        // the display counts down once per second until the activity is destroyed.
        timeTv.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(mDestoryed){
                    return;
                }
                showtimeView(seconds - 1);
            }
        }, 1000);


    }

    /**
     * Supplies one guide fragment per position for the PAGE_COUNT pages.
     */
    public class GuidePagerAdapter extends MultifunctionFragmentPagerAdapter {

        public GuidePagerAdapter(@NonNull FragmentManager fm) {
            super(fm);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {

            NewUserGuideFragment fragment = NewUserGuideFragment.newInstance(position);
            // The listener must be set here, before the fragment's view exists, because the
            // fragment attaches it to its next button only in onViewCreated.
            fragment.setOnClickListener(new ClickDispatcher(NativePopupGuideActivity5.this, 1));
            return fragment;
        }

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }
    }
}
