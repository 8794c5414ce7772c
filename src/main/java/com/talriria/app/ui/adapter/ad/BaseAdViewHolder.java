/*
 * Binds an advert item to a list row and records what happens to it. showNews stores the item and
 * hands its SSP advert to the ad view. showAdBottom fills an optional bottom strip with a tag, a
 * social line, sponsor text, a description and a call-to-action button, then hides the strip when
 * none of these is showing. Clicks on the content area or the link button read the item stored by
 * showNews, so showNews must run before a click can be handled. Static helpers load images through
 * Fresco and skip the reload when the view's tag already holds the same URL. The nested listener
 * times advert image loads that were not cached and reports each one as a success or a failure.
 */
package com.talriria.app.ui.adapter.ad;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.appsflyer.R;
import com.talriria.app.MyApplication;
import com.talriria.app.advert.ssp.view.SspAdView;
import com.talriria.app.net.bean.ContentBean;
import com.talriria.app.net.bean.ad.AdvertBean;
import com.talriria.app.net.bean.ad.SspAdvertBean;
import com.talriria.app.net.bean.ad.attri.AdAsset;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.HashMap;
import java.util.Map;

import com.talriria.esaylog.StatsEvent;
import com.talriria.esaylog.StatsHelper;
import ad.support.NetworkUtils;
import app.util.AppUtils2;
import base.app.support.ImageSizeHelper;
import base.app.support.advert.AdvertTracker;
import ad.support.TrackerManager;
import com.talriria.app.statsevent.adevent.SspAdClickStat;
import com.talriria.app.statsevent.adevent.SspAdStat;
import com.talriria.app.statsevent.adevent.SspAssetLoadStat;
import com.talriria.app.statsevent.adevent.newsspevent.ClickSspAdStat;
import app.ui.common.OutlinedShapeDrawable;
import base.common.util.ui.DisplayUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.listener.BaseRequestListener;
import com.facebook.imagepipeline.request.ImageRequest;

/**
 * Any view field stays null when the inflated layout lacks its id, so each method checks only the
 * views it can run without.
 */
public class BaseAdViewHolder extends RecyclerView.ViewHolder {

    public View vContent;
    public SspAdView mAdView;
    public View vAdvert;
    public View vBaseInfoContainer;
    public LinearLayout llyAdvertTags;
    public TextView tvSponsor;
    public TextView tvAdvertDesc;
    public TextView tvAdvertSocial;
    public Button btnAdvertLink;//advert link

    /**
     * Set by showNews; the click listeners read it when the click happens rather than when they
     * are created, so rebinding a recycled holder changes what a later click reports.
     */
    public ContentBean mNews;

    public BaseAdViewHolder(View itemView) {
        super(itemView);

        mAdView = itemView.findViewById(R.id.ad_view);
        vContent = itemView.findViewById(R.id.content);

        // The strip's children are looked up only inside vAdvert, so a layout without the strip
        // leaves all six of them null and showAdBottom returns early.
        vAdvert = itemView.findViewById(R.id.ad_bottom);
        if (vAdvert != null) {
            tvAdvertSocial = vAdvert.findViewById(R.id.txt_ad_social);
            vBaseInfoContainer = vAdvert.findViewById(R.id.ad_baseinfo_container);
            llyAdvertTags = vAdvert.findViewById(R.id.ad_tags);
            tvSponsor = vAdvert.findViewById(R.id.txt_ad_sponsor);
            tvAdvertDesc = vAdvert.findViewById(R.id.txt_ad_body);
            btnAdvertLink = vAdvert.findViewById(R.id.btn_link);
        }

        // Runs after the lookups above because it attaches listeners only to the views that were
        // found.
        setOnClickListener();

    }

    public void setOnClickListener() {
        if (vContent != null)
            vContent.setOnClickListener(getAdContentClickListener());

        if (btnAdvertLink != null)
            btnAdvertLink.setOnClickListener(getAdBtnClickListener());
    }

    public View.OnClickListener getAdContentClickListener() {
        return getClickListener(false, true);
    }

