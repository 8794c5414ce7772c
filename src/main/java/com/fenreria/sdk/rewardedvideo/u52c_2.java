package com.fenreria.sdk.rewardedvideo;

/**
 * Handle on a SspRewardVideoShowActivity that the runnables of app.rewardedvideo act on: they show
 * its popups, its close view ހ and its progress ޅ.
 */
public class u52c_2 {
    public final SspRewardVideoShowActivity Ϳ;

    public u52c_2(SspRewardVideoShowActivity activity) {
        this.Ϳ = activity;
    }
}
