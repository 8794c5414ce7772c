/*
 * Holds one ad placement's configuration as a bean that Gson fills by reflection, with its list of
 * alliances in sdkGroup and its frequency control as a FrequencyControl. The class has two notions
 * of sameness. checkEquals compares only the placement key and the alliances, one by one and in
 * order, through AllianceItem.checkEquals. equals and hashCode cover all ten fields and use
 * Arrays.deepEquals and Arrays.deepHashCode for the array. Every field has a plain setter and
 * getter, and the array is stored and returned as the same reference, so changing it in place
 * changes this item too.
 */
package com.talriria.ad.baseplugin.bean;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

import app.ads.frequency.FrequencyControl;

/**
 * Keep stops code shrinking from removing or renaming this class, so Gson can still match JSON
 * keys to the field names.
 */
@Keep
public class XbPlacementItem {

    /**
     * 广告位key
     */
    private String xbPlacement;

    /**
     * 广告联盟列表
     */
    private AllianceItem[] sdkGroup;

    private int slots;

    /**
     * 广告缓存数量
     */
    private int cacheSize;

    private int duplicate;

    /**
     * 广告刷新间隔
     */
    private int refreshCd;

    /**
     * 广告位频控配置
     */
    private FrequencyControl placementFrequencyControl;

    private HeadTimesSpecial headTimesSpecial;

    /**
     * 是否支持单个广告位并发
     */
    private boolean concurrency;

    /**
     * 并发加载timeout配置
     */
    @SerializedName("concurrent_req_timeout")
    private int concurrentReqTimeout;

    /**
     * 按广告位key和sdkGroup逐项检查相等
     */
    public boolean checkEquals(XbPlacementItem other) {
        // A null argument is never equal.
        if (other == null) {
            return false;
        }
        // TextUtils.equals counts two null keys as equal, so the check moves on to the groups in
        // that case.
        if (!TextUtils.equals(this.xbPlacement, other.getXbPlacement())) {
            return false;
        }
        // If either side has no group, the result is false even when both are null, so an item
        // with a null sdkGroup is not checkEquals-equal even to itself.
        if (sdkGroup == null || other.getSdkGroup() == null) {
            return false;
        }

        // Groups of different lengths differ. This check also keeps the index in the loop below
        // inside the other array's bounds.
        if (sdkGroup.length != other.getSdkGroup().length) {
            return false;
        }
        // The comparison follows position, so [A, B] and [B, A] are unequal. Every element of this
        // array must be non-null, because checkEquals is called on it.
        for(int i = 0; i < sdkGroup.length; i++) {
            if (!sdkGroup[i].checkEquals(other.getSdkGroup()[i])) {
                return false;
            }
        }
        return true;
    }

