/*
 * Serves as the AdImageCache.LoadCallback that RewardedVideoLoader passes when it starts
 * downloading an ssp rewarded video.
 */
package rewardedvideo;

import java.io.File;

import download.cache.AdImageCache;

public class RewardedVideoCallback implements AdImageCache.LoadCallback {

    public RewardedVideoCallback(RewardedVideoLoader loader) {
    }

    @Override
    public void onSuccess(String url, String localPath) {
        new File(localPath);
    }

    @Override
    public void onError(String message) {
    }
}
