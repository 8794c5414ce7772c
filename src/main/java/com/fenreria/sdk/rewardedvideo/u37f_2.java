package com.fenreria.sdk.rewardedvideo;

/**
 * Handle on a SspRewardVideoShowActivity whose video progress ބ is updated by
 * app.rewardedvideo.ProgressUpdateTask.
 */
public class u37f_2 {
    public final SspRewardVideoShowActivity Ϳ;

    public u37f_2(SspRewardVideoShowActivity activity) {
        this.Ϳ = activity;
    }
}