    /**
     * Compares every field, where checkEquals compares only the key and the group. Two null arrays
     * count as equal here.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof XbPlacementItem)) return false;
        final XbPlacementItem other = (XbPlacementItem) o;
        // Asks the other object whether it accepts this one. A subclass that overrides canEqual
        // can then refuse equality, and equals stays symmetric.
        if (!other.canEqual((Object) this)) return false;
        final Object this$xbPlacement = this.getXbPlacement();
        final Object other$xbPlacement = other.getXbPlacement();
        if (this$xbPlacement == null ? other$xbPlacement != null : !this$xbPlacement.equals(other$xbPlacement))
            return false;
        // deepEquals compares the alliances in order with AllianceItem.equals. Two null arrays are
        // equal, and one null array never matches a non-null one.
        if (!Arrays.deepEquals(this.getSdkGroup(), other.getSdkGroup())) return false;
        if (this.getSlots() != other.getSlots()) return false;
        if (this.getCacheSize() != other.getCacheSize()) return false;
        if (this.getDuplicate() != other.getDuplicate()) return false;
        if (this.getRefreshCd() != other.getRefreshCd()) return false;
        final Object this$placementFrequencyControl = this.getPlacementFrequencyControl();
        final Object other$placementFrequencyControl = other.getPlacementFrequencyControl();
        if (this$placementFrequencyControl == null ? other$placementFrequencyControl != null : !this$placementFrequencyControl.equals(other$placementFrequencyControl))
            return false;
        final Object this$headTimesSpecial = this.getHeadTimesSpecial();
        final Object other$headTimesSpecial = other.getHeadTimesSpecial();
        if (this$headTimesSpecial == null ? other$headTimesSpecial != null : !this$headTimesSpecial.equals(other$headTimesSpecial))
            return false;
        if (this.isConcurrency() != other.isConcurrency()) return false;
        if (this.getConcurrentReqTimeout() != other.getConcurrentReqTimeout()) return false;
        return true;
    }

    public boolean canEqual(Object other) {
        return other instanceof XbPlacementItem;
    }

    /**
     * Mixes the same fields that equals checks, so equal items get equal hashes. A null object
     * adds 43, and a boolean adds 79 or 97. For a null key the running value becomes 1*59+43=102.
     * Every field can be changed by a setter, so changing one while the item is a hash key moves
     * its bucket.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $xbPlacement = this.getXbPlacement();
        result = result * PRIME + ($xbPlacement == null ? 43 : $xbPlacement.hashCode());
        // Arrays.deepHashCode returns 0 for a null array, so a missing group needs no null check
        // here.
        result = result * PRIME + Arrays.deepHashCode(this.getSdkGroup());
        result = result * PRIME + this.getSlots();
        result = result * PRIME + this.getCacheSize();
        result = result * PRIME + this.getDuplicate();
        result = result * PRIME + this.getRefreshCd();
        final Object $placementFrequencyControl = this.getPlacementFrequencyControl();
        result = result * PRIME + ($placementFrequencyControl == null ? 43 : $placementFrequencyControl.hashCode());
        final Object $headTimesSpecial = this.getHeadTimesSpecial();
        result = result * PRIME + ($headTimesSpecial == null ? 43 : $headTimesSpecial.hashCode());
        result = result * PRIME + (this.isConcurrency() ? 79 : 97);
        result = result * PRIME + this.getConcurrentReqTimeout();
        return result;
    }

    @Override
    public String toString() {
        // deepToString prints each alliance's toString and not the array's identity.
        return "XbPlacementItem(xbPlacement=" + this.getXbPlacement() + ", sdkGroup=" + java.util.Arrays.deepToString(this.getSdkGroup()) + ", slots=" + this.getSlots() + ", cacheSize=" + this.getCacheSize() + ", duplicate=" + this.getDuplicate() + ", refreshCd=" + this.getRefreshCd() + ", placementFrequencyControl=" + this.getPlacementFrequencyControl() + ", headTimesSpecial=" + this.getHeadTimesSpecial() + ", concurrency=" + this.isConcurrency() + ", concurrentReqTimeout=" + this.getConcurrentReqTimeout() + ")";
    }

    public String getXbPlacement() {
        return this.xbPlacement;
    }

    /**
     * Returns the stored array itself, so writes to it change this item's equality and hash.
     */
    public AllianceItem[] getSdkGroup() {
        return this.sdkGroup;
    }

    public int getSlots() {
        return this.slots;
    }

    public int getCacheSize() {
        return this.cacheSize;
    }

    public int getDuplicate() {
        return this.duplicate;
    }

    public int getRefreshCd() {
        return this.refreshCd;
    }

    public FrequencyControl getPlacementFrequencyControl() {
        return this.placementFrequencyControl;
    }

    public HeadTimesSpecial getHeadTimesSpecial() {
        return this.headTimesSpecial;
    }

    public boolean isConcurrency() {
        return this.concurrency;
    }

    public int getConcurrentReqTimeout() {
        return this.concurrentReqTimeout;
    }

    public void setXbPlacement(String xbPlacement) {
        this.xbPlacement = xbPlacement;
    }

    public void setSdkGroup(AllianceItem[] sdkGroup) {
        this.sdkGroup = sdkGroup;
    }

    public void setSlots(int slots) {
        this.slots = slots;
    }

    public void setCacheSize(int cacheSize) {
        this.cacheSize = cacheSize;
    }

    public void setDuplicate(int duplicate) {
        this.duplicate = duplicate;
    }

    public void setRefreshCd(int refreshCd) {
        this.refreshCd = refreshCd;
    }

    public void setPlacementFrequencyControl(FrequencyControl placementFrequencyControl) {
        this.placementFrequencyControl = placementFrequencyControl;
    }

    public void setHeadTimesSpecial(HeadTimesSpecial headTimesSpecial) {
        this.headTimesSpecial = headTimesSpecial;
    }

    public void setConcurrency(boolean concurrency) {
        this.concurrency = concurrency;
    }

    public void setConcurrentReqTimeout(int concurrentReqTimeout) {
        this.concurrentReqTimeout = concurrentReqTimeout;
    }
}
