/*
 * Hosts the list of recommended content items shown on the details screen, inside a layout the
 * caller picks, with header, ad container, footer, empty and "more" areas found by id. A tap on an
 * item takes one of two paths. A non-video advert item posts a read report to the stat endpoint
 * and opens its link in the resumed activity. Any other item opens as content from the details
 * activity, may prepare the interstitial ad manager, and may finish the details activity.
 * createAdView builds a view for a self-served or alliance advert and keeps each rendered alliance
 * holder in advertViewMap under the item's unique id.
 */
package com.talriria.app.ui.details;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.talriria.app.MyApplication;
import com.talriria.app.R;
import com.talriria.app.net.ReportHttpAPI$ReadSource;
import com.talriria.app.net.bean.ContentBean;
import com.talriria.app.net.bean.EmptyBean;
import com.talriria.app.net.bean.ServerConfig;
import com.talriria.app.net.bean.ad.AdvertBean;
import com.talriria.app.net.bean.ad.AllianceAdvert;
import com.talriria.app.net.bean.ad.SspAdvertBean;
import com.talriria.app.net.bean.ad.attri.AdObjectStyle;
import com.talriria.app.ui.adapter.ad.AdRecommendViewHolder;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import com.talriria.app.statsevent.adevent.RewardedVideoToShowEvent;

import app.api.ClickArea;
import app.api.PageSource;
import app.api.RequestParams;
import app.config.GsonResponseParser;
import app.fenreria.ui.FenreriaManager;
import app.fenreria.ui.ServerConfigLoader;
import app.util.AppUtils2;
import core.app.common.fullscreen.RecommendFullScreenAdManager;
import core.app.main.ad.interstitial.InterstitialAdManager;
import http.HttpClient;
import lib.app.common.ad.AllianceAd;
import lib.app.common.alliance.render.AdRenderer;
import lib.app.common.util.CommonUtils;
import lib.app.feature.ad.holder.AdHolder;

public class ContentRecommendView extends LinearLayout {

    /**
     * Item taps do nothing while this is null; when set, it must be a
     * ContentDetailsActivity.RecommendActionListener, because the click handler casts it to that
     * type.
     */
    @Nullable
    public OnActionListener actionListener;
    public ContentBean[] showingNewses;

    // unique id -> alliance ad holder
    public Map<String, AdHolder> advertViewMap = new HashMap<>();

    /**
     * These views are looked up by id in the constructor; any id that the inflated layout lacks
     * leaves its field null.
     */
    public View headerView;
    public View footerView;
    public View emptyView;
    public View moreView;
    public LinearLayout adContainer;

