/*
 * Posts a reading reward request with the path /v1/tasks/reading/reward and parses the reply as a
 * CountDownReward with the field name "data". The shared fields come from RequestParams. Content
 * id and the reading figures are always sent, while channel, read source, bonus, item type and
 * auto-receive data are added only when given.
 */
package app.api;

import android.text.TextUtils;

import com.talriria.app.net.ReportHttpAPI$ReadSource;
import com.talriria.app.net.bean.ChannelBean;
import com.talriria.app.net.bean.ContentBean;
import com.talriria.app.net.bean.CountDownReward;
import com.google.gson.JsonElement;

import app.config.CancelableCall;
import app.config.GsonResponseParser;
import app.callback.ResultCallback;

import http.HttpClient;

import rewardedvideo.RewardedVideoLoader;

public class ReadRewardApi {

    public static CancelableCall requestReadReward(
            ChannelBean channel, ReportHttpAPI$ReadSource readSource, long contentId, ContentBean.ItemType itemType, JsonElement nextBonus,
            JsonElement bonus, Boolean autoReceive, int readSeconds, float readProgress, int videoDuration, int readCompletedCount, ResultCallback<CountDownReward> callback) {
        // 倒计时领取
        RequestParams params = new RequestParams(android.support.v4.media.u52a.ԫ("task", new StringBuilder(), "/v1/tasks/reading/reward"));
        if (null != channel) {
            params.params.put("cat_id", channel.getCid());
        }
        if (null != readSource) {
            params.params.put("read_src", readSource.paramValue);
        }
        params.params.put("content_id", contentId);
        // nextBonus and bonus are JsonElements, which toJson adds as they are, so nested objects
        // pass through unchanged.
        if (null != nextBonus) {
            params.params.put("next_bonus", nextBonus);
        }
        if (null != bonus) {
            params.params.put("bonus", bonus);
        }
        if (null != itemType) {
            params.params.put("item_type", itemType.value);
        }
        // autoReceive is a Boolean so it can be left out: null omits auto_receive, which differs
        // from sending false.
        if (null != autoReceive) {
            params.params.put("auto_receive", autoReceive);
        }
        params.params.put("read_seconds", readSeconds);
        params.params.put("read_progress", readProgress);
        params.params.put("video_duration", videoDuration);
        params.params.put("read_completed_count", readCompletedCount);
        // True when the RewardedVideoLoader singleton reports a non-empty ad source; a null or
        // empty source gives false.
        params.params.put("has_rewarded_video_cache", !TextUtils.isEmpty(RewardedVideoLoader.getInstance().getAdSource()));

        return HttpClient.postJson(params.url, params.toJson().toString(),
                new GsonResponseParser<>(CountDownReward.class, "data"), callback);
    }
}