    public View.OnClickListener getAdBtnClickListener() {
        return getClickListener(false, false);
    }

    /**
     * The body reads neither flag, so content clicks and button clicks behave the same. Adverts
     * that are not SSP adverts are ignored. For an SSP advert the click goes to
     * AppUtils2.handleAdClick, then any click tracker URLs are sent, two click stat events are
     * queued and AdvertTracker records the click.
     */
    public View.OnClickListener getClickListener(boolean bIsVideo, boolean bContent) {
        return view -> {
            AdvertBean advertBean = mNews.getAdvert();
            if (advertBean instanceof SspAdvertBean) {
                //ssp advert
                AppUtils2.handleAdClick((SspAdvertBean) mNews.getAdvert());
                String[] clickTracker = advertBean.getClickTrackers();
                if (clickTracker != null) {
                    //send tracker
                    TrackerManager.getInstance().sendTrackers(clickTracker);
                }

                // A failure while building or queuing this stat is swallowed, so the tracking
                // steps after it still run.
                try {
                    StatsHelper.asyncInsertStat(new StatsEvent[]{new ClickSspAdStat(advertBean)});
                } catch (Exception e) {
                }

                {//ads admark click
                    SspAdStat.OrderInfo contentInfo = new SspAdStat.OrderInfo(advertBean);
                    // The click is reported with a result flag of true; the remaining fields are
                    // passed as 0 and null.
                    SspAdStat.ResultInfo resultInfo = new SspAdStat.ResultInfo(true, 0, null, 0);
                    SspAdStat.AdAllInfo behaviour = new SspAdStat.AdAllInfo(null, contentInfo, resultInfo);
                    StatsHelper.asyncInsertStat(new StatsEvent[]{new SspAdClickStat(behaviour)});
                }

                //advert tracker
                AdvertTracker.getInstance().trackClick(advertBean);
            }
        };
    }

    /**
     * The cast requires the item's advert to be an SspAdvertBean, and mAdView must exist in the
     * layout. The content id is stored on the content view under the same tag key that
     * showAdBottom uses for the advert id on the button.
     */
    public void showNews(ContentBean news) {
        mNews = news;
        mAdView.setNativeAd((SspAdvertBean) news.getAdvert());
        if (vContent != null)
            vContent.setTag(R.id.news_data_tag, news.getContentId());
    }

    /**
     * Each slot is shown only when its text is non-empty, and its color is applied only when that
     * color parses. An empty social or sponsor text collapses the view (GONE), while an empty
     * description becomes INVISIBLE and keeps its space. For example, if only social text is
     * given, the base-info container goes GONE and the strip stays VISIBLE.
     */
    public void showAdBottom(long adId
            , AdAsset.Tag adTag, AdAsset.Text text, AdAsset.Button btn
            , AdAsset.Text social, AdAsset.Sponsor sponsor) {

        if (vAdvert == null)
            return;

        // Runs first because the container check further down reads the visibility this call sets
        // on llyAdvertTags.
        showTag(llyAdvertTags, adTag);

        String tvSocial = social != null ? social.getText() : null;
        String sponsorText = sponsor != null ? sponsor.getText() : null;
        String tvDesc = text != null ? text.getText() : null;
        String tvBtn = btn != null ? btn.getText() : null;

        if (!TextUtils.isEmpty(tvSocial)) {
            tvAdvertSocial.setText(tvSocial);
            // A color that is missing or fails to parse leaves the view with whatever text color
            // it already had.
            if (!TextUtils.isEmpty(social.getColor())) {
                try {
                    int socialColor = Color.parseColor(social.getColor());
                    tvAdvertSocial.setTextColor(socialColor);
                } catch (Exception e) {
                }
            }
            tvAdvertSocial.setVisibility(View.VISIBLE);
        } else
            tvAdvertSocial.setVisibility(View.GONE);


        if (!TextUtils.isEmpty(sponsorText)) {
            tvSponsor.setText(sponsorText);
            if (!TextUtils.isEmpty(sponsor.getColor())) {
                try {
                    int sponsorColor = Color.parseColor(sponsor.getColor());
                    tvSponsor.setTextColor(sponsorColor);
                } catch (Exception e) {
                }
            }

            tvSponsor.setVisibility(View.VISIBLE);
        } else
            tvSponsor.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(tvDesc)) {
            tvAdvertDesc.setText(tvDesc);
            if (!TextUtils.isEmpty(text.getColor())) {
                try {
                    int descColor = Color.parseColor(text.getColor());
                    tvAdvertDesc.setTextColor(descColor);
                } catch (Exception e) {
                }
            } else {
                // Without a color from the advert, the description falls back to a fixed color
                // instead of keeping the color left by an earlier bind.
                tvAdvertDesc.setTextColor(Color.parseColor("#999999"));
            }
            tvAdvertDesc.setVisibility(View.VISIBLE);
        } else
            tvAdvertDesc.setVisibility(View.INVISIBLE);

