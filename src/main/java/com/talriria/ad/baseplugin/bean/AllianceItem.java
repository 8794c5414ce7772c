package com.talriria.ad.baseplugin.bean;

import android.text.TextUtils;

import androidx.annotation.Keep;

import lombok.Data;

/**
 * One ad network entry of a placement's sdk_group: which network, which placement, its price and
 * how long a loaded ad may be cached.
 */
@Keep
@Data
public class AllianceItem {

    private String source;

    private String placement;

    private String placementReal;

    private String appId;

    private float price;

    private int cacheValidTime;

    /**
     * Same network, app id and placements; price and cache time are ignored.
     */
    public boolean checkEquals(AllianceItem other) {
        if (other == null) {
            return false;
        }
        return TextUtils.equals(source, other.getSource())
                && TextUtils.equals(appId, other.getAppId())
                && TextUtils.equals(placement, other.getPlacement())
                && TextUtils.equals(placementReal, other.getPlacementReal());
    }
}
