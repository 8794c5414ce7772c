/*
 * Shows one article or community post with its comment thread, recommended items, a banner ad, an
 * offer-wall banner and like, share and comment controls. onCreate reads the item from the launch
 * intent or a push payload. A community item is rendered at once; any other item is fetched by id
 * first, and only then are the adapter, list listeners, reward countdown window and banner set up.
 * Comments, replies and recommendations load through callbacks, most of which return early once
 * mDestoryed is set, and list changes go through the shared ContentDetailAdapter followed by
 * notifyDataSetChanged. onResume, onPause and onDestroy drive the reading-time bookkeeping, reward
 * timers and read statistics.
 */
package com.talriria.app.ui.details;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.LongSparseArray;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdk;
import com.appsflyer.AppsFlyerLib;
import com.talriria.app.MyApplication;
import com.talriria.app.R;
import com.talriria.app.eventmanager.eventbus.RefreshContent;
import com.talriria.app.net.ReportHttpAPI$ReadSource;
import com.talriria.app.net.bean.ChannelBean;
import com.talriria.app.net.bean.Comment;
import com.talriria.app.net.bean.CommentCbean;
import com.talriria.app.net.bean.ContentBean;
import com.talriria.app.net.bean.EmptyBean;
import com.talriria.app.net.bean.ServerConfig;
import com.talriria.app.net.bean.ShareContentBean;
import com.talriria.app.net.bean.ad.MaxAdVirtualNews;
import com.talriria.app.statsevent.CommonBaseStat;
import com.talriria.app.statsevent.DetailReadInfoStat;
import com.talriria.app.statsevent.OffWallMoudleClick;
import com.talriria.app.statsevent.OffWallMoudleImp;
import com.talriria.app.ui.BaseActivity;
import com.talriria.app.ui.comment.EditCommentActivity;
import com.talriria.app.ui.login.GroupLoginActivity;
import com.talriria.app.ui.user.UserHomePageActivity;
import com.talriria.app.ui.view.ActionConstraintLayout;
import com.talriria.esaylog.StatsEvent;
import com.talriria.esaylog.StatsHelper;
import com.talriria.sharpuser.bean.RegisterData;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.xiaomi.mipush.sdk.MiPushMessage;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.util.AppUtils2;
import app.util.AppSession;

import app.config.CancelableCall;
import app.config.GsonResponseParser;

import app.user.AccountHelper;
import app.user.UserSession;

import common.ArrayUtils;

import http.HttpClient;

import controller.ControllerFactory;

import app.callback.ResultCallback;

import app.prefs.Preferences;

import app.api.ApiService;
import app.api.ClickArea;
import app.api.PageSource;
import app.api.RequestParams;

import app.deeplink.AdSdkManager;

import app.share.ShareCallback;
import app.share.ShareDialog;

import app.ui.comment.ContentDetailAdapter;

import uede.CountDownRewardManager;
import uede.CountDownRewardWindow;
import uede.FloatingWindowHolder;

import app.ui.common.AnimatedPopupWindow;
import app.ui.common.CommentActionDialog;
import app.ui.common.LoadMoreController;
import app.ui.common.PopupAnimatorListener;

import app.fenreria.data.ShowRecord;
import app.fenreria.state.ContentReadCumnlationTimeBean;
import app.fenreria.state.ContentReadMarkBean;
import app.fenreria.ui.FenreriaCountDownTimer;
import app.fenreria.ui.FenreriaManager;
import app.fenreria.ui.ServerConfigLoader;

import browser.tabs.CustomTabsManager;

import ad.support.NetworkUtils;

