/*
 * Request callback that stores fetched choice options in the activity's ࡢ field. A failure changes
 * nothing, so ࡢ keeps its earlier value, which ReportChoiceListener later indexes.
 */
package app.rewardedvideo;

import com.fenreria.sdk.rewardedvideo.SspRewardVideoShowActivity;

import ad.core.RequestCallback;

public class ItemListCallback implements RequestCallback<ChoiceOption[]> {
    public final SspRewardVideoShowActivity activity;

    public ItemListCallback(SspRewardVideoShowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(ChoiceOption[] choiceOptions) {
        activity.ࡢ = choiceOptions;
    }

    @Override
    public void onFailure(int code, String message, String detail) {
    }
}
