/*
 * Runs the app's main screen, a bottom tab bar whose buttons switch between tab fragments, showing
 * one fragment and hiding the rest. The tab list comes from the server config, or a two-tab
 * default when it has none; updataTabs rebuilds it on every resume and on each ServerConfigEvent,
 * then hands off to selectTab. selectTab commits the fragment change, recolors the buttons and
 * decides whether the floating interactive ad and the first popup appear. mTabFragments and
 * currentShowTab are the state these paths share. The activity also requests ads and popups on
 * resume and runs a pulsing read-guide overlay for the home feed.
 */
package com.talriria.app;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.talriria.app.eventmanager.eventbus.ServerConfigEvent;
import com.talriria.app.eventmanager.eventbus.UserBeanEvent;
import com.talriria.app.net.bean.ServerConfig.PageHomeTab;
import com.talriria.app.net.bean.ad.SspAdvertCfg;
import com.talriria.app.offwall.OfferWallManager;
import com.talriria.app.statsevent.MainTabClickStat;
import com.talriria.app.statsevent.guidefirstread.GuideFRHomeFeedsClick;
import com.talriria.app.statsevent.guidefirstread.GuideFRHomeFeedsShow;
import com.talriria.app.ui.BaseActivity;
import com.talriria.app.ui.BaseContentFragment;
import com.talriria.app.ui.main.BaseTabFragment;
import com.talriria.app.ui.main.HomePageFragment;
import com.talriria.app.ui.main.MainWebTabFragment;
import com.talriria.app.ui.main.OffwallTabFragment;
import com.talriria.app.ui.main.PersonalPageFragment;
import com.talriria.app.ui.main.ShortVideoTabFragment;
import com.talriria.app.ui.user.NativePopupGuideActivity4;
import com.talriria.app.ui.user.NativePopupGuideActivity5;
import com.talriria.esaylog.StatsHelper;
import com.talriria.sharpuser.bean.RegisterData;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.gson.Gson;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import app.adloader.RewardedVideoManager;

import app.ads.manager.InterstitialAdManager;

import app.callback.ResultCallback;

import app.config.CallbackAdapter;
import app.config.CancelableCall;
import app.config.GsonResponseParser;

import ad.cpi.CpiAdManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.facebook.drawee.generic.GenericDraweeHierarchy;

import http.HttpClient;

import imageloader.ControllerFactory;

import app.fenreria.ui.FirstPopupManager;
import app.fenreria.ui.InteractiveAdManager;
import app.fenreria.ui.InteractiveAdRequestCallback;
import app.fenreria.ui.ServerConfigLoader;
import app.fenreria.ui.UserRegisterManager;

import pipeline.ControllerBuilder;

import app.prefs.Preferences;

import app.signing.SignedRequest;

import app.ui.common.IconTitleView;
import app.ui.common.PopupController;
import app.ui.common.WebPopupController;

import app.user.AccountHelper;
import app.user.UserSession;

import app.util.AppSession;
import app.util.AppUtils;
import app.util.AppUtils2;

public class MainActivity extends BaseActivity {

    /**
     * Actions read in onNewIntent: ACTION_SEL_TAB picks a tab by index or identifier, and
     * ACTION_SHOW_PERSONAL picks the personal tab.
     */
    public static final String ACTION_SEL_TAB = "talriria.action.sel_tab";
    public static final String ACTION_SHOW_PERSONAL = "talriria.action.show_personal";
    /**
     * Extras of an ACTION_SEL_TAB intent. The index is used first when it is in range; otherwise
     * the name is matched against tab identifiers. A nonzero guide flag asks the home fragment for
     * its content guide.
     */
    public static final String EXTRA_TAB_NAME = "extra.tab";
    public static final String EXTRA_TAB_INDEX = "extra.tab_index";
    public static final String EXTRA_SHOW_GUIDE = "extra.show_guide";

    private static final String TAG = "MainActivity_Tab";

    /**
     * Tab fragments keyed by tab identifier. The same string is the fragment's tag in the
     * FragmentManager, so findFragmentByTag and this map must use identical keys.
     */
    private HashMap<String, BaseTabFragment> mTabFragments;

    /**
     * Tab now shown. It is null until the first forced selectTab, and saved and restored under
     * "currenttab" so a rebuilt activity keeps its selection.
     */
    private PageHomeTab currentShowTab;

    private LinearLayout bottomBtC;
    private View bottomDivider;
    /**
     * Time of the last back press, in milliseconds. Two presses less than 2000 ms apart exit the
     * activity.
     */
    private long mLastClickBackTime = 0L;
    /**
     * Set on the first window focus, so ad config and ad preloads run once per activity instance.
     */
    private boolean firstFocused = false;