    /**
     * Shared by item views; each view must carry its ContentBean as its tag, and views without one
     * are ignored.
     */
    public final OnClickListener itemClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            ContentBean newses = (ContentBean) view.getTag();
            if (newses != null && actionListener != null) {
                ContentDetailsActivity.RecommendActionListener detailsListener = (ContentDetailsActivity.RecommendActionListener) actionListener;
                // Stamps the click time on the shared manager before either branch runs, so both
                // advert and content taps update it.
                FenreriaManager.getInstance().lastShowTime = System.currentTimeMillis();
                // Only adverts that are not videos take the advert path; video adverts fall
                // through and open like normal content.
                if (newses.getAdvertDesc() != null && newses.getItemType() != ContentBean.ItemType.VIDEO) {
                    // With no channel the cid stays null, and that null is still put into the
                    // request parameters.
                    Integer cid = detailsListener.this$0.mChannel != null
                            ? detailsListener.this$0.mChannel.getCid() : null;
                    PageSource readSource = PageSource.RECOMMEND;
                    newses.toString();

                    Activity activity = MyApplication.getInstance().getResumeActivity();
                    // Without a resumed activity the tap is dropped before the item is marked read
                    // or reported.
                    if (activity == null) {
                        return;
                    }
                    newses.setRead(true);
                    ContentBean.AdvertDesc desc = newses.getAdvertDesc();
                    RequestParams request = new RequestParams(
                            android.support.v4.media.u52a.ԫ("stat", new StringBuilder(), "/v1/read_advert"));
                    request.params.put("cid", cid);
                    request.params.put("content_id", newses.getContentId());
                    request.params.put("advert_id", desc.getAdvertId());
                    request.params.put("group_id", desc.getGroupId());
                    request.params.put("alg", newses.getAlg());
                    request.params.put("read_src", readSource.paramValue);
                    request.params.put("click_area", ClickArea.CONTENT.paramValue);
                    request.params.put("click_id", newses.getClickId());
                    HttpClient.postJson(request.url, request.toJson().toString(),
                            new GsonResponseParser<>(EmptyBean.class), null);
                    // A trusted value above zero passes true and zero or less passes false; for
                    // example, 1 gives true and 0 gives false.
                    AppUtils2.openUrl(activity,
                            "",
                            desc.getLink(),
                            desc.getTrusted() > 0);
                    // Returning here keeps the details activity open and skips the interstitial
                    // setup below.
                    return;
                }
                AppUtils2.openContent(detailsListener.this$0, newses, detailsListener.this$0.mChannel,
                        ReportHttpAPI$ReadSource.RECOMMEND);
                // The server config can be null, for example before it loads, and then both the
                // interstitial step and the maintain flag below are skipped.
                ServerConfig config = ServerConfigLoader.getInstance().serverConfig;
                if (config != null && config.getSspAdvertCfg() != null
                        && config.getSspAdvertCfg().isRelatedInterstitial()) {
                    final ContentDetailsActivity activity = detailsListener.this$0;
                    // The shared instance is created on first use.
                    if (InterstitialAdManager.instance == null) {
                        InterstitialAdManager.instance = new InterstitialAdManager();
                    }
                    InterstitialAdManager interstitial = InterstitialAdManager.instance;
                    // A weak reference stops the manager from keeping the finished activity in
                    // memory.
                    interstitial.activityRef = new WeakReference<>(activity);
                    interstitial.pageName = RewardedVideoToShowEvent.RewardedVideoPlace.RECOMMEND.vaule;
                    // initializes the full-screen ad manager
                    RecommendFullScreenAdManager.getInstance();
                }
                // The details activity finishes unless the config keeps it or the intent asks to
                // go back to main; with a null config and no extra it finishes.
                boolean maintainClickRecommend = config != null && config.isMaintainClickRecommend();
                Intent intent = detailsListener.this$0.getIntent();
                boolean backToMain = intent != null && intent.getBooleanExtra("extra.back_to_main", false);
                if (!maintainClickRecommend && !backToMain) {
                    detailsListener.this$0.finish();
                }
            }
        }
    };
    /**
     * Inflates the given layout into this view, then caches the child views; the ad_container view
     * must be a LinearLayout or the cast fails.
     */
    public ContentRecommendView(Context context, @LayoutRes int layout) {
        super(context);
        inflate(getContext(), layout, this);
        headerView = findViewById(R.id.header_view);
        adContainer = (LinearLayout) findViewById(R.id.ad_container);
        footerView = findViewById(R.id.footer_view);
        emptyView = findViewById(R.id.empty_view);
        moreView = findViewById(R.id.more_recommend_container);
    }

    public ContentBean[] getShowingNewses() {
        return showingNewses;
    }

    public void setOnActionListener(@Nullable OnActionListener listener) {
        actionListener = listener;
    }

    /**
     * Returns null for any advert type or style not handled here. A self-served advert gets a view
     * only for the RECOMMEND_IMG_S_ONE style. An alliance advert without a prerendered holder
     * retries once with the fallback advert, and a null fallback matches neither branch and gives
     * null.
     */
    public final View createAdView(ContentBean news, AdvertBean bean) {
        if (bean instanceof SspAdvertBean) {
            final AdObjectStyle adStyle = AdObjectStyle.fromStyleId(bean.getStyleId());
            if (AdObjectStyle.RECOMMEND_IMG_S_ONE == adStyle) {
                View view = LayoutInflater.from(getContext()).inflate(2131427487, null, false);
                AdRecommendViewHolder recommendViewHolder = new AdRecommendViewHolder(view);
                recommendViewHolder.showNews(news);
                return view;
            }
        } else if (bean instanceof AllianceAdvert) {
            final AdHolder holder = CommonUtils.getPrerenderedAd(news, true);
            if (holder == null) {
                AdvertBean advert = CommonUtils.getFallbackAdvert(news, true);
                return createAdView(news, advert);
            }
            AllianceAd data = holder.ad;
            View view = AdRenderer.getInstance().createView(adContainer, data, 2);
            if (view != null) {
                // Holders are stored only when rendering gave a view, and a later call with the
                // same unique id replaces the earlier entry.
                advertViewMap.put(news.getUniqueId(), holder);
                AdRenderer.getInstance().bindView(view, data);
                return view;
            }
        }
        return null;
    }

    /**
     * Declares no methods; the click handler depends on the concrete listener type instead.
     */
    public interface OnActionListener {

    }
}
