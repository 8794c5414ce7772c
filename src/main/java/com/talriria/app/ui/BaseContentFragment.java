/*
 * Shows one channel's feed in a pull-to-refresh list. The channel arrives through the fragment
 * arguments, cached entries fill the list first, and calls to the home feed endpoint either put
 * newer items on top (refresh) or append older ones (load more), inserting local ad placeholders
 * at fixed slots. A separate call fetches a pinned header, which can be a web page, a slide banner
 * or an icon row. mContents is the one list shared by the adapter, the fetch callbacks, the author
 * and content filters and the event handlers, so each change to it is followed by an adapter
 * notification. Entries dropped before being seen are uploaded as unimpressed stats, and onStop
 * writes the top of the list back under the same cache key that loadCacheContents reads.
 */
package com.talriria.app.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.media.u52c_2;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appsflyer.AppsFlyerLib;
import com.talriria.app.MainActivity;
import com.talriria.app.MyApplication;
import com.talriria.app.R;
import com.talriria.app.eventmanager.eventbus.RefreshContent;
import com.talriria.app.net.ReportHttpAPI$ReadSource;
import com.talriria.app.net.bean.ChannelBean;
import com.talriria.app.net.bean.ContentBean;
import com.talriria.app.net.bean.FenriDexBean;
import com.talriria.app.net.bean.PullContentWrapper;
import com.talriria.app.net.bean.ServerConfig;
import com.talriria.app.net.bean.ShareContentBean;
import com.talriria.app.net.bean.ad.MaxAdVirtualNews;
import com.talriria.app.statsevent.ContentUnImpStat;
import com.talriria.app.ui.adapter.ContentAdapter;
import com.talriria.app.ui.main.BaseTabFragment;
import com.talriria.app.ui.user.UserHomePageActivity;
import com.talriria.app.ui.viewholder.PostSingleRowViewHolder;
import com.talriria.app.ui.webview.CustomWebView;
import com.talriria.esaylog.StatsEvent;
import com.talriria.esaylog.StatsHelper;
import com.reginald.swiperefresh.CustomSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.ThreadMode;

import app.user.AccountHelper;
import app.api.ApiService;
import app.api.RequestParams;
import arrays.ArrayUtils;
import app.startup.ContentCacheStore;
import app.callback.ResultCallback;
import app.ui.common.ContentActionDialog;
import app.ui.common.LoadMoreController;
import app.ui.common.RefreshHeaderView;
import display.StatusBarUtils;
import app.fenreria.data.ShowRecord;
import http.HttpClient;
import app.fenreria.ui.ImpressionCache;
import ad.support.NetworkUtils;
import app.fenridex.PinnedIconsView;
import app.fenridex.SlidesBannerView;
import app.config.CancelableCall;
import app.config.GsonResponseParser;
import app.share.ShareCallback;
import app.share.ShareDialog;
import app.util.AppSession;
import app.util.AppUtils2;

import u165.u58f_2;
import u165.u620_2;
import u1ad.u782_2;
import u1ad.u783_2;
import ue44.u52a;
import org.greenrobot.eventbus.Subscribe;

public class BaseContentFragment extends BaseTabFragment {

    /**
     * Argument key for the channel Parcelable; newInstance writes it and onCreate reads it back.
     */
    private final static String EXRA_FRAG_CHANNEL = "key.frag.channel";

    private final static String TAG = "BaseContentFragment";

    /**
     * Handle of the refresh call in flight. Non-null means a refresh is running, so
     * loadLastContent returns early. The callbacks set it back to null and onDestroyView cancels
     * it.
     */
    private CancelableCall mRequestLastBrige;

    /**
     * Handle of the load-more call in flight. While it is non-null, loadMoreCotent does nothing,
     * so two pages are never requested at once.
     */
    private CancelableCall mRequestMoreBrige;

    /**
     * Handle of the pinned-header call in flight. onUserVisible starts a new header request only
     * while this is null.
     */
    private CancelableCall mRequestHeadViewBrige;

    private CustomSwipeRefreshLayout swipelayout;

    /**
     * The adapter is built around this same list instance, so any change here reaches the screen
     * only after a notify call on mContentAdapter.
     */
    public List<ContentBean> mContents;

    RecyclerView mContentRecycler;

    private LoadMoreController mLoadMoreRecViewProxy;

    ContentAdapter mContentAdapter;

    private RecyclerView.LayoutManager mLayoutManager;

    private RefreshHeaderView mSwipeRefreshHeadView;

    public ChannelBean mChannel;

    /**
     * Time of the last successful refresh. It starts at 0, so the first visible callback is always
     * more than NEED_PULL_TIME past it and triggers a refresh.
     */
    private long mLastPullTime = 0;

    /**
     * 30 * 60 * 1000 = 1,800,000 ms, that is 30 minutes between automatic refreshes.
     */
    private static final long NEED_PULL_TIME = 30 * 60 * 1000;

    private u58f_2 mCompositeDisposable = new u58f_2();

    /**
     * Header web view. It is created once on the first web-type header, reused for later header
     * updates, and destroyed in onDestroyView.
     */
    private CustomWebView mWebView;

    /**
     * Header item whose URL is loaded in mWebView. A later header with the same URL does not
     * reload the page.
     */
    private FenriDexBean.Item headWebViewBean;

    /**
     * Request code for the author page. Its result re-runs the author filter instead of going to
     * the share dialog.
     */
    private static final int RQ_USERHOME = 555;

    /**
     * Last share dialog created. It is kept so onActivityResult can pass results to its sharer.
     */
    private ShareDialog mShareDialog;