    /**
     * Overlay over the tab bar with a no-op click listener. While it is visible it swallows taps
     * meant for the tab buttons.
     */
    private View tabBarMask;
    private ConstraintLayout homePageGuide;
    private View guideHeadView;
    private View guideTransparentView;
    private View guideBottomView;
    private ImageView guideIcon;
    /**
     * Kept as fields so closeContentReadGuide can cancel the endless pulse animation and release
     * the animators.
     */
    private ObjectAnimator guideIconScaleX;
    private ObjectAnimator guideIconScaleY;
    /**
     * Tabs in display order. It stays null until the first updataTabs in onResume, and onNewIntent
     * ignores intents until then.
     */
    private PageHomeTab[] pageHomeTabs;
    /**
     * Buttons in reverse order of pageHomeTabs, because updataTabs builds them from the last tab
     * to the first.
     */
    private List<IconTitleView> mainTabButtons;
    /**
     * @return 是否展示插屏广告
     */
    private boolean canShowInterAdFloat() {
        // Returns true only on the recommend tab while the read guide is hidden, or on the
        // short-video tab. Any other tab type, or no current tab, gives false.
        if (currentShowTab == null){
            return false;
        }
        if (currentShowTab.getType() == PageHomeTab.HomeTabType.RECOMMEND){
            return !isShowGuide();
        } else if (currentShowTab.getType() == PageHomeTab.HomeTabType.SHORT_VIDEO){
            return true;
        }
        return false;
    }

    /**
     * Returns a new fragment for the tab's type, or null for any other type. Callers skip null, so
     * such a tab gets neither a fragment nor a button.
     */
    private BaseTabFragment createFragment(PageHomeTab tab) {
        switch (tab.getType()) {
            case RECOMMEND:
                //首页新闻
                return new HomePageFragment();
            case PERSONAL:
                return new PersonalPageFragment();
            case SHORT_VIDEO:
                return new ShortVideoTabFragment();
            case OFFWALL:
                return new OffwallTabFragment();
            case WEB:
                // A web tab receives its PageHomeTab both through newInstance and by direct
                // assignment to mTab.
                MainWebTabFragment webFragment = MainWebTabFragment.newInstance(tab);
                webFragment.mTab = tab;
                return webFragment;
            default:
                return null;
        }
    }

    /**
     * Posts a request to the SSP host. The parser reads the "ssp_advert_cfg" field into
     * SspAdvertCfg. On success the config is cached in preferences and AppSession, and the CPI ad
     * manager is configured from it. Errors and completion are ignored.
     */
    private void fetchAdConfig() {
        ResultCallback callback = new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                SspAdvertCfg cfg = (SspAdvertCfg) data;
                Preferences.putObject("ad_config", cfg);
                AppSession.sspAdvertConfig = cfg;
                CpiAdManager cpiAdManager = CpiAdManager.getInstance();
                SspAdvertCfg.CpiExt cpiExt = cfg.getCpiExt();
                // The CPI part is serialized before the null check, so a missing part is stored as
                // Gson's JSON "null".
                Preferences.putString("ad.cpi_config", new Gson().toJson(cpiExt));
                if (cpiExt != null) {
                    cpiAdManager.validMinutes = cpiExt.getLiveTime();
                    cpiAdManager.pollMinutes = cpiExt.getPolling();
                    // The server sends these flags as ints. Only 1 turns a feature on; any other
                    // value, 0 included, turns it off.
                    cpiAdManager.needDialog = cpiExt.getIsPop() == 1;
                    cpiAdManager.needPoll = cpiExt.getIsOpen() == 1;
                    cpiAdManager.cpiExt = cpiExt;
                    // Polling starts only when CpiAdManager already holds CPI data. With an empty
                    // list the timings are stored but nothing polls.
                    if (cpiAdManager.loadCpiData().size() != 0) {
                        cpiAdManager.startPolling();
                    }
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {

            }

            @Override
            public void onComplete() {

            }
        };
        String url = "https://" + AccountHelper.getSspHost2() + "/xb_sdk_integration";
        String body = new app.api.RequestParams(url).toJson().toString();
        HttpClient.post(url, body, new GsonResponseParser<>(SspAdvertCfg.class, new String[]{"ssp_advert_cfg"}), callback);
    }

    /**
     * Linear search by identifier. It returns null for a missing or empty tab list or when nothing
     * matches. TextUtils.equals treats two nulls as equal, so a null identifier matches a tab
     * whose identifier is also null.
     */
    private PageHomeTab findTabInTabs(String identifier){
        if (pageHomeTabs == null || pageHomeTabs.length < 1){
            return null;
        }
        for(PageHomeTab pageHomeTab : pageHomeTabs){
            if (TextUtils.equals(pageHomeTab.getIdentifier(), identifier)){
                return pageHomeTab;
            }
        }
        return null;
    }

    /**
     * False when no tab is shown yet.
     */
    private boolean isShortVideoTab(){
        if (currentShowTab == null){
            return false;
        }
        return currentShowTab.getType() == PageHomeTab.HomeTabType.SHORT_VIDEO;
    }

