/*
 * Adapts a native ad request to a small banner layout placed in the host container. load creates
 * the NativeAdRequest on first use and registers adapterListener, then reloads the same request on
 * later calls. destroy releases the request so the next load starts a new one. The listener
 * forwards load, click and failure events to the optional TrackerListener and records when each
 * load stops, for AdView's refresh timing. It binds the ad into the layout when the request
 * reports a show.
 */
package ads.view;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenreria.mediation.max.R;
import com.fenreria.sdk.nativead.MediaView;
import com.fenreria.sdk.nativead.NativeAdView;

import java.util.ArrayList;

import ad.support.ErrorInfo;
import ad.support.TrackerListener;
import ad.support.TrackerRequest;
import ads.nativead.AdLoadListener;
import ads.nativead.NativeAdRequest;

public class BannerAdapter implements AdAdapter {

    public final FrameLayout container;
    public final String placementId;
    public TrackerListener listener;
    public NativeAdRequest adManager;
    public NativeAdView nativeAdView;
    public MediaView mediaView;
    public TextView titleView;
    public TextView bodyView;
    public Button ctaButton;
    /**
     * Zero until the first onLoadStop; AdView treats zero as no load yet and waits the full 30
     * seconds.
     */
    public long lastLoadTime = 0;

    public BannerAdapter(FrameLayout container, String placementId) {
        this.container = container;
        this.placementId = placementId;
    }

    @Override
    public boolean isReady() {
        // Depends on adManager, which exists only after load and before destroy.
        return adManager.nativeAd.isReady();
    }

    @Override
    public long getLastLoadTime() {
        return lastLoadTime;
    }

    @Override
    public void destroy() {
        if (adManager != null) {
            adManager.destroy();
            adManager = null;
        }
    }

    @Override
    public void load() {
        if (adManager == null) {
            adManager = new NativeAdRequest(placementId, AdType.BANNER);
            adManager.setAdListener(adapterListener);
        }
        adManager.load();
    }

    @Override
    public void setListener(TrackerListener listener) {
        // May be set before or after load, since each callback checks for null at the moment it
        // fires.
        this.listener = listener;
    }

    public final AdLoadListener adapterListener = new AdLoadListener() {
        @Override
        public void onLoadStart(TrackerRequest request, ErrorInfo error) {
            if (listener != null) {
                listener.onLoadStart(request, error);
            }
        }

        @Override
        public void onLoadStop(TrackerRequest request) {
            lastLoadTime = System.currentTimeMillis();
            if (listener != null) {
                listener.onLoadStop(request);
            }
        }

        // Nothing is bound on load; the views are filled only when onShow arrives.
        @Override
        public void onAdLoaded(TrackerRequest request) {

        }

        @Override
        public void onShow(TrackerRequest request) {
            // The layout is inflated and added to the container only once. Later shows reuse the
            // same views and just rebind the ad data.
            if (nativeAdView == null) {
                View view = LayoutInflater.from(container.getContext()).inflate(R.layout.fenreria_banner_small, container, false);

                container.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
                nativeAdView = view.findViewById(R.id.adview);
                titleView = nativeAdView.findViewById(R.id.tv_title);
                bodyView = nativeAdView.findViewById(R.id.tv_body);
                ctaButton = nativeAdView.findViewById(R.id.btn_action);
                mediaView = nativeAdView.findViewById(R.id.mediaview);
                mediaView.setFitParent(true);
            }

            titleView.setText(adManager.getIconUrl());

            // Each optional text view is hidden with GONE when its value is empty, and otherwise
            // filled and shown again, because a reused view may still be hidden from an earlier
            // ad.
            if (!TextUtils.isEmpty(adManager.getTitle())) {
                bodyView.setText(adManager.getTitle());
                bodyView.setVisibility(View.VISIBLE);
            } else {
                bodyView.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(adManager.getBody())) {
                ctaButton.setText(adManager.getBody());
                ctaButton.setVisibility(View.VISIBLE);
            } else {
                ctaButton.setVisibility(View.GONE);
            }

            // The ad root, the media view and the button become click targets when the views are
            // registered with the request.
            ArrayList<View> clickViews = new ArrayList<>();
            clickViews.add(nativeAdView);
            clickViews.add(mediaView);
            clickViews.add(ctaButton);

            adManager.registerView(nativeAdView, mediaView, clickViews);

            // The host listener hears of the show only after the views are registered.
            if (listener != null) {
                listener.onShow(request);
            }
        }

        @Override
        public void onClick(TrackerRequest request) {
            if (listener != null) {
                listener.onClick(request);
            }
        }

        @Override
        public void onFail(TrackerRequest request, ErrorInfo error) {
            if (listener != null) {
                listener.onFail(request, error);
            }
        }
    };
}