        if (!TextUtils.isEmpty(tvBtn)) {
            // link button
            btnAdvertLink.setTag(R.id.news_data_tag, adId);
            btnAdvertLink.setText(tvBtn);
            // Text color and border share one try block. If the text color fails to parse, the
            // border is skipped as well; if only the stroke fails, the text color is already
            // applied. The border is 0.5dp wide with 3dp corners.
            try {
                btnAdvertLink.setTextColor(Color.parseColor(btn.getColor()));
                ShapeDrawable drawable = createShapeDrawable(btnAdvertLink.getContext(), 0.5f, 3.0f, Color.parseColor(btn.getStroke()));
                btnAdvertLink.setBackgroundDrawable(drawable);
            } catch (Exception e) {
            }
            btnAdvertLink.setVisibility(View.VISIBLE);
        }
        else {
            btnAdvertLink.setVisibility(View.GONE);
        }

        boolean baseInfoVisible = false;
        // Reads the visibilities set above, so it must stay after the tag, description and button
        // steps.
        if (llyAdvertTags.getVisibility() == View.VISIBLE || tvAdvertDesc.getVisibility() == View.VISIBLE || btnAdvertLink.getVisibility() == View.VISIBLE) {
            baseInfoVisible = true;
            vBaseInfoContainer.setVisibility(View.VISIBLE);
        } else {
            vBaseInfoContainer.setVisibility(View.GONE);
        }

