/*
 * Ties one native ad to this container. ހ(ad) keeps the ad, binds it into the media view and sends
 * the trackers of the ad's session slot. setClickableViews points each chosen view and the media
 * view's އ at onAdClick, which sends the click trackers and passes the slot to AdClickHandler.
 * Both paths reach the slot through slotOf and skip their work when the ad, its session or its
 * adContext is null. Call setMediaView first, or the media view is neither bound nor given the
 * listener.
 */
package com.fenreria.sdk.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.fenreria.sdk.a;

import java.util.ArrayList;
import java.util.List;

import ad.support.AdClickHandler;
import ad.support.TrackerManager;
import ads.nativead.AdSession;
import ads.nativead.NativeAdInstance;

/**
 * Container of a native ad's views. Once the ad is shown its impression trackers are sent; a
 * click on one of the clickable views sends the click trackers and opens the ad's link.
 */
public class NativeAdView extends FrameLayout {

    public NativeAdInstance ހ;
    public MediaView mediaView;
    public List<View> clickableViews = new ArrayList<>();

    public NativeAdView(Context context) {
        super(context);
    }

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMediaView(MediaView mediaView) {
        this.mediaView = mediaView;
    }

    public void setClickableViews(List<View> views) {
        // Removes the listener from each previously registered view, so that view no longer
        // triggers this ad's click.
        for (View view : clickableViews) {
            view.setOnClickListener(null);
        }
        // Copies the list, so later edits to the caller's list change nothing here; a null list
        // leaves no clickable views.
        clickableViews = views == null ? new ArrayList<View>() : new ArrayList<>(views);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAdClick();
            }
        };
        for (View view : clickableViews) {
            view.setOnClickListener(listener);
        }
        if (mediaView != null) {
            mediaView.އ = listener;
        }
    }

    /** Shows the ad and sends its impression trackers. */
    public void ހ(NativeAdInstance ad) {
        ހ = ad;
        if (mediaView != null) {
            mediaView.bind(ad);
        }
        a slot = slotOf(ad);
        // Each tracker sends its own ԩ() value; null trackers, and trackers whose ԩ() is null, are
        // skipped.
        if (slot != null && slot.ބ != null) {
            for (a.c tracker : slot.ބ) {
                if (tracker != null && tracker.ԩ() != null) {
                    TrackerManager.getInstance().sendTrackers(tracker.ԩ());
                }
            }
        }
    }

    public void onAdClick() {
        a slot = slotOf(ހ);
        if (slot == null) {
            return;
        }
        if (slot.ޅ != null) {
            TrackerManager.getInstance().sendTrackers(slot.ޅ);
        }
        AdClickHandler.handleClick(getContext(), slot);
    }

    private static a slotOf(NativeAdInstance ad) {
        if (ad == null) {
            return null;
        }
        AdSession session = ad.session;
        return session == null ? null : session.adContext;
    }
}
