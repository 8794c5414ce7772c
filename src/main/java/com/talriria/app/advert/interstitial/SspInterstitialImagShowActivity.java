/*
 * Shows one interstitial image ad full screen and tells the caller whether it was actually
 * displayed. A caller builds the launch intent with createIntent, and onCreate reads the ad, the
 * image list and an optional local path from it. onCreate then loads the local path if there is
 * one, else the first image's URL, through a Fresco controller. When the final image is set, the
 * view is sized to the screen, the close icon appears, impression trackers are reported and isShow
 * becomes true. finish hands isShow back as the result, and a tap on the image runs the click
 * handling while a tap on the close icon finishes.
 */
package com.talriria.app.advert.interstitial;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.fenreria.mediation.max.R;
import com.talriria.app.net.bean.ad.AdvertBean;
import com.talriria.app.net.bean.ad.SspAdvertBean;
import com.talriria.app.net.bean.ad.attri.AdAsset;
import com.talriria.app.ui.BaseActivity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import app.util.AppUtils2;
import browser.tabs.CustomTabsManager;
import controller.ControllerBuilder;
import controller.ImageLoadListener;
import controllerfactory.ControllerFactory;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.drawee.view.DraweeView;
import tracker.report.FailedTrackerCache;

public class SspInterstitialImagShowActivity extends BaseActivity implements View.OnClickListener {
    public static final String EXTRA_AD_DATA = "extra.ad.data";
    public static final String EXTRA_AD_IMGS = "extra.ad.imgs";
    public static final String EXTRA_AD_IMGS_FILEPATH = "extra.ad.imgs.filepath";
    private SimpleDraweeView adImgView;
    private ImageView closeIcon;
    private ProgressBar loadProgress;
    private String imgfilePath;
    private AdAsset.Images mImages;
    private SspAdvertBean mSspAdvert;
    /**
     * Becomes true only in onFinalImageSet; until then finish reports the ad as not shown, for
     * example when no image source exists or loading never completes.
     */
    private boolean isShow;

    public static Intent createIntent(Context context,AdAsset.Images images,String imgfilePath,SspAdvertBean sspAdvert) {
        Intent intent = new Intent(context, SspInterstitialImagShowActivity.class);
        intent.putExtra(EXTRA_AD_DATA, sspAdvert);
        intent.putExtra(EXTRA_AD_IMGS_FILEPATH,imgfilePath);
        intent.putExtra(EXTRA_AD_IMGS,images);
        return intent;
    }

    /**
     * The result code is always RESULT_OK, so callers must read the "extra.isshow" boolean to
     * learn whether the image was displayed.
     */
    @Override
    public void finish() {
        Intent intent = new Intent();
        intent.putExtra("extra.isshow",isShow);
        setResult(RESULT_OK,intent);
        super.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interactive_image_video);
        mSspAdvert = getIntent().getParcelableExtra(EXTRA_AD_DATA);
        mImages = getIntent().getParcelableExtra(EXTRA_AD_IMGS);
        imgfilePath = getIntent().getStringExtra(EXTRA_AD_IMGS_FILEPATH);
        adImgView = (SimpleDraweeView)findViewById(R.id.ad_image);
        adImgView.setOnClickListener(this);
        closeIcon =(ImageView)findViewById(R.id.close_icon);
        // The close icon stays hidden, with no click listener, until onFinalImageSet shows it and
        // wires it up, so it cannot be tapped before the image has loaded.
        closeIcon.setVisibility(View.GONE);
        loadProgress =(ProgressBar) findViewById(R.id.load_progress);