        //如果tvAdvertSocial的visibility为true，无论vBaseInfoContainer是什么状态，set vAdvert visibility = VISIBLE
        if (tvAdvertSocial.getVisibility() == View.VISIBLE || baseInfoVisible) {
            vAdvert.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE, so the strip keeps its space in the row even when it is
            // empty.
            vAdvert.setVisibility(View.INVISIBLE);
        }
    }



    /**
     * Hides the row when the tag or its text is missing. Otherwise it removes any earlier children
     * and adds one 12.5sp TextView. Unlike the parses in showAdBottom, this color parse is not
     * caught, so an unparseable tag color throws to the caller.
     */
    public static void showTag(LinearLayout llyTags, AdAsset.Tag tag) {
        if (tag == null || TextUtils.isEmpty(tag.getText())) {
            llyTags.setVisibility(View.GONE);
        } else {
            llyTags.removeAllViews();
            llyTags.setVisibility(View.VISIBLE);

            Context context = llyTags.getContext();

            TextView textView = new TextView(context);
            String txt = tag.getText();
            String textColor = tag.getColor();
            if (!TextUtils.isEmpty(textColor)) {
                //设置字体颜色

                int color = Color.parseColor(textColor);
                textView.setTextColor(color);

                //设置背景色（带圆角）
                //1，边框
                ShapeDrawable drawable = createShapeDrawable(context, 0.5f, 3.0f, color);
                int hPadding = (int) DisplayUtil.applyDimension(context, 1/*TypedValue.COMPLEX_UNIT_DIP*/, 3.0f);
                int vPadding = (int) DisplayUtil.applyDimension(context, 1/*TypedValue.COMPLEX_UNIT_DIP*/, 2.5f);
                drawable.setPadding(hPadding, vPadding, hPadding, vPadding);

                textView.setBackgroundDrawable(drawable);
            }

            textView.setTextSize(12.5f);
            textView.setText(txt);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            if (llyTags.getChildCount() > 0) {
                int marginLeft = (int) DisplayUtil.applyDimension(context, 1/*TypedValue.COMPLEX_UNIT_DIP*/, 8.0f);
                params.leftMargin = marginLeft;
            }

            llyTags.addView(textView, params);
        }
    }

    public String getPlayDataKey() {
        return null;
    }

    /**
     * Returns early when the view's tag already equals url; the tag is set each time a load
     * starts. A null url clears both the tag and the controller. The tag is cast to String, so the
     * view must not carry a tag of another type. Resize options apply only when both sizes are
     * positive: 300 by 200 decodes near that size, while 0 by 200 loads the image at full size.
     * This overload attaches an ImageLoadTracker for the advert.
     */
    public static void setImageUri(SimpleDraweeView draweeView, AdvertBean advert, String url, boolean autoPlay, int reqWidth, int reqHeight) {
        Object tag = draweeView.getTag();
        if (tag != null && TextUtils.equals((String) tag, url)) {
            //图片完全一样
            return;
        }

        Uri uri = null;
        if (url != null) {
            uri = Uri.parse(url);
        }

        if (uri == null) {
            draweeView.setTag(null);
            draweeView.setController(null);
            return;
        }

        if (reqWidth > 0 && reqHeight > 0) {
            ImageSizeHelper.adjustSize(url, reqWidth, reqHeight);
        }
        ResizeOptions resizeOptions = reqWidth > 0 && reqHeight > 0 ? new ResizeOptions(reqWidth, reqHeight) : null;
        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(uri).setResizeOptions(resizeOptions);
        builder.setRequestListener(new ImageLoadTracker(new SspAdStat.OrderInfo(advert)));


        ImageRequest imageRequest = builder.build();
        draweeView.setTag(url);
        PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder();
        controllerBuilder.setAutoPlayAnimations(autoPlay);
        controllerBuilder.setImageRequest(imageRequest);
        // Handing over the current controller lets Fresco reuse it rather than build a new one on
        // every bind.
        controllerBuilder.setOldController(draweeView.getController());
        draweeView.setController(controllerBuilder.build());
    }

    /**
     * Uses the same tag check, null handling and resize rule as the advert overload, but attaches
     * no load tracking. switchAnim is passed as the auto-play flag for animated images.
     */
    public static void setImageUri(SimpleDraweeView draweeView, String url,
                                   boolean switchAnim, int reqWidth, int reqHeight) {

        Object tag = draweeView.getTag();
        if (tag != null && TextUtils.equals((String) tag, url)) {
            //图片完全一样
            return;
        }

        Uri uri = null;
        if (url != null) {
            uri = Uri.parse(url);
        }
        if (uri == null) {
            draweeView.setTag(null);
            draweeView.setController(null);
            return;
        }

        if (reqWidth > 0 && reqHeight > 0) {
            ImageSizeHelper.adjustSize(url, reqWidth, reqHeight);
        }
        ResizeOptions resizeOptions = reqWidth > 0 && reqHeight > 0 ? new ResizeOptions(reqWidth, reqHeight) : null;
        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(uri);
        builder = builder.setResizeOptions(resizeOptions);
        ImageRequest imageRequest = builder.build();
        draweeView.setTag(url);

        PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder();
        controllerBuilder.setAutoPlayAnimations(switchAnim);
        controllerBuilder.setImageRequest(imageRequest);
        controllerBuilder.setOldController(draweeView.getController());
        draweeView.setController(controllerBuilder.build());
    }

    /**
     * Converts strokeWidth and rounds from dp to pixels; on a density of 2, for example, 0.5dp and
     * 3dp become 1px and 6px. The same radius is repeated eight times, as an x and a y value for
     * each of the four corners. The converted stroke width, held in padding, is the last
     * OutlinedShapeDrawable argument.
     */
    public static ShapeDrawable createShapeDrawable(Context context, float strokeWidth, float rounds, int borderColor) {

        float dp;
        dp = DisplayUtil.applyDimension(
                context,
                TypedValue.COMPLEX_UNIT_DIP,
                strokeWidth
        );

        float padding = dp;

        dp = DisplayUtil.applyDimension(
                context,
                TypedValue.COMPLEX_UNIT_DIP,
                rounds
        );

        float radius = dp;

        float[] radii = {radius, radius, radius, radius, radius, radius, radius, radius};
        RoundRectShape roundRectShape = new RoundRectShape(radii, null, null);
        return new OutlinedShapeDrawable(roundRectShape, 0, borderColor, padding);
    }

    /**
     * Measures how long uncached images of an advert take to load and reports the result.
     */
    public static class ImageLoadTracker extends BaseRequestListener {

        public SspAdStat.OrderInfo advertInfo;
        /**
         * Start times keyed by Fresco request id. Only requests that were not found in a cache get
         * an entry, so only those loads are ever reported. Each entry is removed when its request
         * succeeds, fails or is cancelled.
         */
        public Map<String, Long> startTimes = new HashMap<>();

        public ImageLoadTracker(SspAdStat.OrderInfo advertInfo) {
            this.advertInfo = advertInfo;
        }

        @Override
        public void onRequestStart(ImageRequest request, Object callerContext, String requestId, boolean isPrefetch) {
            boolean cache = false;
            Uri uri = request.getSourceUri();
            if (uri != null) {
                // memory cache first, then disk cache
                ImagePipeline imagePipeline = Fresco.getImagePipeline();
                // isInDiskCacheSync blocks the calling thread while it checks the disk cache, so
                // the memory check comes first and the disk check runs only on a memory miss.
                cache = imagePipeline.isInBitmapMemoryCache(uri)
                        || imagePipeline.isInDiskCacheSync(uri);
            }

            if (!cache) {
                uri.toString();
                startTimes.put(requestId, System.currentTimeMillis());
            }
        }

        @Override
        public void onRequestSuccess(ImageRequest request, String requestId, boolean isPrefetch) {
            // Requests served from a cache have no entry and are not reported. The elapsed time is
            // wall-clock milliseconds; a start at 1000 and a success at 1350 records 350. The
            // entry is removed here so the map does not grow.
            if (startTimes.containsKey(requestId)) {
                String url = request.getSourceUri().toString();
                long startTime = startTimes.remove(requestId);
                long elapse = System.currentTimeMillis() - startTime;

                SspAssetLoadStat.ResultInfo imageStat = new SspAssetLoadStat.ResultInfo();
                imageStat.url = url;
                imageStat.success = true;
                imageStat.usedMs = elapse;
                imageStat.network = NetworkUtils.getNetworkType(MyApplication.getInstance());
                StatsHelper.asyncInsertStat(new StatsEvent[]{new SspAssetLoadStat(new SspAssetLoadStat.SspAssetLoadInfo(advertInfo, imageStat))});
            }
        }

        @Override
        public void onRequestFailure(ImageRequest request, String requestId, Throwable throwable, boolean isPrefetch) {
            // Handled the same way as a success but reported with success false; the throwable
            // itself is not recorded.
            if (startTimes.containsKey(requestId)) {
                String url = request.getSourceUri().toString();
                long startTime = startTimes.remove(requestId);
                long elapse = System.currentTimeMillis() - startTime;
                SspAssetLoadStat.ResultInfo imageStat = new SspAssetLoadStat.ResultInfo();
                imageStat.url = url;
                imageStat.success = false;
                imageStat.usedMs = elapse;
                imageStat.network = NetworkUtils.getNetworkType(MyApplication.getInstance());
                StatsHelper.asyncInsertStat(new StatsEvent[]{new SspAssetLoadStat(new SspAssetLoadStat.SspAssetLoadInfo(advertInfo, imageStat))});
            }
        }

        @Override
        public void onRequestCancellation(String requestId) {
            // A cancelled request is dropped without a report so that its entry does not stay in
            // the map.
            startTimes.remove(requestId);
        }
    }
}
