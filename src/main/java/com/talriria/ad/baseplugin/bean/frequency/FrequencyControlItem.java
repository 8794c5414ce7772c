/*
 * Describes one frequency-control rule as a bean with code, threshold, wait and exponential fields
 * that Gson fills by reflection. getRealWaitTime turns a count into a wait that grows
 * exponentially and is capped at MAX_COOL_DOWN_TIME. equals, hashCode and toString cover all four
 * int fields.
 */
package com.talriria.ad.baseplugin.bean.frequency;

import androidx.annotation.Keep;

@Keep
public class FrequencyControlItem {

    /**
     * 60*60*24 = 86400, in the same unit as wait.
     */
    public final static int MAX_COOL_DOWN_TIME = 60 * 60 * 24;

    private int code;

    private int threshold;

    // 间隔时间
    private int wait;

    // 指数
    private int exponential;

    /**
     * Computes wait * exponential^count in double arithmetic, treats a negative count as 0, caps
     * the result at 86400 and truncates it to int. For example, wait 30, exponential 2 and count 3
     * give 30*8=240, while wait 60, exponential 2 and count 20 give 62914560, which is capped to
     * 86400. With count 0 the result is wait itself, even when exponential is 0, because
     * Math.pow(0,0) is 1.
     */
    public int getRealWaitTime(int count) {
        return (int) Math.min(wait * Math.pow(exponential, Math.max(count, 0)), MAX_COOL_DOWN_TIME);
    }

    private int getPow(int n, int w) {
        int result = 1;
        for (int i = 0; i < w; i++) {
            result *= n;
        }
        return result;
    }

    /**
     * Equal only when all four int fields match, and only if the other object's canEqual accepts
     * this one.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof FrequencyControlItem)) return false;
        final FrequencyControlItem other = (FrequencyControlItem) o;
        if (!other.canEqual((Object) this)) return false;
        if (this.getCode() != other.getCode()) return false;
        if (this.getThreshold() != other.getThreshold()) return false;
        if (this.getWait() != other.getWait()) return false;
        if (this.getExponential() != other.getExponential()) return false;
        return true;
    }

    public boolean canEqual(Object other) {
        return other instanceof FrequencyControlItem;
    }

    /**
     * Uses the same four fields as equals, so equal items hash the same.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        result = result * PRIME + this.getCode();
        result = result * PRIME + this.getThreshold();
        result = result * PRIME + this.getWait();
        result = result * PRIME + this.getExponential();
        return result;
    }

    @Override
    public String toString() {
        return "FrequencyControlItem(code=" + this.getCode() + ", threshold=" + this.getThreshold() + ", wait=" + this.getWait() + ", exponential=" + this.getExponential() + ")";
    }

    public int getCode() {
        return this.code;
    }

    public int getThreshold() {
        return this.threshold;
    }

    public int getWait() {
        return this.wait;
    }

    public int getExponential() {
        return this.exponential;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    public void setWait(int wait) {
        this.wait = wait;
    }

    public void setExponential(int exponential) {
        this.exponential = exponential;
    }
}