        String url = mImages.getImages()[0].getUrl();
        Uri uri = null;
        // A non-empty local file path wins over the remote URL; if both are empty the activity
        // finishes at once with isShow still false.
        if (!TextUtils.isEmpty(imgfilePath)) {
            uri = Uri.parse(imgfilePath);
        } else if (!TextUtils.isEmpty(url)) {
            uri = Uri.parse(url);
        } else {
            finish();
            return;
        }
        ImageRequestBuilder requestBuilder = ImageRequestBuilder.newBuilderWithSource(uri);
        requestBuilder.setShouldDecodePrefetches(false);
        ImageRequest imageRequest = requestBuilder.build();
        DraweeView adIconHost = adImgView;
        ControllerBuilder builder = ControllerFactory.newBuilder();
        builder.autoPlayAnimations = true;
        builder.imageRequest = imageRequest;
        builder.imageLoadListener = new ImageLoadListener() {
            @Override
            public void onSubmit(String id, Object callerContext) {
                ImageInfo imageInfo = (ImageInfo) callerContext;
            }
            @Override
            public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
                ImageInfo info = (ImageInfo) imageInfo;
                // Fit the view to the screen width and keep the image's aspect ratio, capping the
                // height at the screen height. Example: on a 1080x1920 screen a 600x800 image
                // gives 800/600*1080 = 1440 px, which fits; on a 1080x1280 screen the 1440 is
                // clamped to 1280. If either dimension is zero the layout is left as it is.
                if (info.getWidth() >0 && info.getHeight() >0) {
                    FrameLayout.LayoutParams params =(FrameLayout.LayoutParams)adImgView.getLayoutParams();
                    params.width = getResources().getDisplayMetrics().widthPixels;
                    params.height = (int) ((float)info.getHeight()/ (float) info.getWidth() * params.width);
                    if (params.height > getResources().getDisplayMetrics().heightPixels) {
                        params.height = getResources().getDisplayMetrics().heightPixels;
                    }
                   params.gravity = Gravity.CENTER;
                }
                loadProgress.setVisibility(View.GONE);
                isShow =  true;
                closeIcon.setVisibility(View.VISIBLE);
                closeIcon.setOnClickListener(SspInterstitialImagShowActivity.this);
                // Each impression tracker's URL array goes to FailedTrackerCache, and trackers
                // with null URLs are skipped. This runs every time onFinalImageSet fires.
                AdvertBean.AdImpTracker[] adImpTrackerss= mSspAdvert.getImptrackers();
                if (adImpTrackerss != null) {
                    for (AdvertBean.AdImpTracker adImpTrackers: adImpTrackerss) {
                        String[] urls = adImpTrackers.getUrls();
                        if (urls != null) {
                            FailedTrackerCache.getInstance().reportUrls(urls);
                        }
                    }
                }
            }

            @Override
            public void onIntermediateImageSet(String id, Object imageInfo) {

            }

            @Override
            public void onIntermediateImageFailed(String id, Throwable throwable) {

            }

            @Override
            public void onFailure(String id, Throwable throwable) {

            }

            @Override
            public void onRelease(String id) {

            }
        };
        adIconHost.setController(builder.build());
        // When the ad link is an http or https URL with openType 0, Custom Tabs is told the URL
        // may be opened, so it can prepare before a click. Other open types and schemes get no
        // warm-up.
        if (mSspAdvert != null && mSspAdvert.getAdObject() !=null && mSspAdvert.getAdObject().getLink() !=null) {
            String mLinkurl = mSspAdvert.getAdObject().getLink().getUrl();;
            int openType = mSspAdvert.getAdObject().getLink().getOpenType();
            if (!TextUtils.isEmpty(mLinkurl) && openType == 0 && (URLUtil.isHttpUrl(mLinkurl) || URLUtil.isHttpsUrl(mLinkurl))) {
                CustomTabsManager.getInstance(this).mayLaunchUrl(this, mSspAdvert.getAdObject().getLink().getUrl());
            }
        }
    }

    /**
     * Passes the ad to AppUtils2.handleAdClick and then reports its click tracker URLs; without ad
     * data nothing happens, and the activity stays open either way.
     */
    private void toLoadingPage() {
        if (mSspAdvert != null) {
            AppUtils2.handleAdClick(mSspAdvert);

            String[] clickTrackers = mSspAdvert.getClickTrackers();
            if (clickTrackers != null) {
                FailedTrackerCache.getInstance().reportUrls(clickTrackers);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the close icon finishes the activity; image taps count as clicks and can repeat,
        // reporting the click trackers again each time.
        switch (v.getId()) {
            case R.id.ad_image:
                toLoadingPage();
                break;
            case R.id.close_icon:
                finish();
                break;
        }
    }
}