    /**
     * Builds an ACTION_SEL_TAB intent for onNewIntent. Pass a negative tabIndex to select by
     * tabName instead, and a nonzero showGuide to open the content guide when the chosen tab is
     * the recommend tab.
     */
    public static Intent launcherSelTabIntent(Context context, String tabName, int tabIndex, int showGuide) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setAction(ACTION_SEL_TAB);
        intent.putExtra(EXTRA_TAB_NAME, tabName);
        intent.putExtra(EXTRA_TAB_INDEX, tabIndex);
        intent.putExtra(EXTRA_SHOW_GUIDE, showGuide);
        return intent;
    }

    /**
     * Walks the bar's children in order and stops at the first child that is not an IconTitleView.
     */
    private void refreshTabButton() {
        int child = 0;
        while (child < bottomBtC.getChildCount() && bottomBtC.getChildAt(child) instanceof IconTitleView) {
            IconTitleView button = (IconTitleView) bottomBtC.getChildAt(child);
            PageHomeTab buttonTab = (PageHomeTab) button.getTag();
            // Stays -1 when no BaseTabFragment is registered under the button's tag, so the button
            // then gets -1 as its icon.
            int btOffIcon = -1;
            int btBlackOffIcon = -1;
            int btOnIcon = -1;
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(buttonTab.getIdentifier());
            if (fragment instanceof BaseTabFragment) {
                BaseTabFragment tabFragment = (BaseTabFragment) fragment;
                btOffIcon = tabFragment.getTabButtonOffDefaultSrc();
                btBlackOffIcon = tabFragment.getTabButtonBlackOffDefaultSrc();
                btOnIcon = tabFragment.getTabButtonOnDefaultSrc();
            }
            // Requires currentShowTab to be non-null. The selected button gets the "on" icon; the
            // others get the dark-bar "off" icon on the short-video tab and the normal "off" icon
            // everywhere else.
            if (buttonTab.getIdentifier().equals(currentShowTab.getIdentifier())) {
                button.setIconUri(btOnIcon);
                button.setTitleColor(getResources().getColor(R.color.selected_tab_title));
            } else {
                if (currentShowTab.getType() == PageHomeTab.HomeTabType.SHORT_VIDEO){
                    button.setIconUri(btBlackOffIcon);
                }else {
                    button.setIconUri(btOffIcon);
                }
                button.setTitleColor(getResources().getColor(R.color.normal_tab_title));
            }
            child++;
        }
    }

    /**
     * Switches to a tab. Unless forced, it does nothing when the tab is already shown, and in that
     * case currentShowTab must be non-null. Any fragment missing from the FragmentManager is
     * added, either from the map or newly created. The tab's fragment is then shown and all others
     * hidden. Last, it updates the buttons, the floating ad, the bar colors and the popup
     * scheduling.
     */
    private void selectTab(final PageHomeTab tab, boolean forceToSelect) {
        if (!forceToSelect && tab.getIdentifier().equals(currentShowTab.getIdentifier())) {
            return;
        }
        Fragment currentShowFragment = getSupportFragmentManager().findFragmentByTag(tab.getIdentifier());
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentShowFragment == null) {
            // The map can hold a fragment the manager has lost, such as one removed by an earlier
            // transaction. It is re-added under the same tag rather than re-created.
            if (mTabFragments.get(tab.getIdentifier()) == null) {
                BaseTabFragment btf = createFragment(tab);
                if (btf != null) {
                    transaction.add(R.id.mainframe, btf, tab.getIdentifier());
                    mTabFragments.put(tab.getIdentifier(), btf);
                }
            } else {
                transaction.add(R.id.mainframe, mTabFragments.get(tab.getIdentifier()), tab.getIdentifier());
            }
        }
        for (String flagName : mTabFragments.keySet()) {
            if (mTabFragments.get(flagName) != null) {
                if (TextUtils.equals(flagName, tab.getIdentifier())) {
                    transaction.show(mTabFragments.get(flagName));
                    // currentShowTab changes only when the target has a map entry. If
                    // createFragment returned null, the previous tab stays current while every
                    // fragment in the map is hidden.
                    currentShowTab = tab;
                    mTabFragments.get(flagName).setSelected(true);
                } else {
                    transaction.hide(mTabFragments.get(flagName));
                    mTabFragments.get(flagName).setSelected(false);
                }
            }
        }
        transaction.commitAllowingStateLoss();
        refreshTabButton();

        // The floating ad follows the new tab: it is attached on tabs that allow it and hidden on
        // all others.
        if (canShowInterAdFloat()) {
            InteractiveAdManager.getInstance().attach(MainActivity.this);
        } else {
            InteractiveAdManager.getInstance().hide();
        }
        // The short-video tab uses a black bar and status bar with no divider; every other tab
        // uses white with the divider.
        if (isShortVideoTab()){
            bottomBtC.setBackgroundColor(getResources().getColor(R.color.black));
            bottomDivider.setVisibility(View.GONE);
            setStatusBarColor(R.color.black);
        }else {
            bottomBtC.setBackgroundColor(getResources().getColor(R.color.white));
            bottomDivider.setVisibility(View.VISIBLE);
            setStatusBarColor(R.color.white);
        }
        FirstPopupManager firstPopupManager = FirstPopupManager.getInstance();
        String tabId = getCurrentTab() == null ? null : getCurrentTab().getIdentifier();
        // If a popup is already loaded but not displayed, it is scheduled for this tab. If none is
        // loaded, one is requested with the SWITCH action. A popup that is already on screen is
        // left alone.
        if (firstPopupManager.popupBean != null) {
            if (firstPopupManager.popupDialog == null) {
                firstPopupManager.scheduleShow(tabId);
            }
        } else {
            firstPopupManager.requestPopup(PopupController.PopupAction.SWITCH, tabId);
        }
    }

    /**
     * Cancels and clears both animators, so a second call is harmless. It then hides the overlay
     * and re-attaches the floating ad without checking canShowInterAdFloat. onDestroy also calls
     * it.
     */
    public void closeContentReadGuide() {
        if (guideIconScaleX != null) {
            guideIconScaleX.cancel();
            guideIconScaleX = null;
        }

        if (guideIconScaleY != null) {
            guideIconScaleY.cancel();
            guideIconScaleY = null;
        }

        homePageGuide.setVisibility(View.GONE);
        InteractiveAdManager.getInstance().attach(MainActivity.this);
    }

    /**
     * Preloads rewarded-video placements and an interstitial. onWindowFocusChanged calls it once,
     * on the first focus.
     */
    public void excuteConfigTask() {
        RewardedVideoManager.getInstance().loadPlacements(true);
        InterstitialAdManager.getInstance().loadInterstitial(true);
    }

    @Nullable
    public PageHomeTab getCurrentTab() {
        return currentShowTab;
    }

    /**
     * The guide counts as shown exactly while its overlay is visible. canShowInterAdFloat depends
     * on this to keep the ad off the guide.
     */
    public boolean isShowGuide() {
        return homePageGuide.getVisibility() == View.VISIBLE;
    }


    @Override
    public void onBackPressed() {
        // Example: a press at t=10000 shows the toast and records 10000. A press at 11500 is 1500
        // ms later, under 2000, so the activity finishes. A press at 12500 instead shows the toast
        // again and restarts the window. super is never called, so back never takes its default
        // route.
        if (System.currentTimeMillis() - mLastClickBackTime < 2000) {
            this.finish();
        } else {
            Toast.makeText(this, R.string.text_exit_toast, Toast.LENGTH_SHORT).show();
        }
        mLastClickBackTime = System.currentTimeMillis();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        bottomBtC = findViewById(R.id.bottom_bt_c);
        bottomDivider = findViewById(R.id.bottom_divider);
        homePageGuide = findViewById(R.id.home_page_guide);
        guideHeadView = findViewById(R.id.guide_head_v);
        guideTransparentView = findViewById(R.id.guide_transparent_v);
        guideBottomView = findViewById(R.id.guide_bottom_v);
        guideIcon = findViewById(R.id.guide_icon);
        // The guide overlay and the tab mask start hidden. Tabs are not built here; onResume
        // builds them through updataTabs.
        homePageGuide.setVisibility(View.GONE);
        tabBarMask = findViewById(R.id.tab_bar_mask);
        // The empty listener makes the mask consume clicks so they do not reach the tab buttons
        // below it.
        tabBarMask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //不用处理
            }
        });
        tabBarMask.setVisibility(View.GONE);
        mTabFragments = new HashMap<>();

        if (savedInstanceState != null) {
            // A restored tab is kept by updataTabs if it still exists in the new tab list.
            currentShowTab = savedInstanceState.getParcelable("currenttab");
        }

        boolean dialogShow = false;

        UserRegisterManager userRegisterManager = UserRegisterManager.getInstance();
        // Only outside review mode, and only while the register manager's retry flag is set. The
        // native guide's type string chooses the v4 activity, which is passed the bonus value, or
        // the v5 activity. Clearing the flag stops the guide from opening again on the next
        // create.
        if (!AccountHelper.isReviewing()) {
            if (userRegisterManager.retrying) {
                //检查关闭open app时native弹窗的开关，如果打开则展示安装校验弹窗
                if (UserSession.getAppSettings() != null &&
                        UserSession.getAppSettings().getNewbieGuideNative() != null &&
                        "newbie_guide_v4".equals(UserSession.getAppSettings().getNewbieGuideNative().getType())) {
                    startActivity(NativePopupGuideActivity4.createIntent(MainActivity.this, UserSession.getAppSettings().getNewbieGuideNative().getBonusValue()));
                    userRegisterManager.retrying = false;
                    dialogShow = true;
                } else if (UserSession.getAppSettings() != null &&
                        UserSession.getAppSettings().getNewbieGuideNative() != null &&
                        "newbie_guide_v5".equals(UserSession.getAppSettings().getNewbieGuideNative().getType())) {
                    startActivity(new Intent(MainActivity.this, NativePopupGuideActivity5.class));
                    userRegisterManager.retrying = false;
                    dialogShow = true;
                }
            }
        }


        // A pending deeplink is opened only when no guide activity was started. Its preference is
        // then set to empty so it opens once.
        if (!dialogShow) {
            String deeplink = AppSession.getAppsFlyerDeeplink();
            if (!TextUtils.isEmpty(deeplink)) {
                AppUtils2.openUrl(this, "", deeplink, true);
                Preferences.putString("key.appsflyer.deeplink", "");
            }
        }
        // The check avoids registering twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        // Releases the ad manager and the popup's web view and clears the popup's activity
        // reference so it stops using this activity. It also stops the guide animations.
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        InteractiveAdManager.getInstance().release();
        FirstPopupManager firstPopupManager = FirstPopupManager.getInstance();
        // A popup dialog held by the manager is assumed to be a WebPopupController; the cast fails
        // for any other type.
        if (firstPopupManager.popupDialog != null) {
            ((WebPopupController) firstPopupManager.popupDialog).releaseWebView();
        }
        firstPopupManager.activityRef = null;
        closeContentReadGuide();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    @SuppressLint("MissingSuperCall")
    public void onNewIntent(Intent intent) {
        // Ignored until updataTabs has built the tab list.
        String action = intent.getAction();
        if (pageHomeTabs == null) return;
        if (TextUtils.equals(action, ACTION_SHOW_PERSONAL)) {
            // Every personal tab is selected in turn, so with several of them the last one ends up
            // shown.
            for (PageHomeTab item : pageHomeTabs) {
                if (item.getType().equals(PageHomeTab.HomeTabType.PERSONAL)) {
                    selectTab(item, true);
                }
            }
        } else if (TextUtils.equals(action, ACTION_SEL_TAB)) {
            String tabName = intent.getStringExtra(EXTRA_TAB_NAME);
            int tabIndex = intent.getIntExtra(EXTRA_TAB_INDEX, -1);
            PageHomeTab[] tabs = pageHomeTabs;
            int size = tabs.length;
            // Example: with tabs [recommend, personal], index 1 selects personal directly. Index 5
            // is out of range, so the first tab whose identifier equals the name extra is
            // selected. If nothing matches, nothing changes.
            if (tabIndex >= 0 && tabIndex < size) {
                selectTab(tabs[tabIndex], true);
                if (pageHomeTabs[tabIndex].getType() == PageHomeTab.HomeTabType.RECOMMEND) {
                    toShowContentGuide(intent);
                }
            } else {
                int i;
                for (i = 0; i < size; i++) {
                    if (pageHomeTabs[i].getIdentifier().equals(tabName)) {
                        selectTab(pageHomeTabs[i], true);
                        if (pageHomeTabs[i].getType() == PageHomeTab.HomeTabType.RECOMMEND) {
                            toShowContentGuide(intent);
                        }
                        return;
                    }
                }
            }
        }
    }

    private void toShowContentGuide(Intent intent) {
        // Does nothing unless the guide extra is nonzero. It forwards to the first
        // HomePageFragment found in the map, in HashMap iteration order.
        int showGuide = intent.getIntExtra(EXTRA_SHOW_GUIDE, 0);
        if (showGuide != 0 && mTabFragments != null) {
            for (BaseTabFragment channelFragment : mTabFragments.values()) {
                if (channelFragment instanceof HomePageFragment) {
                    ((HomePageFragment) channelFragment).toShowContentGuide();
                    return;
                }
            }
        }
    }

    @Override
    public void onPause() {
        // Drops any pending popup show so no popup appears while the activity is paused. onResume
        // schedules or requests it again.
        super.onPause();
        FirstPopupManager firstPopupManager = FirstPopupManager.getInstance();
        firstPopupManager.handler.removeCallbacks(firstPopupManager.showRunnable);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the tabs on every resume, so server config changes made while the activity was
        // stopped are applied here.
        updataTabs();

        InteractiveAdManager interactiveAdManager = InteractiveAdManager.getInstance();
        // Evaluated after updataTabs has selected a tab. The callback receives it to decide
        // whether a fetched ad is shown straight away.
        boolean b = canShowInterAdFloat();
        interactiveAdManager.activityRef = new WeakReference<>(this);
        // Requests only outside review mode, when no ad is cached and no request is in flight, and
        // when the app settings carry the Fenreria config. Storing the call on the manager marks a
        // request as in flight, so later resumes do not repeat it.
        if (!AccountHelper.isReviewing() && interactiveAdManager.adBean == null && interactiveAdManager.request == null
                && UserSession.getAppSettings() != null && UserSession.getAppSettings().getFenreriaConfig() != null) {
            RegisterData.FenreriaConfig fenreriaConfig = UserSession.getAppSettings().getFenreriaConfig();
            SignedRequest request = new SignedRequest(fenreriaConfig.getHost(), "/api/ig/widget/topnews/fill",
                    fenreriaConfig.getKey(), fenreriaConfig.getSecret());
            // A non-numeric user id is reported as 0; for example "abc" gives 0. The finally block
            // fills in the parameters and sends the request whether or not parsing succeeded.
            long userId = 0L;
            try {
                userId = Long.parseLong(AccountHelper.getUserId());
            } catch (NumberFormatException e) {
                //非数字的用户id按0上报
            } finally {
                request.params.put("publisher", fenreriaConfig.getPublisher());
                request.params.put("widgetId", fenreriaConfig.getWidgetid());
                request.params.put("os", "android");
                request.params.put("language", AppSession.extra5);
                request.params.put("advertiserId", AppSession.getGoogleAdId());
                request.params.put("userId", userId);
                request.params.put("flavor", "speedversion");
                request.params.put("version", "1.0.61");
                request.params.put("position", "articleTop");
                request.params.put("reviewing", AccountHelper.isReviewing());
                request.params.put("country", AccountHelper.getUserCountryCode());
                CancelableCall call = SignedRequest.buildRequest(request);
                interactiveAdManager.request = call;
                call.requestCall.execute(new CallbackAdapter(call, new InteractiveAdRequestCallback(interactiveAdManager, b)));
            }
        }
        // Same popup logic as selectTab, except that a missing popup is requested with the APPEAR
        // action. The manager is handed this activity first so it can show the popup here.
        FirstPopupManager firstPopupManager = FirstPopupManager.getInstance();
        String tabId = getCurrentTab() == null ? null : getCurrentTab().getIdentifier();
        firstPopupManager.activityRef = new WeakReference<>(this);
        if (firstPopupManager.popupBean != null) {
            if (firstPopupManager.popupDialog == null) {
                firstPopupManager.scheduleShow(tabId);
            }
        } else {
            firstPopupManager.requestPopup(PopupController.PopupAction.APPEAR, tabId);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate so the same tab is reselected after recreation.
        outState.putParcelable("currenttab", currentShowTab);
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Forwards the trim level to each tab fragment so each one can free its own caches.
        if (mTabFragments != null) {
            for (BaseTabFragment btf : mTabFragments.values()) {
                btf.onTrimMemory(level);
            }
        }


    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The ad config and ad preloads run on the first focus gain only; later focus changes just
        // keep the flag set.
        if (hasFocus) {
            if (!firstFocused) {
                fetchAdConfig();
                excuteConfigTask();
            }
            firstFocused = true;
        }
    }

    public void refreshComplete() {
        // Stops the spinning refresh icon on recommend buttons, which the button's click listener
        // starts when the feed refreshes. Does nothing before the buttons exist.
        if (mainTabButtons == null || mainTabButtons.size() < 1) {
            return;
        }
        for (IconTitleView item : mainTabButtons) {
            PageHomeTab tab = (PageHomeTab) item.getTag();
            if (tab != null && tab.getType().equals(PageHomeTab.HomeTabType.RECOMMEND)) {
                if (item.rotateAnimation != null) {
                    item.rotateAnimation.cancel();
                    item.rotateAnimation = null;
                }
                item.icon.clearAnimation();
            }
        }
    }

    public void showContentReadGuide(int overHeight, int headWidth, final BaseContentFragment.ReadGuideCallback callback) {
        // Sizes below 1 are ignored. The floating ad is hidden before the tab check, so on a tab
        // other than recommend it stays hidden even though no guide is shown.
        if (overHeight < 1 || headWidth < 1) {
            return;
        }
        InteractiveAdManager.getInstance().hide();
        PageHomeTab tab = getCurrentTab();
        if (tab != null && tab.getType() == PageHomeTab.HomeTabType.RECOMMEND) {
            homePageGuide.setVisibility(View.VISIBLE);
            // The head view covers overHeight pixels. The transparent view, sized to headWidth, is
            // the clickable window over the feed.
            guideHeadView.getLayoutParams().height = overHeight;
            guideTransparentView.getLayoutParams().height = headWidth;
            ((ConstraintLayout.LayoutParams) guideIcon.getLayoutParams()).topMargin = headWidth - AppUtils.dpToPx(this, 54f);
            // Each animator pulses the icon from scale 1 to 1.3 and back every 1300 ms, repeating
            // until closeContentReadGuide cancels it.
            guideIconScaleX = ObjectAnimator.ofFloat(guideIcon, "scaleX", 1, 1.3f, 1);
            guideIconScaleY = ObjectAnimator.ofFloat(guideIcon, "scaleY", 1, 1.3f, 1);
            android.support.v4.media.u52a.ؠ(guideIconScaleX);
            guideIconScaleX.setRepeatCount(ObjectAnimator.INFINITE);
            guideIconScaleX.setDuration(1300);
            guideIconScaleY.setRepeatCount(ObjectAnimator.INFINITE);
            guideIconScaleY.setDuration(1300);
            android.support.v4.media.u52a.ؠ(guideIconScaleY);
            guideIconScaleX.start();
            guideIconScaleY.start();
            // One listener serves all three views. Only taps on the transparent window fire the
            // callback and the click stat; taps on the head and bottom views are consumed without
            // effect.
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getId() == R.id.guide_transparent_v) {
                        callback.onGuideClick();
                        StatsHelper.asyncInsertStat(new GuideFRHomeFeedsClick());
                    }
                }
            };
            guideHeadView.setOnClickListener(listener);
            guideBottomView.setOnClickListener(listener);
            guideTransparentView.setOnClickListener(listener);
            // Records a show stat each time the overlay opens.
            StatsHelper.asyncInsertStat(new GuideFRHomeFeedsShow());
        }
    }

    public void showTabBarMask(boolean show) {
        // With a web tab current, the mask is shown at once. Otherwise the first web tab is
        // selected and then the mask is shown. With no web tab, or no current tab, the mask stays
        // hidden.
        if (show) {
            if (currentShowTab != null) {
                if (PageHomeTab.HomeTabType.WEB == currentShowTab.getType()) {                  //如果当前是web页面，则直接显示
                    tabBarMask.setVisibility(View.VISIBLE);
                } else {
                    for (PageHomeTab item : pageHomeTabs) {
                        if (item.getType() == PageHomeTab.HomeTabType.WEB) {                   //如果当前显示的不是web页面，则跳转然后再显示
                            selectTab(item, false);
                            tabBarMask.setVisibility(View.VISIBLE);
                            return;
                        }
                    }
                }
            }
        } else {
            tabBarMask.setVisibility(View.GONE);
        }
    }


    private void updataTabs() {
        ServerConfigLoader mConfigLoader = ServerConfigLoader.getInstance();
        // Falls back to a recommend tab and a personal tab when the config, its tab array, or its
        // length is missing or empty.
        if (mConfigLoader.serverConfig == null || mConfigLoader.serverConfig.getPageHomeTabs() == null || mConfigLoader.serverConfig.getPageHomeTabs().length <= 0) {
            //显示默认的tabs
            PageHomeTab homeTab = new PageHomeTab(PageHomeTab.HomeTabType.RECOMMEND, null);
            homeTab.setIcon("res://" + com.talriria.app.MyApplication.getInstance().getPackageName() + "/" + R.mipmap.bottom_bt_home_off);
            homeTab.setIconSelected("res://" + com.talriria.app.MyApplication.getInstance().getPackageName() + "/" + R.mipmap.bottom_bt_home_selected);
            PageHomeTab myTab = new PageHomeTab(PageHomeTab.HomeTabType.PERSONAL, null);
            myTab.setIcon("res://" + com.talriria.app.MyApplication.getInstance().getPackageName() + "/" + R.mipmap.bottom_bt_news_off);
            myTab.setIconSelected("res://" + com.talriria.app.MyApplication.getInstance().getPackageName() + "/" + R.mipmap.bottom_bt_news_on);
            pageHomeTabs = new PageHomeTab[]{homeTab, myTab};
        } else {
            pageHomeTabs = mConfigLoader.serverConfig.getPageHomeTabs();
        }
        // All buttons are removed and rebuilt below. Fragments are kept where possible.
        bottomBtC.removeAllViews();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        //删除fragment
        ArrayList<String> needDeletes = new ArrayList<>();
        // Fragments whose identifier has left the tab list are removed in the transaction. Their
        // keys are collected first because removing map entries while iterating keySet would throw
        // ConcurrentModificationException.
        for (String key : mTabFragments.keySet()) {
            if (findTabInTabs(key) == null) {
                if (mTabFragments.get(key) != null) {
                    transaction.remove(mTabFragments.get(key));
                }
                needDeletes.add(key);
            }
        }

        //删除标签
        for (String needDelete : needDeletes) {
            mTabFragments.remove(needDelete);
        }

        //重绘标签
        mainTabButtons = new ArrayList<>();
        PageHomeTab tabAdd = null;
        Fragment currentFragment;
        // Runs from the last tab to the first, so tabAdd ends as the lowest-index tab whose
        // fragment was newly created here.
        for (int i = this.pageHomeTabs.length - 1; i >= 0; i--) {
            final PageHomeTab tab = this.pageHomeTabs[i];
            currentFragment = getSupportFragmentManager().findFragmentByTag(tab.getIdentifier());
            BaseTabFragment btf;
            // New fragments are added hidden, and selectTab later shows the right one. A fragment
            // the manager already has, such as one restored after recreation, is put back in the
            // map under its tag.
            if (currentFragment == null) {
                btf = createFragment(tab);
                if (btf == null) {
                    continue;
                } else {
                    String flagAdd = tab.getIdentifier();
                    transaction.add(R.id.mainframe, btf, tab.getIdentifier());
                    transaction.hide(btf);
                    if (mTabFragments.get(flagAdd) == null) {
                        mTabFragments.put(flagAdd, btf);
                    }
                    tabAdd = tab;
                }
            } else {
                String flagAdd = tab.getIdentifier();
                btf = (BaseTabFragment) currentFragment;
                mTabFragments.put(flagAdd, btf);
            }

            final IconTitleView button = new IconTitleView(this);
            button.setTag(tab);
            String icon = tab.getIcon();
            int btOffIcon = btf.getTabButtonOffDefaultSrc();
            SimpleDraweeView iconView = button.icon;
            // With no icon URI the controller is cleared. Otherwise the fragment's "off" resource,
            // when positive, serves as placeholder while the URI loads. Passing the old controller
            // lets the loader reuse it.
            Uri uri = icon != null ? Uri.parse(icon) : null;
            if (uri == null) {
                iconView.setTag(null);
                iconView.setController(null);
            } else {
                if (btOffIcon > 0) {
                    GenericDraweeHierarchy hierarchy = iconView.getHierarchy();
                    hierarchy.setPlaceholderImage(btOffIcon);
                }
                ImageRequestBuilder requestBuilder = ImageRequestBuilder.newBuilderWithSource(uri);
                requestBuilder.setResizeOptions(null);
                ImageRequest imageRequest = requestBuilder.build();
                ControllerBuilder controllerBuilder = ControllerFactory.newControllerBuilder();
                controllerBuilder.autoPlayAnimations = true;
                controllerBuilder.imageRequest = imageRequest;
                controllerBuilder.oldController = iconView.getController();
                iconView.setController(controllerBuilder.build());
            }
            button.setTitle(tab.getTitle());
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the recommend button while the recommend tab is shown refreshes the
                    // feed and spins the icon, 425 ms per turn and endlessly until
                    // refreshComplete. It does not switch tabs, and no click stat is recorded.
                    if (currentShowTab != null &&
                            currentShowTab.getType().equals(PageHomeTab.HomeTabType.RECOMMEND) &&
                            tab.getType().equals(PageHomeTab.HomeTabType.RECOMMEND)) {
                        Fragment fragment = getSupportFragmentManager().findFragmentByTag(currentShowTab.getIdentifier());
                        if (fragment != null && fragment instanceof HomePageFragment) {
                            ((HomePageFragment) fragment).refreshContent();
                            if (button.rotateAnimation == null) {
                                button.rotateAnimation = new RotateAnimation(0f, 360f,
                                        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                            }
                            button.rotateAnimation.setRepeatCount(Animation.INFINITE);
                            button.rotateAnimation.setFillAfter(true);
                            button.rotateAnimation.setDuration(425);
                            button.rotateAnimation.setInterpolator(new LinearInterpolator());
                            button.icon.startAnimation(button.rotateAnimation);
                            return;
                        }
                    }
                    // Any other tap switches tabs, unforced, so tapping the current tab does
                    // nothing, and then records the tab type.
                    selectTab(tab, false);

                    StatsHelper.asyncInsertStat(new MainTabClickStat(tab.getType().identifier));
                }
            });
            mainTabButtons.add(button);
        }
        // Skipped when no tab produced a fragment. commitNow makes the added fragments findable by
        // tag before selectTab and refreshTabButton look them up.
        if (mTabFragments.size() > 0) {
            transaction.commitNowAllowingStateLoss();
            //添加进容器
            for (int i = mainTabButtons.size() - 1; i >= 0; i--) {
                IconTitleView button = mainTabButtons.get(i);
                PageHomeTab tabAtTag = (PageHomeTab) button.getTag();
                button.setTitle(tabAtTag.getTitle());
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.weight = 1;
                bottomBtC.addView(button, lp);
            }
            //当前tab不存在时，显示新添加的第一个tab
            if (currentShowTab == null || findTabInTabs(currentShowTab.getIdentifier()) == null) {
                currentShowTab = tabAdd;
                for (int i = 0; currentShowTab == null && i < pageHomeTabs.length; i++) {
                    if (mTabFragments.get(pageHomeTabs[i].getIdentifier()) != null) {
                        currentShowTab = pageHomeTabs[i];
                    }
                }
            }
            // Forced, so the tab is shown and the buttons refreshed even when it was already
            // current.
            selectTab(currentShowTab, true);

        }
    }

    @Subscribe(priority = 100, sticky = false, threadMode = ThreadMode.MAIN)
    public void handleEvent(ServerConfigEvent event) {
        // Rebuilds the tabs when a new server config arrives, unless the activity is already
        // destroyed.
        if (!mDestoryed) updataTabs();
    }

    @Subscribe(priority = 100, sticky = false, threadMode = ThreadMode.MAIN)
    public void handleEvent(UserBeanEvent event) {
        // Initializes the offer wall again each time user data changes.
        OfferWallManager.getInstance().init(MyApplication.getInstance(),
                MyApplication.getInstance().getOffWallBrige(), null);
    }
}