public class ContentDetailsActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "ContentDetailsActivity";

    /**
     * Intent extra keys. The read source travels as an enum ordinal, and the to-comment flag makes
     * every successful comment page scroll the list past its header views.
     */
    private static final String EXTRA_DETAIL_CONTENTID = "extra.detail.contentid";
    private static final String EXTRA_DETAIL_CHANNEL = "extra.detail.channel";
    private static final String EXTRA_DETAIL_CONTENT = "extra.content";
    private static final String EXTRA_DETAIL_READSOURCE = "extra.detail.readsource";
    private static final String EXTRA_DETAIL_TOCOMMENT = "extra.detail.tocomment";

    /**
     * Key looked up in the push message's extra map; its value must parse as a long or the id
     * stays 0.
     */
    private static final String EXTRA_XIAOMI_PUSH_DETAIL_CONTENTID = "detail.contentid";

    private ExpandableListView mListView;
    private ContentDetailAdapter mCommentListAdapter;
    private LoadMoreController loadMoreView;
    private TextView likeTv;
    private TextView commentTv;
    private ContentBean mContent;
    ChannelBean mChannel;
    /**
     * Parsed from the ordinal extra; stays null for push launches and for ordinals outside the
     * enum's range.
     */
    private ReportHttpAPI$ReadSource mReadSource;
    /**
     * Non-null while a like request is pending; switchLike ignores taps until a callback clears
     * it, and onDestroy cancels it.
     */
    private CancelableCall mLikeHttpBrige;
    private CancelableCall requestDetailHttpBrige;
    private TextView guideTipsTv;
    private ImageView slideGuideIcon, guideCloseIcon, shareIcon;
    private LinearLayout guideLin;
    /**
     * Set on every onStart, so the duration reported in onDestroy counts from the most recent
     * start, not from creation.
     */
    private long mOpenTime;
    private View guideMask;
    /**
     * Infinite bounce started by the pause tip; it repeats until closeGuide or showGuideMask
     * cancels it.
     */
    private ObjectAnimator guideAnimator;
    /**
     * Its action flag, set when sharing, lets reportAppflyer count visits longer than 10 s.
     */
    private ActionConstraintLayout constraintLayout;
    private ProgressBar loadProgress;
    private FrameLayout bannerC;

    /**
     * Page token sent with the next comments request: empty for the first page, then replaced by
     * the token each response returns. An empty token in a response means there are no more pages.
     */
    private String curPageToken = "";
    private List<Comment> mComments;
    /**
     * Allows only one comments request in flight; every callback of that request clears it.
     */
    private boolean mFetchingComments = false;
    /**
     * Set after the first successful comments page. Recommendation callbacks read it to decide
     * whether to put the footer into loading state, and refreshCommentHeaderUI reads it to hide
     * the footer when no comments exist.
     */
    private boolean mCommentsFetched = false;
    /**
     * One guard for reply paging across all comments, so a reply tap on a second comment is
     * ignored while another reply request runs.
     */
    private boolean mFetchingReplys = false;

    /**
     * Set by any outcome of the recommend request, so fetchDetail asks for recommendations at most
     * once per activity.
     */
    private boolean mRecommendFetched = false;

    /**
     * Next reply page token per parent comment id; an absent id yields null, which is sent for the
     * first reply page.
     */
    private LongSparseArray<String> mReplyPageTokens = new LongSparseArray<>();
    /**
     * Created in onCreate before either branch, so showWindow, startCountDown, onPause and destroy
     * can all rely on it being non-null.
     */
    private CountDownRewardWindow mCountDownRewardWindowManager;

    private ConstraintLayout offwallBanner;
    private SimpleDraweeView offwallIcon;
    private TextView offwallTitle;
    private ShareDialog mShareDialog;

    private String mSessionId;
    /**
     * Makes the read mark fire at most once per activity instance, the first time the
     * recommendation section reaches the top of the list.
     */
    private boolean haveMarkRead;

    /**
     * Stays 0 until the first onResume, so an onPause before that reports no reading time.
     */
    private long startImpTime;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content_details);
        setTitle("");
        // A push launch carries a MiPushMessage under key_message. In that case only an id is
        // available, mContent stays null and the normal extras are not read.
        Intent xiaoMiPushIntent = getIntent();
        long contentId = 0;
        MiPushMessage xiaoMiPushMessage = (MiPushMessage) xiaoMiPushIntent
                .getSerializableExtra("key_message");
        if (xiaoMiPushMessage != null && xiaoMiPushMessage.getExtra() != null) {
            try {
                // A missing key yields null, which Long.parseLong rejects with an exception, so it
                // is handled like an invalid id.
                contentId = Long.parseLong(xiaoMiPushMessage.getExtra().get(EXTRA_XIAOMI_PUSH_DETAIL_CONTENTID));
            } catch (Exception e) {
                // an invalid id leaves contentId at 0
            }
        } else {

            mChannel = getIntent().getParcelableExtra(EXTRA_DETAIL_CHANNEL);
            mContent = getIntent().getParcelableExtra(EXTRA_DETAIL_CONTENT);
            if (getIntent().hasExtra(EXTRA_DETAIL_READSOURCE)) {
                // The -1 default and the range check keep a stale ordinal from indexing past
                // values(). An out-of-range value leaves mReadSource null, which reportReadData
                // sends as 0 and fetchRecommends omits.
                int readSource = getIntent().getIntExtra(EXTRA_DETAIL_READSOURCE, -1);
                if (readSource >= 0 && readSource < ReportHttpAPI$ReadSource.values().length) {
                    mReadSource = ReportHttpAPI$ReadSource.values()[readSource];
                }
            }
            if (mContent != null) {
                // Session id is kept only for the read-duration stat uploaded in onDestroy.
                mSessionId = mContent.getSessionId();
                contentId = mContent.getContentId();
            }
        }

        // Fallback for launches made through the id-only launchIntent, where no content object is
        // attached.
        if (null == mContent && contentId < 1) {
            contentId = getIntent().getLongExtra(EXTRA_DETAIL_CONTENTID, 0);
        }
        if (null == mContent && contentId < 1) {
            finish();
        }
        constraintLayout = findViewById(R.id.view_layout);
        loadProgress = findViewById(R.id.load_progress);
        bannerC = findViewById(R.id.avoid_banner_container);
        shareIcon = findViewById(R.id.share_icon);
        shareIcon.setOnClickListener(this);
        offwallBanner = findViewById(R.id.offwall_banner);
        offwallIcon = findViewById(R.id.offwall_icon);
        offwallTitle = findViewById(R.id.offwall_title);
        showOffwallBanner();
        findViewById(R.id.comment_editor).setOnClickListener(this);
        likeTv = findViewById(R.id.like);
        commentTv = findViewById(R.id.comment);
        likeTv.setOnClickListener(this);
        commentTv.setOnClickListener(this);
        mListView = findViewById(R.id.content_listview);
        // The controller owns the list's scroll listener chain; addListener later adds to its
        // scrollListeners and sets its loadMoreCallback.
        loadMoreView = new LoadMoreController(mListView);
        loadMoreView.preloadThreshold = 5;
        mComments = new ArrayList<>();
        guideLin = findViewById(R.id.guide_lin);
        guideTipsTv = findViewById(R.id.guide_tips);
        guideCloseIcon = findViewById(R.id.guide_close);
        slideGuideIcon = findViewById(R.id.slide_icon);
        guideMask = findViewById(R.id.guide_mask);
        guideMask.setOnClickListener(this);
        guideCloseIcon.setOnClickListener(this);
        // Built with whatever item type and id are known now. For any item still to be fetched
        // mContent is null here, so type null and id 0 are passed.
        mCountDownRewardWindowManager = new CountDownRewardWindow(this, mChannel, mReadSource,
                mContent != null ? mContent.getItemType() : null, mContent != null ? mContent.getContentId() : 0, false);
        // Community items arrive complete in the intent and are rendered without a network round
        // trip; recommendations are not fetched on this path.
        if (mContent != null && mContent.getItemType() == ContentBean.ItemType.COMMUNITY) {
            mCommentListAdapter = new ContentDetailAdapter(this, -1, mContent, this);
            mListView.setAdapter(mCommentListAdapter);
            addListener();
            refreshUI();
            mCountDownRewardWindowManager.showWindow();
            loadBanner();
        } else {
            // All other items, and every push or id-only launch, load the full detail first; setup
            // continues in fetchDetail's success callback.
            fetchDetail(contentId);
        }
        // The guard avoids a second registration, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    /**
     * Requests the full item by id, passing the doc id when a partial content object exists, and
     * shows the inline progress bar until a callback fires. On success the returned bean replaces
     * mContent. A non-community item with empty elements returns before any adapter is set, so the
     * list stays empty and refreshUI is not called.
     */
    private void fetchDetail(long contentId) {
        showLoadDialog("", true);
        // The handle is kept so onDestroy can cancel the request; each callback clears it.
        requestDetailHttpBrige = ApiService.getArticle(contentId, mContent != null ? mContent.getDocId() : "", new ResultCallback<ContentBean>() {
            @Override
            public void onSuccess(ContentBean data) {
                requestDetailHttpBrige = null;
                // Checked before touching views because the response may arrive after the activity
                // is destroyed.
                if (mDestoryed) {
                    return;
                }
                dismissLoadDialog();
                mContent = data;
                if (mContent.getItemType() != ContentBean.ItemType.COMMUNITY) {
                    dismissLoadDialog();
                    if (TextUtils.isEmpty(mContent.getElements())) {
                        return;
                    }
                    mCommentListAdapter = new ContentDetailAdapter(ContentDetailsActivity.this, -1, mContent, ContentDetailsActivity.this);
                    mListView.setAdapter(mCommentListAdapter);
                    addListener();
                    mCountDownRewardWindowManager.showWindow();
                    loadBanner();
                    // Recommendations are fetched once; any of that request's callbacks sets
                    // mRecommendFetched.
                    if (!mRecommendFetched) {
                        fetchRecommends();
                    }
                }
                // Runs for community items too, which only refresh the like and comment counters
                // here.
                refreshUI();
            }

            @Override
            public void onError(int errCode, String message) {
                requestDetailHttpBrige = null;
                dismissLoadDialog();
            }

            @Override
            public void onComplete() {
                requestDetailHttpBrige = null;
                dismissLoadDialog();
            }
        });

    }

    /**
     * Posts a JSON body with the current content id, an optional read source and a one-element
     * cids array holding the channel id (0 without a channel), and parses the data field into
     * ContentBean[]. Each callback marks recommendations as fetched and, if no comment page has
     * arrived yet, moves the footer through idle into loading.
     */
    private void fetchRecommends() {
        long contentId = mContent != null ? mContent.getContentId() : 0;
        int curCid = mChannel != null ? mChannel.getCid() : 0;
        ReportHttpAPI$ReadSource rs = mReadSource;
        ResultCallback<ContentBean[]> callback = new ResultCallback<ContentBean[]>() {
            @Override
            public void onSuccess(ContentBean[] data) {
                if (mDestoryed) {
                    return;
                }
                mRecommendFetched = true;
                handleRecommendsNews(data);
                if (!mCommentsFetched) {
                    loadMoreView.showIdle();
                    loadMoreView.showLoading();
                }
            }

            @Override
            public void onError(int errCode, String message) {
                if (mDestoryed) {
                    return;
                }
                mRecommendFetched = true;
                if (!mCommentsFetched) {
                    loadMoreView.showIdle();
                    loadMoreView.showLoading();
                }
            }

            @Override
            public void onComplete() {
                if (mDestoryed) {
                    return;
                }
                mRecommendFetched = true;
                if (!mCommentsFetched) {
                    loadMoreView.showIdle();
                    loadMoreView.showLoading();
                }

            }
        };
        RequestParams request = new RequestParams(
                android.support.v4.media.u52a.ԫ("rec", new StringBuilder(), "/api/content/content_recommend"));
        request.params.put("content_id", contentId);
        request.params.put("sdk_cache", null);
        if (rs != null) {
            // read_src is only added when a read source was parsed from the intent.
            request.params.put("read_src", rs.paramValue);
        }
        JsonObject body = request.toJson();
        JsonArray cids = new JsonArray();
        // Example: channel cid 12 gives "cids":["12"]; the id is sent as a string, not a number.
        cids.add(String.valueOf(curCid));
        body.add("cids", cids);
        HttpClient.postJson(request.url, body.toString(),
                new GsonResponseParser<>(ContentBean[].class, new String[]{"data"}), callback);
    }

    /**
     * Adds only beans that pass isStructAvalid and inserts one advert placeholder after the third
     * valid bean. Example: five valid beans give bean, bean, bean, advert, bean, bean. The extra
     * index++ moves the counter to 4, so ++index never equals 3 again and no second placeholder is
     * added. Invalid beans do not advance the counter.
     */
    private void handleRecommendsNews(ContentBean[] contentBeans) {
        int index = 0;
        for (ContentBean bean : contentBeans) {
            if (bean.isStructAvalid()) {
                mCommentListAdapter.addRecommends(bean);
                if (++index == 3) {
                    mCommentListAdapter.addRecommends(new MaxAdVirtualNews(ContentBean.ItemType.LOCAL_ADVERT));
                    index++;
                }
            }
        }
        mCommentListAdapter.notifyDataSetChanged();
        CustomTabsManager manager = CustomTabsManager.getInstance(this);
    }

    /**
     * Creates the shared AdSdkManager on first use, then returns without a banner if the AppLovin
     * SDK is not initialised yet; loadBanner is not called again from this screen.
     */
    private void loadBanner() {
        if (AdSdkManager.instance == null) {
            AdSdkManager.instance = new AdSdkManager(MyApplication.getInstance());
        }
        if (!AppLovinSdk.getInstance(MyApplication.getInstance()).isInitialized()) {
            return;
        }
        MaxAdView adView = new MaxAdView("YOUR_MAX_BANNER_AD_UNIT_ID", this);
        adView.setListener(new MaxAdViewAdListener() {
            @Override
            public void onAdLoaded(final MaxAd ad) {
                if(mDestoryed){
                    return;
                }
                // The container is shown and the view added only after an ad loads, once: a
                // refresh loads into the view already added. A failed load leaves the container as
                // it was.
                bannerC.setVisibility(View.VISIBLE);
                if (adView.getParent() == null)
                    bannerC.addView(adView, new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            }

            @Override
            public void onAdDisplayed(final MaxAd ad) {

            }

            @Override
            public void onAdClicked(final MaxAd ad) {

            }

            @Override
            public void onAdHidden(final MaxAd ad) {

            }

            @Override
            public void onAdCollapsed(final MaxAd ad) {

            }

            @Override
            public void onAdExpanded(final MaxAd ad) {

            }

            @Override
            public void onAdLoadFailed(final String adUnitId, final MaxError error) {
                Objects.toString(error);
            }

            @Override
            public void onAdDisplayFailed(final MaxAd ad, final MaxError error) {

            }
        });
        adView.loadAd();
    }


    /**
     * Builds the intent for a known content object. readSource must be non-null because its
     * ordinal is stored; onCreate maps the ordinal back and ignores out-of-range values.
     */
    public static Intent launchIntent(Context context, ContentBean detail,
                                      ChannelBean channelBean, ReportHttpAPI$ReadSource readSource,
                                      boolean shouldNavigateToComment) {
        Intent intent = new Intent(context, ContentDetailsActivity.class);
        intent.putExtra(EXTRA_DETAIL_CONTENT, detail);
        intent.putExtra(EXTRA_DETAIL_CHANNEL, channelBean);
        intent.putExtra(EXTRA_DETAIL_READSOURCE, readSource.ordinal());
        intent.putExtra(EXTRA_DETAIL_TOCOMMENT, shouldNavigateToComment);
        return intent;
    }

    /**
     * Id-only variant: onCreate finds no content extra, reads this id, and goes through
     * fetchDetail.
     */
    public static Intent launchIntent(Context context, long contentId, ReportHttpAPI$ReadSource readSource) {
        Intent intent = new Intent(context, ContentDetailsActivity.class);
        intent.putExtra(EXTRA_DETAIL_CONTENTID, contentId);
        intent.putExtra(EXTRA_DETAIL_READSOURCE, readSource.ordinal());
        return intent;
    }

    /**
     * Wires list interaction once an adapter exists. Tapping a comment or reply opens the reply
     * editor for it, the load-more callback pages comments, and a scroll listener records the read
     * mark, pauses image loading while flinging and resumes the reward timer on touch scroll.
     */
    private void addListener() {
        mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Group rows also include non-comment items; returning false for them leaves
                // ExpandableListView's default group handling in place.
                Object groupTag = mCommentListAdapter.items.get(groupPosition);
                if (!(groupTag instanceof Comment)) {
                    return false;
                }
                // lastShowTime is refreshed on most user actions in this screen: clicks, comment
                // taps and a scroll coming to rest.
                FenreriaManager.getInstance().lastShowTime = System.currentTimeMillis();
                Comment comment = (Comment) groupTag;
                if (comment.isDeleted()) {
                    Toast.makeText(ContentDetailsActivity.this, R.string.comment_deleted, Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = EditCommentActivity.createIntent(
                            ContentDetailsActivity.this, ApiService.ItemKind.ARTICLE, 0, mContent.getContentId(), null, comment.getId());
                    if (comment.getUser() != null) {
                        intent.putExtra("extra.hint", getString(R.string.hint_reply, comment.getUser().getNickname()));
                    }
                    // 1702 is the request code onActivityResult checks before inserting the posted
                    // comment.
                    startActivityForResult(intent, 1702);
                    overridePendingTransition(0, 0);
                }

                return true;
            }
        });
        mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                FenreriaManager.getInstance().lastShowTime = System.currentTimeMillis();
                // getChild can return null; that tap is consumed without opening the editor.
                Comment comment = mCommentListAdapter.getChild(groupPosition, childPosition);
                if (comment == null) {
                    return true;
                }
                if (comment.isDeleted()) {
                    Toast.makeText(ContentDetailsActivity.this, R.string.comment_deleted, Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = EditCommentActivity.createIntent(ContentDetailsActivity.this, ApiService.ItemKind.ARTICLE,
                            0, mContent.getContentId(), null, comment.getId());
                    if (comment.getUser() != null) {
                        intent.putExtra("extra.hint", getString(R.string.hint_reply, comment.getUser().getNickname()));
                    }
                    startActivityForResult(intent, 1702);
                    overridePendingTransition(0, 0);
                }
                return true;
            }
        });
        loadMoreView.loadMoreCallback = new LoadMoreController.LoadMoreCallback() {
            @Override
            public void onLoadMore() {
                requestComments();
            }
        };
        AbsListView.OnScrollListener onScrollListener
                = new AbsListView.OnScrollListener() {
            // Caches the height and top of the first visible child per adapter position; an
            // existing record is reused and overwritten on each scroll callback.
            SparseArray<LoadMoreController.ItemRecord> itemRecords = new SparseArray<>();

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Image loading pauses during a fling and resumes at the next idle state; the
                // flinging flag keeps resume from running on idles that did not follow a fling.
                if (scrollState == SCROLL_STATE_FLING) {
                    flinging = true;
                    ControllerFactory.getInstance().imageLoader.pause();
                } else if (scrollState == SCROLL_STATE_IDLE) {
                    if (flinging) {
                        flinging = false;
                        ControllerFactory.getInstance().imageLoader.resume();
                    }
                    FenreriaManager.getInstance().lastShowTime = System.currentTimeMillis();
                }
                // A finger-driven scroll counts as reading activity: the reward window is flagged
                // as user-scrolling and, when its floating window exists, the shared reward timer
                // for its mode is resumed.
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                    mCountDownRewardWindowManager.userScrolling = true;
                    if (mCountDownRewardWindowManager.floatWindow != null) {
                        CountDownRewardManager.getInstance(mCountDownRewardWindowManager.shortVideo).resumeTimer();
                    }
                }
                // Any scroll state change dismisses the pause guide while its slide icon is
                // showing.
                if (slideGuideIcon.getVisibility() == View.VISIBLE) {
                    closeGuide();
                }
            }

            boolean flinging = false;

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount
                    , int totalItemCount) {
                int recommendIndex = mCommentListAdapter.bottomIndex;
                // The read mark fires the first time the recommendation section's index is the
                // first visible row; a bottomIndex of 0 is skipped. Reviewing accounts do not
                // record it.
                if (!haveMarkRead && recommendIndex > 0 && firstVisibleItem == mCommentListAdapter.bottomIndex) {
                    haveMarkRead = true;
                    FenreriaManager fenreriaManager = FenreriaManager.getInstance();
                    long contentId = mContent.getContentId();
                    if (!AccountHelper.isReviewing()) {
                        AppSession.recordReadContent(contentId, fenreriaManager.getTodayIndex());
                    }
                }
                View child = view.getChildAt(0);
                if (child != null) {
                    LoadMoreController.ItemRecord record = itemRecords.get(firstVisibleItem);
                    if (record == null) {
                        record = new LoadMoreController.ItemRecord();
                    }
                    record.height = child.getHeight();
                    record.top = child.getTop();
                    itemRecords.append(firstVisibleItem, record);
                }
            }
        };
        loadMoreView.scrollListeners.add(onScrollListener);
        commentTv.setOnClickListener(this);
    }

    /**
     * Loads the next comment page with curPageToken. On success the page goes to the adapter and
     * into mComments, then refreshCommentList stores the next token and updates the footer. On
     * error or completion an empty batch is passed to the adapter and the footer is reset.
     */
    private void requestComments() {
        if (mFetchingComments) {
            return;
        }
        mFetchingComments = true;
        ApiService.getArticleComments(mContent.getContentId(), curPageToken, new ResultCallback<CommentCbean>() {

            @Override
            public void onSuccess(CommentCbean data) {
                mFetchingComments = false;
                // Set before the destroyed check, so the flag is true even when the result is
                // discarded.
                mCommentsFetched = true;
                if (mDestoryed) {
                    return;
                }
                // Captured before mComments grows, then passed through to refreshCommentList.
                boolean isFirst = mComments.size() == 0;
                // A null comments array is passed on as null; mComments is only extended when the
                // page is non-empty.
                mCommentListAdapter.addComments(data.getComments() != null ? Arrays.asList(data.getComments()) : null);
                mCommentListAdapter.notifyDataSetChanged();
                if (!ArrayUtils.isEmpty(data.getComments())) {
                    mComments.addAll(Arrays.asList(data.getComments()));
                    refreshCommentList(data.getPageToken(), isFirst, true);
                } else {
                    refreshCommentList(data.getPageToken(), isFirst, false);
                }
                Intent intent = getIntent();
                // With the to-comment extra set, each successful page scrolls the list to the
                // first row after its headers.
                if (intent.getBooleanExtra(EXTRA_DETAIL_TOCOMMENT, false)) {
                    mListView.setSelection(mListView.getHeaderViewsCount());
                }
            }

            @Override
            public void onError(int errCode, String message) {
                mFetchingComments = false;
                if (mDestoryed) {
                    return;
                }
                mCommentListAdapter.addComments(null);
                mCommentListAdapter.notifyDataSetChanged();
                loadMoreView.reset();
            }

            @Override
            public void onComplete() {
                mFetchingComments = false;
                if (mDestoryed) {
                    return;
                }
                mCommentListAdapter.addComments(null);
                mCommentListAdapter.notifyDataSetChanged();
                loadMoreView.reset();
            }
        });
    }

    /**
     * Fetches the next reply page for one top-level comment and merges it into that comment's
     * reply list, creating the list if it is null. Replies whose id already exists are skipped.
     * Example: existing ids 7 and 9 plus a page of 9 and 11 gives 7, 9, 11. An empty next token
     * marks all replies loaded.
     */
    private void loadMoreReplys(Comment parentComment) {
        if (mFetchingReplys) {
            return;
        }
        mFetchingReplys = true;
        // A missing entry gives null, which is used for the first reply page.
        String replyPageToken = mReplyPageTokens.get(parentComment.getId());
        ApiService.getCommentReplies(parentComment.getId(), replyPageToken, new ResultCallback<CommentCbean>() {
            @Override
            public void onSuccess(CommentCbean data) {
                mFetchingReplys = false;
                if (mDestoryed) {
                    return;
                }
                String newReplyPageToken = data.getPageToken();
                mReplyPageTokens.put(parentComment.getId(), newReplyPageToken);
                List<Comment> replys = parentComment.getReplys();
                if (replys == null) {
                    replys = new ArrayList<>();
                    parentComment.setReplys(replys);
                }
                for (Comment comment : data.getComments() != null ? data.getComments() : new Comment[0]) {
                    boolean exist = false;
                    for (Comment parent : replys) {
                        if (comment.getId() == parent.getId()) {
                            exist = true;
                            break;
                        }
                    }
                    if (!exist) {
                        replys.add(comment);
                    }
                }
                if (TextUtils.isEmpty(newReplyPageToken)) {
                    parentComment.setAllReplysLoaded(true);
                }
                mCommentListAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(int errCode, String message) {
                mFetchingReplys = false;
                if (mDestoryed) {
                    return;
                }
            }

            @Override
            public void onComplete() {
                mFetchingReplys = false;
                if (mDestoryed) {
                    return;
                }
            }
        });
    }

    /**
     * Stores the next page token and sets the footer: an empty token shows the all-loaded text in
     * the error slot, anything else resets it for the next page. Every group is then expanded so
     * replies show as child rows, and the footer is hidden if loading finished with no comments.
     */
    private void refreshCommentList(String pageToken, boolean isFirst, boolean refreshList) {
        curPageToken = pageToken;
        if (TextUtils.isEmpty(pageToken)) {
            loadMoreView.errorText = getString(R.string.all_comments_loaded);
            loadMoreView.showError();
        } else {
            loadMoreView.reset();
        }

        if (refreshList) {
            mCommentListAdapter.notifyDataSetChanged();
        }
        for (int i = 0; i < mCommentListAdapter.getGroupCount(); i++) {
            mListView.expandGroup(i);
        }
        refreshCommentHeaderUI();
    }

    /**
     * Hides the footer only once a page has arrived and no comments are held locally; nothing here
     * shows it again.
     */
    private void refreshCommentHeaderUI() {
        if (mCommentsFetched && mComments.isEmpty()) {
            loadMoreView.hideFooter();
        }
    }

    /**
     * Deletes on the server, then removes the comment locally. A top-level match is marked
     * deleted, removed from mComments and the adapter rows, and the scan stops. Otherwise the
     * replies of each comment are scanned and every reply with that id is removed, continuing
     * through all comments. The article's comment count drops by one only while it is above 0.
     */
    private void deleteComment(final long id) {
        ApiService.deleteComment(id, new ResultCallback<EmptyBean>() {
            @Override
            public void onSuccess(EmptyBean data) {
                if (mDestoryed) {
                    return;
                }
                for (int i = 0; i < mComments.size(); i++) {
                    Comment comment = mComments.get(i);
                    if (comment.getId() == id) {
                        comment.setDeleted(true);
                        mComments.remove(i);
                        mCommentListAdapter.items.remove(comment);
                        break;
                    } else {
                        List<Comment> replys = comment.getReplys();
                        if (replys == null) {
                            continue;
                        }
                        Iterator<Comment> iterator = replys.iterator();
                        while (iterator.hasNext()) {
                            Comment reply = iterator.next();
                            if (reply.getId() == id) {
                                reply.setDeleted(true);
                                iterator.remove();
                            }
                        }
                    }
                }
                mCommentListAdapter.notifyDataSetChanged();
                refreshCommentHeaderUI();
                //更新文章的评论数
                if (mContent != null && mContent.getCommentNum() > 0) {
                    mContent.setCommentNum(mContent.getCommentNum() - 1);
                    refreshCommentNum(mContent.getCommentNum());
                }
            }

            @Override
            public void onError(int errCode, String message) {
                if (mDestoryed) {
                    return;
                }
                // The server message is shown only when non-empty; otherwise the failure produces
                // no feedback.
                if (!TextUtils.isEmpty(message)) {
                    Toast.makeText(ContentDetailsActivity.this, message, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Builds the share payload from the current content's share links and title, and keeps the
     * dialog in mShareDialog so onActivityResult can pass results on to its sharer.
     */
    private void shareContent() {
        ShareContentBean bean = new ShareContentBean();
        bean.setFbShareUrl(mContent.getFbShareUrl());
        bean.setLink(mContent.getShareUrl());
        bean.setContentType(ApiService.ItemKind.ARTICLE);
        bean.setContent(mContent.getTitle());
        mShareDialog = new ShareDialog(this);
        mShareDialog.callback = new ShareCallback() {

            @Override
            public void onSuccess() {

            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(int errCode, ServerConfig.ShareMethods channel, ShareContentBean shareData) {
            }

            @Override
            public void onChannelSelected(ServerConfig.ShareMethods channel, ShareContentBean shareData) {
            }

        };
        mShareDialog.showShareDialog(bean);
    }

    /**
     * Picks one offer-wall entry for the article top at random, binds its logo, text and click
     * tag, and records an impression stat. With no config, no offer wall or an empty list the
     * banner is hidden, which also keeps nextInt from receiving a bound of 0. Example: three
     * entries give 0, 1 or 2 with equal chance.
     */
    private void showOffwallBanner() {
        ServerConfig serverConfig = ServerConfigLoader.getInstance().serverConfig;
        if (serverConfig == null || serverConfig.getOfferwall() == null || serverConfig.getOfferwall().getArticleTop() == null
                || serverConfig.getOfferwall().getArticleTop().length < 1) {
            offwallBanner.setVisibility(View.GONE);
            return;
        }

        Random random = new Random();
        int index = random.nextInt(serverConfig.getOfferwall().getArticleTop().length);
        ServerConfig.OffWallBanner ad = serverConfig.getOfferwall().getArticleTop()[index];
        offwallBanner.setVisibility(View.VISIBLE);
        offwallBanner.setOnClickListener(this);
        // The entry is kept as the view tag; onClick reads it back to open its URL and log the
        // click.
        offwallBanner.setTag(ad);
        AppUtils2.loadImage(offwallIcon, ad.getLogo(), true, true, 0, 0);
        offwallTitle.setText(ad.getText());
        StatsHelper.asyncInsertStat(new StatsEvent[]{new OffWallMoudleImp(new OffWallMoudleClick.OffWallMoudleInfo(ad.getText())
        )});
    }

    /**
     * Flips the like state optimistically: the flag and count change and redraw before the request
     * is sent, and the old values are captured so a failure can restore them. Unliking clamps the
     * count at 0. Example: liked with 5 becomes unliked with 4; an error restores liked with 5.
     */
    private void switchLike() {
        if (mContent == null) {
            return;
        }
        //点单次放开，等待回调再放开
        if (mLikeHttpBrige != null) {
            return;
        }

        final boolean oldLikeState = mContent.isLiked();
        final int oldLikeNum = mContent.getLikedNum();

        final boolean newLikeStatus = !oldLikeState;
        mContent.setLiked(newLikeStatus);
        if (newLikeStatus) {
            mContent.setLikedNum(mContent.getLikedNum() + 1);
        } else {
            mContent.setLikedNum(Math.max(mContent.getLikedNum() - 1, 0));
        }
        refreshLike();
        mLikeHttpBrige = ApiService.likeArticle(mContent, newLikeStatus, new ResultCallback<Integer>() {
            @Override
            public void onSuccess(Integer data) {
                mLikeHttpBrige = null;
                if (mDestoryed) {
                    return;
                }
                // On success a RefreshContent event carries the updated bean to other subscribers.
                RefreshContent topic_cid_d = new RefreshContent();
                topic_cid_d.setNewContentBean(mContent);
                EventBus.getDefault().post(topic_cid_d);
            }


            @Override
            public void onError(int errCode, String message) {
                if (!mDestoryed) {
                    // Error codes 1102 and 1035 also open the login screen with the post-like
                    // entry source, on top of the rollback below.
                    if (errCode == 1102 || errCode == 1035) {
                        Intent intent = GroupLoginActivity.launchIntent(ContentDetailsActivity.this,
                                GroupLoginActivity.EntrySource.POSTLIKE.paramValue);
                        startActivity(intent);
                    }
                    //点赞和取消点赞请求异常，还原点赞状态和点赞数
                    mContent.setLiked(oldLikeState);
                    mContent.setLikedNum(oldLikeNum);
                    refreshLike();
                    if (!TextUtils.isEmpty(message)) {
                        Toast.makeText(ContentDetailsActivity.this, message, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(ContentDetailsActivity.this, R.string.error_network,
                                Toast.LENGTH_SHORT).show();
                    }
                }
                // Cleared outside the destroyed check, so a late error still releases the guard.
                mLikeHttpBrige = null;
            }

            @Override
            public void onComplete() {
                mLikeHttpBrige = null;
                if (mDestoryed) {
                    return;
                }
                mContent.setLiked(oldLikeState);
                mContent.setLikedNum(oldLikeNum);
                refreshLike();
                Toast.makeText(ContentDetailsActivity.this, R.string.error_network,
                        Toast.LENGTH_SHORT).show();
            }
        });


    }

    /**
     * Plain recommendations and video items open in-app with RECOMMEND as read source, after which
     * this screen finishes unless the server config keeps it or the launch asked to go back to
     * main. Advert items are marked read, reported to the read-advert endpoint with channel, ids,
     * alg, click area and click id, and their link is opened from the currently resumed activity;
     * with no resumed activity nothing happens.
     */
    private void clickRecommends(ContentBean contentBean) {
        if (contentBean.getAdvertDesc() == null || contentBean.getItemType() == ContentBean.ItemType.VIDEO) {
            AppUtils2.openContent(this, contentBean, mChannel, ReportHttpAPI$ReadSource.RECOMMEND);
            ServerConfig serverConfig = ServerConfigLoader.getInstance().serverConfig;
            // A missing server config counts as not keeping the screen.
            boolean isMaintain = serverConfig == null ? false : (serverConfig.isMaintainClickRecommend());
            boolean isBackToMain = getIntent() != null ? getIntent().getBooleanExtra("extra.back_to_main", false) : false;
            if (!isMaintain && !isBackToMain) {
                finish();
            }
            return;
        }
        Integer cid = mChannel != null ? mChannel.getCid() : null;
        PageSource readSource = PageSource.RECOMMEND;
        contentBean.toString();
        Activity resumeActivity = MyApplication.getInstance().getResumeActivity();
        if (resumeActivity != null) {
            contentBean.setRead(true);
            ContentBean.AdvertDesc advertDesc = contentBean.getAdvertDesc();
            String advertId = advertDesc.getAdvertId();
            String groupId = advertDesc.getGroupId();
            long contentId = contentBean.getContentId();
            int alg = contentBean.getAlg();
            ClickArea clickArea = ClickArea.CONTENT;
            String clickId = contentBean.getClickId();
            RequestParams request = new RequestParams(
                    android.support.v4.media.u52a.ԫ("stat", new StringBuilder(), "/v1/read_advert"));
            request.params.put("cid", cid);
            request.params.put("content_id", contentId);
            request.params.put("advert_id", advertId);
            request.params.put("group_id", groupId);
            request.params.put("alg", alg);
            request.params.put("read_src", readSource.paramValue);
            request.params.put("click_area", clickArea.paramValue);
            request.params.put("click_id", clickId);
            // The stat post has a null callback, so its result is not read and the link opens
            // right away.
            HttpClient.postJson(request.url, request.toJson().toString(), new GsonResponseParser<>(EmptyBean.class), null);
            // The trusted flag passed on is true only for a positive trusted value.
            AppUtils2.openUrl(resumeActivity, "", advertDesc.getLink(), advertDesc.getTrusted() > 0);
        }
    }


    /**
     * Single dispatcher for this activity's own views and for adapter rows, since the adapter
     * receives this activity in its constructor. Rows carry their data in the view tag: image
     * index, comment, recommendation bean, image URL or video URL.
     */
    @Override
    public void onClick(View v) {
        FenreriaManager.getInstance().lastShowTime = System.currentTimeMillis();
        switch (v.getId()) {
            // Image slots tag their index into the content's picture list; toScanImage gets null,
            // so it falls back to mContent's pics.
            case R.id.img1:
            case R.id.img2:
            case R.id.img3:
            case R.id.img4:
            case R.id.img5:
            case R.id.img6:
                Integer tag = (Integer) v.getTag();
                toScanImage(tag, null);
                break;
            case 2131361989:
                if (mContent != null && mContent.getAuthor() != null) {
                    startActivity(UserHomePageActivity.createIntent(this, mContent.getAuthor().getId()));
                }
                break;
            case R.id.share_icon:
                shareContent();
                AppsFlyerLib.getInstance().logEvent(this, "share_click", null);
                // The action flag set here is what reportAppflyer checks before counting a visit
                // longer than 10 s.
                constraintLayout.setAction(true);
            case R.id.guide_close:
                closeGuide();
                break;
            case R.id.like:
                //点赞
                AppsFlyerLib.getInstance().logEvent(this, "like_click", null);
                switchLike();
                break;
            case R.id.content_comment:
            case R.id.comment_editor:
                if (mContent != null) {
                    Intent intent = EditCommentActivity.createIntent(this, null, mContent.getItemType() != null ? mContent
                            .getItemType().value : 0, mContent.getContentId(), mContent.getDocId(), 0);
                    startActivityForResult(intent, 1702);
                    overridePendingTransition(0, 0);
                }
                break;
            case R.id.comment: {
                // Scrolls to the first row after the list's header views.
                mListView.setSelection(mListView.getHeaderViewsCount());
                AppsFlyerLib.getInstance().logEvent(this, "comment_click", null);
                break;
            }
            case R.id.related_news_item:
            case R.id.ad_layout:
                clickRecommends((ContentBean) v.getTag());
                break;
            case R.id.tv_report_comment:
                showReportCommentWindow((Comment) v.getTag());
                break;
            case R.id.img_del_comment: {
                dialogForDeleteComment(((Comment) v.getTag()).getId());
                break;
            }
            case R.id.content_img_collection: {
                // The tapped image's URL tag is looked up in the adapter's image list; a URL not
                // in the list opens nothing.
                List<String> pics = mCommentListAdapter.imageUrls;
                if (pics == null || pics.size() < 1) {
                    break;
                }
                String tag12 = (String) v.getTag();
                int index = pics.indexOf(tag12);
                if (index >= 0) {
                    toScanImage(index, pics);
                }
                break;
            }
            case R.id.content_video_play_icon:
                startActivity(DetailsVideoPlayerActivity.launchIntent(this, (String) v.getTag()));
                break;
            case R.id.iv_like_num: {
                // 评论点赞
                Comment comment = (Comment) v.getTag();
                // Comment likes toggle locally first and the request is sent with a null callback,
                // so its response is not read. Unliking clamps the count at 0.
                if (comment.isLiked()) {
                    comment.setLiked(false);
                    comment.setLikeNum(Math.max(comment.getLikeNum() - 1, 0));
                    mCommentListAdapter.notifyDataSetChanged();
                    refreshCommentHeaderUI();
                    ApiService.likeComment(comment.getId(), false, null);
                } else {
                    comment.setLiked(true);
                    comment.setLikeNum(comment.getLikeNum() + 1);
                    mCommentListAdapter.notifyDataSetChanged();
                    refreshCommentHeaderUI();
                    ApiService.likeComment(comment.getId(), true, null);
                    // Liking also shows a short floating popup anchored at the like icon.
                    AnimatedPopupWindow window = new AnimatedPopupWindow(v);
                    // Unit 1 matches TypedValue.COMPLEX_UNIT_DIP, so the offset is -7 in that
                    // unit; being negative, it moves the popup left of the anchor's right edge.
                    int marginLeft = (int) android.support.v4.media.u52e_2.applyDimension(window.context, 1, -7.0F);
                    if (window.popupView == null) {
                        // The popup must have a layout view before it can be measured and shown.
                        throw new IllegalStateException("\u9700\u8981\u4e3a\u5f39\u7a97\u8bbe\u7f6e\u5e03\u5c40");
                    }
                    window.setBackgroundDrawable(new BitmapDrawable());
                    window.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                    window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                    window.setTouchable(false);
                    window.setFocusable(false);
                    window.setOutsideTouchable(true);
                    window.setContentView(window.popupView);
                    // place the popup at the anchor's right edge, vertically centred on its top
                    int[] location = new int[2];
                    window.anchorView.getLocationOnScreen(location);
                    Rect anchorRect = new Rect(location[0], location[1],
                            location[0] + window.anchorView.getWidth(), location[1] + window.anchorView.getHeight());
                    window.popupView.setLayoutParams(new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    window.popupView.measure(-2, -2);
                    int measuredWidth = window.popupView.getMeasuredWidth();
                    int measuredHeight = window.popupView.getMeasuredHeight();
                    // Example: anchor right edge 500 px, popup 60 by 40 px and offset -21 px give
                    // x = 500 - 60 - 21 = 419 and y = anchor top - 20.
                    window.showAtLocation(window.anchorView, Gravity.TOP | Gravity.LEFT,
                            anchorRect.right - measuredWidth + marginLeft, anchorRect.top - measuredHeight / 2);
                    window.attached = true;
                    int riseDistance = (int) android.support.v4.media.u52e_2.applyDimension(window.context, 1, 10.0F);
                    window.animatorSet = new AnimatorSet();
                    // Over 800 ms the popup content fades from full to 10% opacity while rising by
                    // the converted distance; PopupAnimatorListener is given the window.
                    window.animatorSet.playTogether(ObjectAnimator.ofFloat(window.contentContainer, "alpha", 1.0F, 0.1F),
                            ObjectAnimator.ofFloat(window.contentContainer, "translationY", 0.0F, -riseDistance));
                    window.animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
                    window.animatorSet.setDuration(800L);
                    window.animatorSet.addListener(new PopupAnimatorListener(window));
                    window.animatorSet.start();
                }
                break;
            }
            case R.id.comment_reply:
                // The tag is the parent comment whose next replies are loaded.
                loadMoreReplys((Comment) v.getTag());
                break;
            case R.id.offwall_banner: {
                ServerConfig.OffWallBanner ad = (ServerConfig.OffWallBanner) v.getTag();
                if (ad != null) {
                    // Opened with the options flags, then followed by a click stat carrying the
                    // entry's text and this page's name.
                    AppUtils2.openUrlWithOptions(this, "", ad.getUrl(), true, false, true);
                    StatsHelper.asyncInsertStat(new StatsEvent[]{new OffWallMoudleClick(new OffWallMoudleClick.OffWallMoudleInfo(ad.getText())
                            , CommonBaseStat.PageName.CONTENT_DETAIL)});

                }
                break;
            }
            case R.id.origin_article:
                AppUtils2.openUrl(this, "", mContent.getRawUrl(), true);
                break;
        }

    }

    /**
     * Opens the comment action dialog for a tagged comment. A null tag does nothing, and the only
     * result handled here is a toast of the string resource the dialog returns.
     */
    private void showReportCommentWindow(Comment tag) {
        if (tag == null) {
            return;
        }
        new CommentActionDialog(this, tag, new CommentActionDialog.CommentActionListener() {
            @Override
            public void onCommentAction(Comment comment, int resId) {
                Toast.makeText(ContentDetailsActivity.this, resId, Toast.LENGTH_SHORT).show();
            }
        }).show();
    }

    /**
     * 启动图片缩放页面
     */
    private void toScanImage(int index, List<String> certainPicUrls) {
        // An explicit URL list wins when non-empty; otherwise the cover of each content picture is
        // used in order, and with neither the viewer is not opened. index must point into
        // whichever array is chosen.
        String[] pics = null;
        if (certainPicUrls != null && certainPicUrls.size() > 0) {
            pics = new String[certainPicUrls.size()];
            certainPicUrls.toArray(pics);
        } else if (mContent != null && mContent.getPics() != null) {
            pics = new String[mContent.getPics().length];
            for (int i = 0; i < mContent.getPics().length; i++) {
                pics[i] = mContent.getPics()[i].getCover();
            }
        }
        if (pics != null) {
            startActivity(ScanImageActivity.launcherIntent(this, pics, index));
        }
    }

    /**
     * Redraws both footer counters from mContent, which must already be set.
     */
    private void refreshUI() {
        refreshCommentNum(mContent.getCommentNum());
        refreshLike();
    }

    private void refreshCommentNum(int num) {
        // Zero or negative counts show "0"; positive ones go through formatCount.
        if (num > 0) {
            commentTv.setText(AppUtils2.formatCount(num));
        } else {
            commentTv.setText("0");
        }
    }

    /**
     * Red icon with bright text when liked, grey icon with light text otherwise; the like count is
     * shown raw, not through formatCount.
     */
    private void refreshLike() {
        if (mContent != null && (mContent.isLiked())) {
            likeTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_like_red, 0, 0, 0);
            likeTv.setTextColor(ContextCompat.getColor(likeTv.getContext(), R.color.primary_bright));
        } else {
            likeTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_like_grey, 0, 0, 0);
            likeTv.setTextColor(ContextCompat.getColor(likeTv.getContext(), R.color.text_primary_light));
        }
        likeTv.setText("" + mContent.getLikedNum());

    }

    /**
     * Asks for confirmation; only the positive button calls deleteComment, and cancel just closes.
     */
    private void dialogForDeleteComment(final long commentId) {
        new AlertDialog.Builder(this).setTitle(R.string.are_you_delete_comment).setPositiveButton(R.string.delete,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteComment(commentId);
                    }
                }).setNegativeButton(R.string.cancel, null).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // 1702 results come from the comment editor opened by comment, reply and editor taps; the
        // posted comment arrives under extra.comment.
        if (requestCode == 1702 && resultCode == RESULT_OK) {
            Comment comment = intent.getParcelableExtra("extra.comment");
            // A comment posted from the editor goes to the front of the local list and of the
            // adapter's comment rows. The list then scrolls to the first child of the last group.
            int first = mComments.isEmpty() ? -1 : mCommentListAdapter.items.indexOf(mComments.get(0));
            mComments.add(0, comment);
            if (first < 0) {
                mCommentListAdapter.addComments(Collections.singletonList(comment));
            } else {
                mCommentListAdapter.items.add(first, comment);
            }
            mCommentListAdapter.notifyDataSetChanged();
            for (int i = 0; i < mCommentListAdapter.getGroupCount(); i++) {
                mListView.expandGroup(i);
            }
            long packedPosition = ExpandableListView.getPackedPositionForChild(
                    mCommentListAdapter.getGroupCount() - 1, 0);
            int flatPos = mListView.getFlatListPosition(packedPosition);
            mListView.smoothScrollToPosition(flatPos);
            refreshCommentHeaderUI();
        }
        // Share results are forwarded to the dialog's sharer on every result, whatever the request
        // code.
        if (null != mShareDialog && mShareDialog.sharer != null) {
            mShareDialog.sharer.onActivityResult(requestCode, resultCode, intent);
        }
    }

    /**
     * Cancels pending like and detail requests, tears down the reward window and event
     * subscription, uploads the read stat, and destroys the banner ad when it is attached.
     * reportReadData runs before super.onDestroy, while mContent is still set.
     */
    @Override
    public void onDestroy() {
        if (null != mLikeHttpBrige) {
            mLikeHttpBrige.cancel();
            mLikeHttpBrige = null;
        }
        if (requestDetailHttpBrige != null) {
            requestDetailHttpBrige.cancel();
        }
        if (mCountDownRewardWindowManager != null) {
            mCountDownRewardWindowManager.destroy(this);
        }
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        reportReadData();
        closeGuide();
        FenreriaManager.getInstance().clearView();
        // A banner is only in bannerC after a successful load, where it is added as the
        // container's child.
        if (bannerC != null && bannerC.getChildAt(0) instanceof MaxAdView) {
            ((MaxAdView) bannerC.getChildAt(0)).destroy();
        }
        super.onDestroy();
    }

    /**
     * Main-thread subscriber: when the event's day value equals the author's id, the author's
     * follow flag is set from its shown value and the list is redrawn.
     */
    @Subscribe(priority = 100, sticky = false, threadMode = ThreadMode.MAIN)
    public void handleEvent(ShowRecord record) {
        if (mContent != null && mContent.getAuthor() != null && mContent.getAuthor().getId() == record.day) {
            mContent.getAuthor().setFollow(record.shown);
            mCommentListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Uploads one read-duration stat for the content; nothing is sent while mContent is null.
     * Example: onStart at t and destroy at t + 90000 ms give a duration of 90000. A missing read
     * source is sent as 0 and a missing channel as an empty cid.
     */
    private void reportReadData() {
        if (null == mContent) {
            return;
        }
        DetailReadInfoStat.ReadInfo readInfo = new DetailReadInfoStat.ReadInfo();
        readInfo.network = NetworkUtils.getNetworkType(this);
        readInfo.contentType = DetailReadInfoStat.ContentType.ARTICLE.paramValue;
        readInfo.readSrc = null == mReadSource ? 0 : mReadSource.paramValue;
        readInfo.duration = System.currentTimeMillis() - mOpenTime;
        readInfo.contentId = mContent.getContentId();
        readInfo.sessionId = mSessionId;
        readInfo.alg = mContent.getAlg();
        readInfo.cid = mChannel != null ? "" + mChannel.getCid() : "";
        StatsHelper.asyncUploadStats(new StatsEvent[]{new DetailReadInfoStat(readInfo)});
    }

    /**
     * Shows the full-screen mask and removes the tip and the bouncing icon, stopping their
     * animation first.
     */
    public void showGuideMask() {
        guideMask.setVisibility(View.VISIBLE);
        if (guideAnimator != null) {
            guideAnimator.cancel();
            guideAnimator = null;
        }
        guideLin.setVisibility(View.GONE);
        slideGuideIcon.setVisibility(View.GONE);
    }

    /**
     * Safe to call repeatedly: cancels the bounce animation if running and hides tip, icon and
     * mask. Called from the scroll listener, the guide close button and onDestroy.
     */
    public void closeGuide() {
        if (guideAnimator != null) {
            guideAnimator.cancel();
            guideAnimator = null;
        }
        guideLin.setVisibility(View.GONE);
        slideGuideIcon.setVisibility(View.GONE);
        guideMask.setVisibility(View.GONE);
    }

    /**
     * Shows one of two one-time tips next to the reward floating window, chosen by message:
     * timer.start shows the first tip, timer.pause the second with a bouncing slide icon. Each tip
     * is remembered in preferences and not shown again. Reviewing accounts and a missing or
     * non-positive floating-window margin show nothing.
     */
    public void showGuideTextView(String message) {
        RegisterData.AppSettings appSettings = UserSession.getAppSettings();
        if (appSettings != null && appSettings.isReviewing()) {
            return;
        }
        FloatingWindowHolder floatingWindow = mCountDownRewardWindowManager.floatWindow;
        int topMarginVal = floatingWindow != null ? floatingWindow.topMargin : 0;
        if (topMarginVal <= 0) {
            guideLin.setVisibility(View.GONE);
            return;
        }
        if (message.equals("timer.start") && !Preferences.getBoolean("newsdetail.readreward.guide_tips1", false)) {
            if (guideLin.getVisibility() != View.VISIBLE) {
                guideLin.setVisibility(View.VISIBLE);
                CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) guideLin.getLayoutParams();
                // The tip sits 44 dp above the floating window. Example: margin 300 px at density
                // 2 gives 300 - 88 = 212 px.
                layoutParams.topMargin = topMarginVal - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44, getResources().getDisplayMetrics());
            }
            guideTipsTv.setText(R.string.guide_text1);
            Preferences.putBoolean("newsdetail.readreward.guide_tips1", true);
        } else if (message.equals("timer.pause") && !Preferences.getBoolean("newsdetail.readreward.guide_tips2", false)) {
            if (guideLin.getVisibility() != View.VISIBLE) {
                guideLin.setVisibility(View.VISIBLE);
                CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) guideLin.getLayoutParams();
                layoutParams.topMargin = topMarginVal - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44, getResources().getDisplayMetrics());
            }
            guideTipsTv.setText(R.string.guide_text2);
            slideGuideIcon.setVisibility(View.VISIBLE);
            final int heightVal = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
            // Bounces 0, 48 dp, 0 every 1200 ms until closeGuide or showGuideMask cancels it.
            guideAnimator = ObjectAnimator.ofFloat(slideGuideIcon, "translationY", 0f, heightVal, 0f);
            guideAnimator.setDuration(1200);
            guideAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            guideAnimator.start();
            Preferences.putBoolean("newsdetail.readreward.guide_tips2", true);
        }
    }

    /**
     * Replaces the base class dialog with the inline progress bar; the text and cancel flag are
     * ignored.
     */
    @Override
    public void showLoadDialog(String text, boolean cancle) {
        loadProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void dismissLoadDialog() {
        loadProgress.setVisibility(View.GONE);
    }

    @Override
    public void onStart() {
        super.onStart();
        mOpenTime = System.currentTimeMillis();
    }

    /**
     * Registers this screen with the reward manager and arms its countdown from today's cumulative
     * reading time, then may show a group-specific reward based on the read-mark count. Reviewing
     * accounts skip all of that; the reward window countdown and the impression start time are set
     * either way.
     */
    @Override
    public void onResume() {
        super.onResume();
        FenreriaManager fenreriaManager = FenreriaManager.getInstance();
        if (!AccountHelper.isReviewing()) {
            fenreriaManager.activityRef = new WeakReference<>(this);
            fenreriaManager.popupShown = false;
            // resumeTime is the base onPause uses to add this visit's reading time.
            fenreriaManager.lastShowTime = fenreriaManager.resumeTime = System.currentTimeMillis();
            ServerConfig.Game game = fenreriaManager.game;
            if (game != null && !TextUtils.isEmpty(game.getGroup())) {
                ContentReadCumnlationTimeBean cumulationTime = AppSession.getCumulativeReadTime();
                long periodKey = fenreriaManager.getTodayIndex();
                // remaining reading time of the current period before the reward timer fires
                long remaining = 40000L;
                long delay;
                // Stored time counts only when it belongs to today's period; otherwise the full
                // 40000 ms applies. Examples: 12000 ms read gives a 28000 ms timer; 39500 ms gives
                // remaining 500, raised to the 1000 ms minimum, as is any negative remainder; in
                // group a with 15000 ms or more the gift box shows now and delay 0 starts no
                // timer.
                if (periodKey == cumulationTime.getMarkDay()) {
                    long readTime = cumulationTime.getCumnlationTime();
                    remaining = 40000L - readTime;
                    if (readTime >= 15000L && "a".equals(fenreriaManager.game.getGroup())) {
                        fenreriaManager.showGiftbox();
                        delay = 0L;
                    } else {
                        delay = remaining < 1000L ? 1000L : remaining;
                    }
                } else {
                    delay = remaining < 1000L ? 1000L : remaining;
                }
                if (delay > 0L) {
                    fenreriaManager.countDownTimer = new FenreriaCountDownTimer(fenreriaManager, delay, 1000L);
                    fenreriaManager.countDownTimer.start();
                }
                ContentReadMarkBean readMark = AppSession.getReadedTotal();
                if (readMark != null) {
                    String group = fenreriaManager.game.getGroup();
                    // Group a needs at least one marked read, groups b and c at least two; other
                    // groups show nothing.
                    switch (group) {
                        case "a":
                            if (readMark.getMarkedCount() > 0) {
                                fenreriaManager.showGiftbox();
                            }
                            break;
                        case "b":
                            if (readMark.getMarkedCount() > 1) {
                                fenreriaManager.showParachute();
                            }
                            break;
                        case "c":
                            if (readMark.getMarkedCount() > 1) {
                                fenreriaManager.showPopup();
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        }
        mCountDownRewardWindowManager.startCountDown();
        startImpTime = System.currentTimeMillis();

    }

    /**
     * Mirrors onResume: adds the time since resume to today's total, stops the reward timer, drops
     * the activity reference, pauses the reward window, and passes the time since the last resume
     * to reportAppflyer.
     */
    @Override
    public void onPause() {
        super.onPause();
        FenreriaManager fenreriaManager = FenreriaManager.getInstance();
        if (!AccountHelper.isReviewing()) {
            AppSession.addReadTime(System.currentTimeMillis() - fenreriaManager.resumeTime, fenreriaManager.getTodayIndex());
            CountDownTimer countDownTimer = fenreriaManager.countDownTimer;
            if (countDownTimer != null) {
                countDownTimer.cancel();
                fenreriaManager.countDownTimer = null;
            }
            fenreriaManager.activityRef.clear();
        }
        mCountDownRewardWindowManager.onPause();
        if(startImpTime > 0){
            reportAppflyer(System.currentTimeMillis() - startImpTime);
        }
    }


    /**
     * Accumulates on-screen time in preferences and logs each reading-time milestone at 5, 15, 30,
     * 60, 120, 180 and 240 minutes once, each guarded by its own flag. Visits over 10 s count only
     * after a user action on the layout; shorter ones always count. Once all seven flags are set
     * it returns before touching the total.
     */
    private void reportAppflyer(long duration) {
        if(duration > 10 * 1000 && !constraintLayout.isAction()){
            return;
        }
        boolean first;
        long totalReadTime;
        long heapTime = 0;
        // first holds the 5-minute flag; it is the first operand of the && chain, so the
        // assignment always runs.
        if ((first = Preferences.getBoolean("key_reported_content_details_heap_time_5m", false))
                && Preferences.getBoolean("key_reported_content_details_heap_time_15m", false)
                && Preferences.getBoolean("key_reported_content_details_heap_time_30m", false)
                && Preferences.getBoolean("key_reported_content_details_heap_time_60m", false)
                && Preferences.getBoolean("key_reported_content_details_heap_time_120m", false)
                && Preferences.getBoolean("key_reported_content_details_heap_time_180m", false)
                && Preferences.getBoolean("key_reported_content_details_heap_time_240m", false)) {
            return;
        }
        // Without initialised preferences the stored total reads as 0 and nothing is written back,
        // so only this visit's time is checked.
        heapTime = Preferences.isInitialized() ? Preferences.instance.store.getLong("key_content_details_heap_time", 0) : 0;
        totalReadTime = duration + heapTime;
        if (Preferences.isInitialized()) {
            Preferences.instance.store.putLong2("key_content_details_heap_time", totalReadTime);
        }
        // Example: a stored 4 min plus a 2 min visit gives 6 min, so reading_time_5min is logged
        // and flagged while the 15-minute check still fails. The checks are independent, so one
        // large total can log several milestones at once.
        if (!first && totalReadTime > 5 * 60 * 1000) {
            AppsFlyerLib.getInstance().logEvent(this, "reading_time_5min", null);
            Preferences.putBoolean("key_reported_content_details_heap_time_5m", true);
        }
        if (!Preferences.getBoolean("key_reported_content_details_heap_time_15m", false) && totalReadTime > 15 * 60 * 1000) {
            AppsFlyerLib.getInstance().logEvent(this, "reading_time_15min", null);
            Preferences.putBoolean("key_reported_content_details_heap_time_15m", true);
        }
        if (!Preferences.getBoolean("key_reported_content_details_heap_time_30m", false) && totalReadTime > 30 * 60 * 1000) {
            AppsFlyerLib.getInstance().logEvent(this, "reading_time_30min", null);
            Preferences.putBoolean("key_reported_content_details_heap_time_30m", true);
        }
        if (!Preferences.getBoolean("key_reported_content_details_heap_time_60m", false) && totalReadTime > 60 * 60 * 1000) {
            AppsFlyerLib.getInstance().logEvent(this, "reading_time_60min", null);
            Preferences.putBoolean("key_reported_content_details_heap_time_60m", true);
        }
        if (!Preferences.getBoolean("key_reported_content_details_heap_time_120m", false) && totalReadTime > 120 * 60 * 1000) {
            AppsFlyerLib.getInstance().logEvent(this, "reading_time_120min", null);
            Preferences.putBoolean("key_reported_content_details_heap_time_120m", true);
        }
        if (!Preferences.getBoolean("key_reported_content_details_heap_time_180m", false) && totalReadTime > 180 * 60 * 1000) {
            AppsFlyerLib.getInstance().logEvent(this, "reading_time_180min", null);
            Preferences.putBoolean("key_reported_content_details_heap_time_180m", true);
        }
        if (!Preferences.getBoolean("key_reported_content_details_heap_time_240m", false) && totalReadTime > 240 * 60 * 1000) {
            AppsFlyerLib.getInstance().logEvent(this, "reading_time_240min", null);
            Preferences.putBoolean("key_reported_content_details_heap_time_240m", true);
        }
    }

    /**
     * Listener given to the recommend list; its click path reads the activity through this$0.
     */
    public static class RecommendActionListener implements ContentRecommendView.OnActionListener {
        /**
         * Holds the activity strongly for as long as the listener itself is referenced.
         */
        public final ContentDetailsActivity this$0;

        public RecommendActionListener(ContentDetailsActivity activity) {
            this.this$0 = activity;
        }
    }
}