    /**
     * Packs the channel into the arguments. onCreate depends on them, so fragments should be made
     * through this method.
     */
    public static BaseContentFragment newInstance(ChannelBean channel) {
        final BaseContentFragment fragment = new BaseContentFragment();
        final Bundle bundle = new Bundle();
        bundle.putParcelable(EXRA_FRAG_CHANNEL, channel);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle bundle = getArguments();
        // getArguments() is null when the fragment was not created by newInstance, and this line
        // then throws. The channel id read here keys every request and the cache.
        mChannel = bundle.getParcelable(EXRA_FRAG_CHANNEL);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(2131558561, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A fresh list is made for each view, and the adapter built below holds this exact
        // instance.
        mContents = new ArrayList<>();

        /**
         * swipe refresh
         */
        swipelayout = view.findViewById(R.id.swipelayout);

        /**
         * recyclerview
         */
        mContentRecycler = view.findViewById(R.id.content_recycler_view);
        mLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);

        mContentRecycler.setLayoutManager(mLayoutManager);
        mContentAdapter = new ContentAdapter(mContents);
        mContentAdapter.setChannelBean(mChannel);
        mContentAdapter.setReadSource(ReportHttpAPI$ReadSource.LIST);
        mContentRecycler.setAdapter(mContentAdapter);

        /**
         * footer view dynamic load proxy
         */
        mLoadMoreRecViewProxy = new LoadMoreController(mContentRecycler, mLayoutManager);
        mLoadMoreRecViewProxy.preloadThreshold = 3;
        // The controller's footer is the default footer. Refresh and load-more may swap in tip
        // views, and only the refresh path puts this footer back.
        mContentAdapter.setFooterView(mLoadMoreRecViewProxy.footerView);

        /**
         * swipe refresh type
         */
        mSwipeRefreshHeadView = new RefreshHeaderView(getActivity());
        swipelayout.setCustomHeadview(mSwipeRefreshHeadView);

        // Called after the adapter and the load-more controller exist, because it installs
        // listeners on both.
        setListener();

        if (mContents.size() > 0) {
            mLoadMoreRecViewProxy.showIdle();
        } else {
            loadCacheContents();
        }

        if (!uf5a.u52a.Ԩ().Ԭ(this)) {
            uf5a.u52a.Ԩ().ؠ(this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RQ_USERHOME results filter the list. Every other result goes to the sharer of the
        // last share dialog, if one has been created.
        if (requestCode == RQ_USERHOME) {
            // Any number of positions may have been removed, so the whole list is redrawn.
            filterAuthors();
            mContentAdapter.notifyDataSetChanged();
        } else if (mShareDialog != null) {
            if (mShareDialog.sharer != null) {
                mShareDialog.sharer.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Removes every entry whose author id is in AppSession.recentIds. Entries with no author stay.
     * On an empty list it returns at once, and the cost grows with ids times entries.
     */
    private void filterAuthors() {
        if (mContents.size() < 1) {
            return;
        }
        for (Long authorId : AppSession.recentIds) {
            // An explicit iterator is used so entries can be removed while the list is being
            // walked.
            for (Iterator<ContentBean> iterator = mContents.iterator(); iterator.hasNext(); ) {
                ContentBean item = iterator.next();
                if (item.getAuthor() != null && item.getAuthor().getId() == authorId) {
                    iterator.remove();
                }
            }
        }
    }

    private void loadCacheContents() {
        u620_2 dis = new u52a<>(new u783_2<ContentBean[]>() {
            @Override
            public void subscribe(u782_2<ContentBean[]> emitter) throws Exception {
                // The key is "cache.channel_content" followed by the channel id, the same key
                // saveContentsToCache writes. A missing cache becomes an empty array, so the later
                // steps always receive an array.
                ContentBean[] cacheContent = (ContentBean[]) ContentCacheStore.read(getContext(), u52c_2.Ԭ("cache.channel_content").append(mChannel.getCid()).toString(), ContentBean[].class);
                if (cacheContent == null) {
                    cacheContent = new ContentBean[0];
                }
                u52a.u37f_2 createEmitter = (u52a.u37f_2) emitter;
                createEmitter.ԩ(cacheContent);
                createEmitter.Ϳ();
            }
        }).މ(uf55.u37f_2.ԩ)
                .ބ(u550.u37f_2.Ϳ())
                .ԫ(new u166.u52a<ContentBean[]>() {
                    @Override
                    public void accept(ContentBean[] contentBeans) throws Exception {
                        final int init = mContents.size();//可能会加载到在资讯页下拉看到的文章
                        if (ArrayUtils.isEmpty(contentBeans)) {
                            return;
                        }
                        // Null entries and entries failing isStructAvalid() are skipped. The rest
                        // are appended after anything already in mContents.
                        for (ContentBean item : contentBeans) {
                            if (item != null) {
                                if (item.isStructAvalid()) {
                                    mContents.add(item);
                                }
                            }
                        }
                    }
                })
                .އ(new u166.u52a<ContentBean[]>() {
                    @Override
                    public void accept(ContentBean[] contentBeans) throws Exception {
                        String ccc = Thread.currentThread().getName();
                        // The fragment can be detached by the time this runs. Touching its views
                        // then is avoided.
                        if (!isAdded()) {
                            return;
                        }
                        // More than 10 usable cached entries are shown as they are. With 10 or
                        // fewer, say 8, the list is not redrawn here: swipelayout.Ԯ() is called
                        // and a page is fetched, and the load-more success path redraws.
                        if (mContents.size() > 10) {
                            mLoadMoreRecViewProxy.showIdle();
                            mContentAdapter.notifyDataSetChanged();
                        } else {
                            swipelayout.Ԯ();
                            loadMoreCotent();
                        }
                    }
                }, u196.u37f_2.ԫ, u196.u37f_2.ԩ, u196.u37f_2.Ԫ);
        mCompositeDisposable.Ϳ(dis);
    }

    @Override
    public void onUserVisible(boolean visible) {
        super.onUserVisible(visible);
        // When hidden, the collected impressions are flushed. When shown, the header and, if
        // stale, the list are fetched again.
        if (!visible) {
            postNewImpCollectEnd();
        } else {
            if (NetworkUtils.isNetworkAvailable(getContext())) {
                // The header is requested only with a network and with no header call still in
                // flight.
                if (mRequestHeadViewBrige == null) {
                    refreshListHeadView();
                }
            }
            // Example: a refresh that succeeded 31 minutes ago gives 1,860,000 > 1,800,000 ms, so
            // the list scrolls up and refreshes. After 10 minutes nothing happens.
            if (System.currentTimeMillis() - mLastPullTime > NEED_PULL_TIME) {
                refreshContent();
            }
        }
    }

    private void postNewImpCollectEnd() {
        // The no-argument Handler posts to the Looper of the calling thread, here after a 200 ms
        // delay.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The shared cache is created on first use, so this also works before anything has
                // recorded an impression.
                if (ImpressionCache.instance == null) {
                    ImpressionCache.instance = new ImpressionCache();
                }
                ImpressionCache cache = ImpressionCache.instance;
                // upload the collected impression events
                if (cache.stats.size() > 0) {
                    List events = cache.stats;
                    // The events are copied into an array before the list is cleared, so the
                    // upload keeps them. lastUpdate records when the flush happened.
                    StatsHelper.asyncUploadStats((StatsEvent[]) events.toArray(new StatsEvent[events.size()]));
                    cache.lastUpdate = System.currentTimeMillis();
                    cache.stats.clear();
                }
            }
        }, 200l);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The three in-flight calls are cancelled and set to null. Their callbacks cannot then
        // touch this view, and a recreated view can start new requests.
        if (mRequestMoreBrige != null) {
            mRequestMoreBrige.cancel();
            mRequestMoreBrige = null;
        }
        if (mRequestLastBrige != null) {
            mRequestLastBrige.cancel();
            mRequestLastBrige = null;
        }
        if (mRequestHeadViewBrige != null) {
            mRequestHeadViewBrige.cancel();
            mRequestHeadViewBrige = null;
        }
        // The header web view is destroyed and dropped, so the next web-type header builds a new
        // one.
        if (mWebView != null) {
            mWebView.destroy();
            mWebView = null;
        }

        mCompositeDisposable.Ԫ();

        if (uf5a.u52a.Ԩ().Ԭ(this)) {
            uf5a.u52a.Ԩ().ށ(this);
        }
    }

    public ChannelBean getChannel() {
        return mChannel;
    }

    /**
     * Returns the id of the last list entry, whatever it is, including an appended ad placeholder.
     * Returns -1 for a null or empty list.
     */
    private long getLastContentId() {
        long lastId = -1;
        if (mContents != null && mContents.size() > 0) {
            lastId = mContents.get(mContents.size() - 1).getContentId();
        }
        return lastId;
    }

    public void prepareShowGuide() {
        // Runs 800 ms later so the rows have been laid out. It stops if the fragment is destroyed
        // by then.
        mContentRecycler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mDestoryed) {
                    return;
                }
                if (mContentAdapter.getItemCount() > 0) {
                    for (int i = 0; i < mContentAdapter.getItemCount(); i++) {
                        // Only bound positions return a holder. Positions off screen give null and
                        // fail the instanceof test.
                        RecyclerView.ViewHolder holder = mContentRecycler.findViewHolderForAdapterPosition(i);
                        if (holder instanceof PostSingleRowViewHolder) {
                            PostSingleRowViewHolder target = (PostSingleRowViewHolder) holder;
                            int[] topPosition = new int[2];
                            target.itemView.getLocationOnScreen(topPosition);
                            int[] bottomPosition = new int[2];
                            target.bottomView.getLocationOnScreen(bottomPosition);

                            if(getActivity() instanceof MainActivity){
                                // Example: item top at y 300, status bar 60 and bottom view at y
                                // 520 give a guide offset of 240 and a height of 220.
                                int statusBarHeight = StatusBarUtils.getStatusBarHeight(getActivity());
                                ((MainActivity) getActivity()).showContentReadGuide(topPosition[1] - statusBarHeight, bottomPosition[1] - topPosition[1], new ReadGuideCallback() {
                                    @Override
                                    public void onGuideClick() {
                                        // The highlighted item is read: the guide closes and the item opens.
                                        ((MainActivity) getActivity()).closeContentReadGuide();
                                        AppUtils2.openContent(getActivity(), target.mNews, mChannel, ReportHttpAPI$ReadSource.LIST);
                                    }
                                });
                            }
                            // Stops after the first matching row, even when the activity is not a
                            // MainActivity.
                            return;
                        }
                    }
                }
            }
        }, 800l);
    }

    /**
     * onGuideClick has an empty default, so callers override only what they need.
     */
    public interface ReadGuideCallback {
        default void onGuideClick() {}
    }

    public void refreshContent() {
        // Scrolls to the top before the swipe layout call, so the refresh starts from the head of
        // the list.
        mContentRecycler.scrollToPosition(0);
        swipelayout.Ԯ();
    }

    public final void loadLastContent() {
        // A refresh is already running. The activity is told the refresh is done and no second
        // request is sent.
        if (mRequestLastBrige != null) {
            if (getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).refreshComplete();
            }
            return;//正在请求数据，小红点继续刷
        }
        String cid = String.valueOf(mChannel.getCid());
        ReportHttpAPI$ReadSource readSource = ReportHttpAPI$ReadSource.LIST;
        ResultCallback<PullContentWrapper> callback = new ResultCallback<PullContentWrapper>() {

            @Override
            public void onSuccess(PullContentWrapper result) {
                mRequestLastBrige = null;
                // Only success updates the pull time. After an error, the next visible callback
                // may refresh again.
                mLastPullTime = System.currentTimeMillis();
                if (getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).refreshComplete();
                }
                if (isAdded()) {

                    swipelayout.setRefreshing(false);
                    // The "no new content" toast shows only when the list already had entries and
                    // the response brought none.
                    if (mContents != null && mContents.size() > 0) {
                        if (result.getContents() == null || result.getContents().length < 1) {
                            Toast.makeText(getContext(), 2131886549, Toast.LENGTH_SHORT).show();
                        }
                    }

                    // On a cache-clear response, the current entries are reported as unimpressed
                    // and removed before the new ones are merged.
                    if (result.isClearCache()) {
                        reportUnImpContent(mContents, null);
                        mContents.clear();
                    }

                    if (result.getContents() != null) {

                        // Ids of the incoming items are collected to find the older copies that
                        // they replace.
                        Set<Long> set = new HashSet<>();
                        for (ContentBean bean : result.getContents()) {
                            set.add(bean.getContentId());
                        }
                        //在新数据里去掉文章
                        for (int i = mContents.size() - 1; i >= 0; i--) {
                            ContentBean cArticle = mContents.get(i);
                            if (cArticle.isNormalContent() && set.contains(cArticle.getContentId())) {
                                mContents.remove(i);
                            }
                        }

                        // Example: valid items A, B and C give A, ad, B, C at the top, ahead of
                        // the older entries. Each further refresh inserts its own ads again.
                        int insertStartIndex = 0;
                        // new items go to the top; an ad follows the 1st and the 5th new item
                        for (ContentBean item : result.getContents()) {
                            if (item.isStructAvalid()) {
                                mContents.add(insertStartIndex++, item);
                                if (insertStartIndex == 1) {
                                    mContents.add(insertStartIndex++, new MaxAdVirtualNews(ContentBean.ItemType.LOCAL_ADVERT));
                                } else if (insertStartIndex == 6) {
                                    mContents.add(insertStartIndex++, new MaxAdVirtualNews(ContentBean.ItemType.LOCAL_ADVERT2));
                                }
                            } else {
                                // Items failing the structure check are not shown and are reported
                                // as unimpressed instead.
                                reportUnImpContent(null, item);
                            }
                        }
                    }

                    // Runs after the merge, so items by filtered authors in the response are
                    // dropped too.
                    filterAuthors();//过滤作者
                    //加载完成没有新闻，显示提示
                    if (mChannel.getCid() == 90 && mContents.size() == 0) {

                        LinearLayout ll = new LinearLayout(mContentRecycler.getContext());
                        ll.setOrientation(LinearLayout.VERTICAL);
                        ll.setGravity(Gravity.CENTER_HORIZONTAL);

                        ImageView icon = new ImageView(mContentRecycler.getContext());
                        icon.setImageResource(2131689533);
                        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        lp.topMargin = (int) android.support.v4.media.u37f_2.Ԩ(BaseContentFragment.this, 1, 120f);
                        lp.leftMargin = (int) android.support.v4.media.u37f_2.Ԩ(BaseContentFragment.this, 1, 15f);
                        lp.rightMargin = (int) android.support.v4.media.u37f_2.Ԩ(BaseContentFragment.this, 1, 15f);
                        ll.addView(icon, lp);

                        TextView tips = new TextView(mContentRecycler.getContext());
                        tips.setTextSize(14f);
                        tips.setTextColor(Color.parseColor("#CACACA"));
                        tips.setText(2131886196);
                        tips.setGravity(Gravity.CENTER_HORIZONTAL);
                        FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        lp2.topMargin = (int) android.support.v4.media.u37f_2.Ԩ(BaseContentFragment.this, 1, 24f);
                        lp2.leftMargin = (int) android.support.v4.media.u37f_2.Ԩ(BaseContentFragment.this, 1, 15f);
                        lp2.rightMargin = (int) android.support.v4.media.u37f_2.Ԩ(BaseContentFragment.this, 1, 15f);
                        ll.addView(tips, lp2);
                        mContentAdapter.setFooterView(ll);
                    }else if(mContentAdapter.getFooterView() != mLoadMoreRecViewProxy.footerView){
                        mContentAdapter.setFooterView(mLoadMoreRecViewProxy.footerView);
                    }
                    // Entries may have been removed, inserted and reordered, so the whole list is
                    // redrawn.
                    mContentAdapter.notifyDataSetChanged();

                    // The load-more state is reset only when there is something to page from.
                    if (mContents.size() > 0) {
                        mLoadMoreRecViewProxy.showIdle();
                    }
                }
            }

            @Override
            public void onError(int code, String message) {
                // The flag and the activity's indicator are reset even when detached. Only the
                // view part is skipped.
                mRequestLastBrige = null;
                if (getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).refreshComplete();
                }
                if (!isAdded()) {
                    return;
                }
                swipelayout.setRefreshing(false);
            }

            @Override
            public void onComplete() {
                // Same reset as onError, so the next refresh is allowed whichever callback ends
                // the call.
                mRequestLastBrige = null;
                if (getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).refreshComplete();
                }
                if (!isAdded()) {
                    return;
                }
                swipelayout.setRefreshing(false);
            }

        };

        RequestParams reqParams = new RequestParams(android.support.v4.media.u52a.ԫ("rec", new StringBuilder(), "/api/main/home_feed"));
        // The refresh request sends d as "0", top_id as 0 and auto_refresh as true. Load more
        // sends d as "1" with the last entry id.
        reqParams.params.put("auto_refresh", true);
        reqParams.params.put("cid", cid);
        reqParams.params.put("d", "0");
        reqParams.params.put("read_src", readSource.paramValue);
        reqParams.params.put("top_id", 0L);
        reqParams.params.put("sdk_cache", null);

        /**
         * 追加公共参数 operator_id operator_name
         */
        reqParams.params.put("operator_id", AppSession.extra9);
        reqParams.params.put("operator_name", AppSession.extra10);
        // Device model and brand are sent only with this refresh request, not with load more.
        reqParams.params.put("device_model",Build.MODEL);
        reqParams.params.put("device_brand",Build.MANUFACTURER);
        reqParams.params.put("img_show_type", "small");

        // Storing the handle blocks a parallel refresh until a callback clears it.
        mRequestLastBrige = HttpClient.request(reqParams.url, reqParams.toJson().toString(), new GsonResponseParser<>(PullContentWrapper.class), callback);

    }

    /**
     * Either argument may be null. Entries already impressed and adverts are never reported. The
     * list is sent as one batch, and a single item as a batch of one.
     */
    private void reportUnImpContent(List<ContentBean> list, ContentBean item) {
        if (list != null && list.size() > 0) {
            //清除的内容统计起来
            List<StatsEvent> unimpStats = new ArrayList<>();
            for (ContentBean bean : list) {
                if (bean.isImp() || bean.isAdvert()) continue;
                unimpStats.add(new ContentUnImpStat(mChannel.getCid(), ReportHttpAPI$ReadSource.LIST, bean));
            }
            if (unimpStats.size() > 0) {
                StatsHelper.asyncUploadStats(unimpStats.toArray(new StatsEvent[unimpStats.size()]));
            }
        }
        if (item != null && !item.isImp() && !item.isAdvert()) {
            StatsHelper.asyncUploadStats(new StatsEvent[]{new ContentUnImpStat(mChannel.getCid(), ReportHttpAPI$ReadSource.LIST, item)});
        }
    }

    private void loadMoreCotent() {
        if (mRequestMoreBrige != null) {
            return;
        }
        String cid = String.valueOf(mChannel.getCid());
        ReportHttpAPI$ReadSource readSource = ReportHttpAPI$ReadSource.LIST;
        // Read before the request. On an empty list it is -1, and top_id is then left out of the
        // request.
        long lastContentId = getLastContentId();
        ResultCallback<ContentBean[]> callback = new ResultCallback<ContentBean[]>() {

            @Override
            public void onSuccess(ContentBean[] result) {
                // A detached fragment ignores the page. mRequestMoreBrige is not set back to null
                // on this path.
                if (!isAdded()) {
                    return;
                }

				/*
				 * 把广告放入到列表
				 */
                for (ContentBean item : result) {
                    if (item.isStructAvalid()) {
                        mContents.add(item);
                        // The checks run on the total list size, ads included. Example: from 9
                        // entries one item makes 10 (no ad) and the next makes 11, so a
                        // LOCAL_ADVERT follows (12). Three more items make 15, and a LOCAL_ADVERT2
                        // follows.
                        if (mContents.size() % 10 == 1) {
                            mContents.add(new MaxAdVirtualNews(ContentBean.ItemType.LOCAL_ADVERT));
                        }else if (mContents.size() % 10 == 5) {
                            mContents.add(new MaxAdVirtualNews(ContentBean.ItemType.LOCAL_ADVERT2));
                        }
                    } else {
                        // Invalid items are reported as unimpressed and not shown.
                        reportUnImpContent(null, item);
                    }
                }
                // The author filter also covers the newly appended page.
                filterAuthors();

                //加载无数据！
                if (result.length == 0) {

                    FrameLayout ll = new FrameLayout(mContentRecycler.getContext());

                    TextView tips = new TextView(mContentRecycler.getContext());
                    tips.setTextSize(14f);
                    tips.setTextColor(getResources().getColor(2131099835));
                    tips.setText(2131886440);
                    tips.setGravity(Gravity.CENTER_HORIZONTAL);
                    tips.setBackgroundResource(2131230971);
                    int paddingX = (int) android.support.v4.media.u37f_2.Ԩ(BaseContentFragment.this, 1, 16f);
                    int paddingY = (int) android.support.v4.media.u37f_2.Ԩ(BaseContentFragment.this, 1, 4f);
                    tips.setPadding(paddingX, paddingY, paddingX, paddingY);
                    FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp2.topMargin = (int) android.support.v4.media.u37f_2.Ԩ(BaseContentFragment.this, 1, 12f);
                    lp2.bottomMargin = (int) android.support.v4.media.u37f_2.Ԩ(BaseContentFragment.this, 1, 12f);
                    lp2.leftMargin = (int) android.support.v4.media.u37f_2.Ԩ(BaseContentFragment.this, 1, 15f);
                    lp2.rightMargin = (int) android.support.v4.media.u37f_2.Ԩ(BaseContentFragment.this, 1, 15f);
                    lp2.gravity = Gravity.CENTER_HORIZONTAL;
                    ll.addView(tips, lp2);

                    mContentAdapter.setFooterView(ll);

                    mLoadMoreRecViewProxy.showError();

                } else {
                    mLoadMoreRecViewProxy.showIdle();
                }

                mContentAdapter.notifyDataSetChanged();
                // The flag is cleared only after the list and footer are updated.
                mRequestMoreBrige = null;
            }

            @Override
            public void onError(int code, String message) {
                if (!isAdded()) {
                    return;
                }
                // A failed page resets the controller to idle, so scrolling can try again.
                mLoadMoreRecViewProxy.showIdle();
                mRequestMoreBrige = null;
            }

            @Override
            public void onComplete() {
                if (!isAdded()) {
                    return;
                }
                mLoadMoreRecViewProxy.showIdle();
                mRequestMoreBrige = null;
            }

        };
        RequestParams reqParams = new RequestParams(android.support.v4.media.u52a.ԫ("rec", new StringBuilder(), "/api/main/home_feed"));
        if (cid != null) {
            reqParams.params.put("cid", cid);
        }
        reqParams.params.put("d", "1");
        reqParams.params.put("read_src", readSource.paramValue);
        if (lastContentId >= 0) {
            reqParams.params.put("top_id", lastContentId);
        }
        reqParams.params.put("sdk_cache", null);
        /**
         * 追加公共参数 operator_id operator_name
         */
        reqParams.params.put("operator_id", AppSession.extra9);
        reqParams.params.put("operator_name", AppSession.extra10);
        reqParams.params.put("img_show_type", "small");
        // This parser reads the "data" field as an array of entries, while refresh parses the
        // whole response as PullContentWrapper.
        mRequestMoreBrige = HttpClient.request(reqParams.url, reqParams.toJson().toString(), new GsonResponseParser<>(ContentBean[].class, "data"), callback);

    }

    private void setListener() {
        swipelayout.setOnRefreshListener(new CustomSwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh always goes through loadLastContent, which drops the gesture if
                // a refresh is already running.
                loadLastContent();
            }
        });

        /**
         * 手动触发加载更多
         */
        mLoadMoreRecViewProxy.loadMoreCallback = new LoadMoreController.LoadMoreCallback() {
            @Override
            public void onLoadMore() {
                // The controller asks for a page here, and loadMoreCotent drops the request while
                // one is in flight.
                loadMoreCotent();
            }
        };

        /**
         * 内容区列表点击事件
         */
        mContentAdapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each clickable child carries its ContentBean as its tag. The view id picks the
                // action.
                final ContentBean bean = (ContentBean) view.getTag();
                switch (view.getId()) {
                    case 2131361989:
                    case com.appsflyer.R.id.content:
                    case 2131362642:
                    case 2131362776:
                    case com.fenreria.mediation.max.R.id.tv_title:
                        if (bean != null) {
                            // These ids open the entry in the normal reader with the list as read
                            // source.
                            AppUtils2.openContent(getActivity(), bean, mChannel, ReportHttpAPI$ReadSource.LIST);
                        }
                        break;
                    case 2131361997:
                    case 2131363351:
                        // The author page opens for result. Returning with RQ_USERHOME re-filters
                        // the list by author.
                        startActivityForResult(UserHomePageActivity.createIntent(view.getContext(), bean.getAuthor().getId()), RQ_USERHOME);
                        break;
                    case 2131362109:
                    case 2131362112:
                        if (bean != null) {
                            // Opens the entry with the flags false and true. The comment_click
                            // event is logged even when no bean is tagged.
                            AppUtils2.openContentWithOptions(getActivity(), bean, mChannel, ReportHttpAPI$ReadSource.LIST, false, true);
                        }
                        AppsFlyerLib.getInstance().logEvent(getContext(), "comment_click", null);
                        break;
                    case 2131362641:
                        // Report and block actions. showReportWindow returns for a null bean.
                        showReportWindow(bean);
                        break;
                    case 2131362899:
                        // Share, followed by a share_click event.
                        shareContent(bean);
                        AppsFlyerLib.getInstance().logEvent(getContext(), "share_click", null);
                        break;
                    default:
                        break;
                }
            }
        });
    }


    private void shareContent(final ContentBean bean) {
        // The share payload is taken from the bean's share URLs and title, with the article kind.
        final ShareContentBean shareBean = new ShareContentBean();
        shareBean.setFbShareUrl(bean.getFbShareUrl());
        shareBean.setLink(bean.getShareUrl());
        shareBean.setContentType(ApiService.ItemKind.ARTICLE);
        shareBean.setContent(bean.getTitle());
        // A new dialog is made per share and kept in mShareDialog, so onActivityResult can reach
        // its sharer.
        mShareDialog = new ShareDialog(this);
        mShareDialog.callback = new ShareCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int code, ServerConfig.ShareMethods shareMethod, ShareContentBean shareBean) {
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onChannelSelected(ServerConfig.ShareMethods shareMethod, ShareContentBean shareBean) {
            }
        };
        mShareDialog.showShareDialog(shareBean);

    }

    private void showReportWindow(ContentBean item) {
        if (item == null) {
            return;
        }
        new ContentActionDialog(getActivity(), item, new ContentActionDialog.ContentActionListener() {
            @Override
            public void onUserAction(long action, int stringId) {
                // The action value is added to the recent ids, which filterAuthors compares with
                // each entry's author id, and the list is then filtered and redrawn.
                AppSession.addRecentId(action);
                filterAuthors();
                mContentAdapter.notifyDataSetChanged();
                Toast.makeText(getActivity(), stringId, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onContentAction(ContentBean item, int stringId) {
                // Removes every entry with the acted-on content id, not only the first, then
                // redraws.
                for (Iterator<ContentBean> ite = mContents.iterator(); ite.hasNext(); ) {
                    ContentBean s = ite.next();
                    if (s.getContentId() == item.getContentId()) {
                        ite.remove();
                    }
                }
                mContentAdapter.notifyDataSetChanged();
                Toast.makeText(getActivity(), stringId, Toast.LENGTH_SHORT).show();
            }
        }).show();
    }

    private void refreshListHeadView() {
        String cid = mChannel.getCid() + "";
        ResultCallback<FenriDexBean> callback = new ResultCallback<FenriDexBean>() {

            @Override
            public void onSuccess(FenriDexBean result) {
                // The handle is cleared only while attached. When detached, only onError or
                // onComplete clear it.
                if (isAdded()) {
                    updateViewToListHead(result);
                    mRequestHeadViewBrige = null;
                }
            }

            @Override
            public void onError(int code, String message) {
                mRequestHeadViewBrige = null;
            }

            @Override
            public void onComplete() {
                mRequestHeadViewBrige = null;
            }
        };
        RequestParams reqParams = new RequestParams(android.support.v4.media.u52a.ԫ("config", new StringBuilder(), "/v1/config/get_pinned_entry"));
        // The header request names the home tab and the channel id.
        reqParams.params.put("tab", "home");
        if (cid != null) {
            reqParams.params.put("cid", cid);
        }
        mRequestHeadViewBrige = HttpClient.request(reqParams.url, reqParams.toJson().toString(), new GsonResponseParser<>(FenriDexBean.class, "data"), callback);

    }


    private void updateViewToListHead(FenriDexBean pinState) {
        // Returns with no change under the AccountHelper check or before the adapter exists.
        if (AccountHelper.isReviewing() || mContentAdapter == null) {
            return;
        }
        // An empty type, or a header with no web view, slides or icons, removes the header.
        if (TextUtils.isEmpty(pinState.getType()) || (pinState.getWebview() == null && pinState.getSlides() == null && pinState.getIcons() == null)) {
            mContentAdapter.setHeaderView(null);
            mContentAdapter.notifyDataSetChanged();
        } else {
            /**
             * headeview 为浏览器情况
             */
            if (FenriDexBean.FenriDexType.WEBVIEW.paramValue.equals(pinState.getType())) {
                if (pinState.getWebview() == null || TextUtils.isEmpty(pinState.getWebview().getUrl())) {
                    mContentAdapter.setHeaderView(null);
                    mContentAdapter.notifyDataSetChanged();
                } else {
                    String mUrl = pinState.getWebview().getUrl();
                    if (mWebView != null) {
                        // The existing web view reloads only when the URL changed. The same URL
                        // leaves the header as it is.
                        if (headWebViewBean == null || !mUrl.equals(headWebViewBean.getUrl())) {
                            this.headWebViewBean = pinState.getWebview();
                            mWebView.loadUrl(headWebViewBean.getUrl());
                            DisplayMetrics dm = getResources().getDisplayMetrics();
                            // Example: 1080 px screen width and aspect ratio 2 give a 540 px
                            // header. A ratio of 0 or less uses 1.77, so 1080 / 1.77 gives 610 px.
                            if (pinState.getAspectRatio() > 0) {
                                mContentAdapter.setHeaderViewHeight((int) (dm.widthPixels / pinState.getAspectRatio()));
                            } else {
                                mContentAdapter.setHeaderViewHeight((int) (dm.widthPixels / 1.77));
                            }
                            mContentAdapter.setHeaderView(mWebView);
                            mContentAdapter.notifyDataSetChanged();
                        }
                    } else {
                        this.headWebViewBean = pinState.getWebview();
                        mWebView = new CustomWebView(getActivity());

                        // The first web header sets up the view: software layer, no scroll bars,
                        // no HTTP cache and a plain WebViewClient.
                        mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                        mWebView.setVerticalScrollBarEnabled(false);
                        mWebView.setHorizontalScrollBarEnabled(false);
                        mWebView.bindActivity(getActivity(), null, null);
                        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                        WebViewClient client = new WebViewClient();
                        mWebView.setWebViewClient(client);

                        mWebView.setBackgroundColor(Color.parseColor("#00000000"));//设置 webview 背景透明
                        mWebView.setOnActionListener(new CustomWebView.WebActionListener() {
                            @Override
                            public void onSecureChanged(boolean secure) {

                            }

                            @Override
                            public void onPageStarted() {

                            }

                            @Override
                            public void onPageError() {

                            }

                            @Override
                            public boolean shouldOverrideUrl(WebView view, String url) {
                                // Returning false lets the web view load every link inside the
                                // header.
                                return false;
                            }

                            @Override
                            public void onPageVisibilityChanged(boolean visible) {
                                // Any page visibility change puts the web view back as header and
                                // redraws the list.
                                mContentAdapter.setHeaderView(mWebView);
                                mContentAdapter.notifyDataSetChanged();
                            }

                            @Override
                            public void onReceivedError(boolean isMainPageUrl, int errorCode, String description, String failingUrl) {

                            }

                            @Override
                            public void onTitleReceived(String title) {

                            }

                            @Override
                            public void onLoadingChanged(boolean loading) {
                            }
                        });
                        mWebView.loadUrl(pinState.getWebview().getUrl());
                        DisplayMetrics dm = getResources().getDisplayMetrics();
                        if (pinState.getAspectRatio() > 0) {
                            mContentAdapter.setHeaderViewHeight((int) (dm.widthPixels / pinState.getAspectRatio()));
                        } else {
                            mContentAdapter.setHeaderViewHeight((int) (dm.widthPixels / 1.77));
                        }
                        mContentAdapter.setHeaderView(mWebView);
                        mContentAdapter.notifyDataSetChanged();
                    }
                }
            }
            //幻灯片---几张几张轮询滑动
            else if (FenriDexBean.FenriDexType.SLIDES.paramValue.equals(pinState.getType())) {
                if (pinState.getSlides() == null || pinState.getSlides().length < 1) {
                    mContentAdapter.setHeaderView(null);
                    mContentAdapter.notifyDataSetChanged();
                } else {
                    // A new banner view is built on each update, with the slides and aspect ratio
                    // set as fields.
                    SlidesBannerView pinBannersView = new SlidesBannerView(getActivity());
                    FenriDexBean.Item[] slides = pinState.getSlides();
                    pinBannersView.items = slides == null ? new FenriDexBean.Item[0] : slides;
                    pinBannersView.aspectRatio = pinState.getAspectRatio();
                    mContentAdapter.setHeaderView(pinBannersView);
                    mContentAdapter.notifyDataSetChanged();
                }
            }
            //图标
            else if (FenriDexBean.FenriDexType.ICONS.paramValue.equals(pinState.getType())) {
                if (pinState.getIcons() == null || pinState.getIcons().length < 1) {
                    mContentAdapter.setHeaderView(null);
                    mContentAdapter.notifyDataSetChanged();
                } else {
                    PinnedIconsView view = new PinnedIconsView(getActivity());
                    try {
                        view.bindIcons(getActivity(), pinState.getIcons());
                    } catch (Exception e) {
                        view.setVisibility(View.GONE);
                    }
                    mContentAdapter.setHeaderView(view);
                    mContentAdapter.notifyDataSetChanged();
                }
            }
        }

    }

    /*
     * 缓存文章本地
     */
    private void saveContentsToCache() {
        // Only the first 20 positions are considered. Ads among them are skipped but still use up
        // a slot, so 25 entries with 3 ads in the first 20 cache 17 and report the last 5 as
        // unimpressed. A copy of the list, taken on the calling thread, is read on a new thread.
        final List<ContentBean> snapshot = new ArrayList<ContentBean>(mContents);
        // A new single-thread executor is made per call and shut down right after the task is
        // submitted. The task still runs, and the thread ends when it finishes.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                int CACHE_SIZE = 20;
                int cachSize = Math.min(CACHE_SIZE, snapshot.size());
                List<ContentBean> cacheList = new ArrayList<ContentBean>();
                for (int i = 0; i < snapshot.size(); i++) {
                    if (i < cachSize) {
                        ContentBean item = snapshot.get(i);
                        if (item.isAdvert()) {
                            continue;
                        }
                        cacheList.add(item);
                        continue;
                    }
                    // Entries past the 20 cached positions are reported as unimpressed from the
                    // worker thread.
                    reportUnImpContent(null, snapshot.get(i));
                }

                ContentBean[] array = cacheList.toArray(new ContentBean[cacheList.size()]);
                // The same key is read by loadCacheContents when the next view starts.
                ContentCacheStore.write(MyApplication.getInstance(), u52c_2.Ԭ("cache.channel_content").append(mChannel.getCid()).toString(), array);
            }
        });
        executor.shutdown();
    }

    @Override
    public void onStop() {
        // The list is saved before super.onStop(), while mContents still holds the visible
        // entries.
        saveContentsToCache();
        super.onStop();
    }

    @Subscribe(priority = 100, sticky = false, threadMode = ThreadMode.MAIN)
    public void handleEvent(ShowRecord showRecord) {
        // Every entry whose author id equals showRecord.day gets showRecord.shown as its follow
        // flag. The list is not redrawn here.
        for (ContentBean item : mContents) {
            if (item.getAuthor() != null && item.getAuthor().getId() == showRecord.day) {
                item.getAuthor().setFollow(showRecord.shown);
            }
        }
    }

    @Override
    public void onTrimMemory(int level) {
        Set<String> set = new HashSet<>();
        for(ContentBean bean : mContents) {
            //缓存的联盟广告
            if(bean.isAllianceAdvert()) {
                set.add(bean.getUniqueId());
            }
        }
    }

    @Subscribe(priority = 100, sticky = false, threadMode = ThreadMode.MAIN)
    public void handleEvent(final RefreshContent freshMessage) {
        final ContentBean newContentBean = freshMessage.getNewContentBean();
        if (newContentBean != null) {
            // The replacement is applied only when an entry with the same content id is present.
            final int index = findIndexByContentId(newContentBean.getContentId());
            if (index > -1) {
                // The adapter is told only about this position, not the whole list; a header
                // stands before the entries.
                mContents.set(index, newContentBean);
                mContentAdapter.notifyItemChanged(mContentAdapter.viewPosForHeader() < 0 ? index : index + 1);
            }
        }
    }

    private int findIndexByContentId(long contentId) {
        // Ids below 1 are never searched. Otherwise the first matching position is returned, or -1
        // when no entry matches.
        if (contentId < 1) {
            return -1;
        }
        for (int i = 0; i < mContents.size(); i++) {
            if (mContents.get(i).getContentId() == contentId) {
                return i;
            }
        }
        return -1;
    }

}
