/*
 * Plays the rewarded video ad held by the RewardedVideoLoader singleton and can then ask a server
 * to grant the reward. onCreate logs a to-show stat event and chooses one of two paths. An SDK
 * advert, or an ad whose video file is cached, is forwarded to RewardedVideoCacheActivity for a
 * result; otherwise the loader is told to load and the activity finishes. onActivityResult keeps
 * the child's result intent and, for the "mediation" source after a completed ad, calls
 * requestReward, whose HTTP callbacks show toasts, attach the server reply and finish. finish
 * returns RESULT_OK only when rewarded is true, always with the child's intent.
 */
package com.talriria.app.advert.rewardedvideo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.TextView;
import android.widget.Toast;

import com.talriria.app.MyApplication;
import com.talriria.app.R;
import com.talriria.app.net.bean.ad.AllianceAdvert;
import com.talriria.app.net.bean.ad.attri.RewardedVideo1AdObject;
import com.talriria.app.net.bean.ad.attri.RewardedVideo2AdObject;
import com.talriria.app.net.bean.ad.attri.RewardedVideo3AdObject;
import com.talriria.app.net.bean.ad.attri.RewardedVideo4AdObject;
import com.talriria.app.net.bean.ad.attri.RewardedVideoAdObject;
import com.talriria.app.statsevent.adevent.RewardedVideoToShowEvent;
import com.talriria.app.ui.BaseActivity;
import com.talriria.esaylog.StatsEvent;
import com.talriria.esaylog.StatsHelper;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.Objects;

import app.callback.ResultCallback;
import http.HttpClient;
import app.config.CancelableCall;
import app.config.JsonPathParser;
import app.api.RequestParams;
import rewardedvideo.RewardedVideoLoader;
import cache.video.VideoCache;

public class RewardedVideoActivity extends BaseActivity {
    private static final String TAG = "RewardedVideoActivity";

    /**
     * Request code that lets onActivityResult recognise the result of the
     * RewardedVideoCacheActivity launched in onCreate.
     */
    private static final int RQ_REWARD_VIDEO = 100;
    private String from;
    private String source;
    private String placement;
    private String callbackUrl;
    private String callbackInfo;
    private boolean requestReward;
    private boolean showRewarded;
    private boolean disableProgress;
    /**
     * Set from the child activity's result code and forced to true by a successful reward request;
     * finish turns it into RESULT_OK or RESULT_CANCELED.
     */
    private boolean rewarded = false;

    public static final String EXTRA_FROM = "extra.from";
    public static final String EXTRA_SOURCES = "extra.sources";
    public static final String EXTRA_PLACEMENT_NAMES = "extra.placement_names";
    public static final String EXTRA_SOURCE = "extra.source";
    public static final String EXTRA_PLACEMENT_NAME = "extra.placement_name";
    public static final String EXTRA_CALLBACK_URL = "extra.callback_url";
    public static final String EXTRA_CALLBACK_INFO = "extra.callback_info";
    public static final String EXTRA_REWARED_INFO = "extra.rewared_info";
    public static final String EXTRA_DISABLE_REQUEST_REWARD = "extra.disable_request_reward";
    public static final String EXTRA_DISABLE_SHOW_REWARDED = "extra.disable_show_rewarded";
    public static final String EXTRA_DISABLE_PROGRESS = "extra.disable_progress";

    private CancelableCall mRequestCall;
    /**
     * The intent returned by the child activity, or null if none ran; requestReward callbacks add
     * EXTRA_REWARED_INFO to it before finish passes it on.
     */
    private Intent resultData;

    /**
     * The EXTRA_DISABLE_* flags are not set here, so with this intent the reward request, the
     * reward toast and the progress dialog all stay enabled.
     */
    public static Intent createIntent(Context context, String from, String source,
                                      String placement, String[] sources, String[] placements,
                                      String callbackUrl, String callbackInfo) {
        Intent intent = new Intent(context, RewardedVideoActivity.class);
        intent.putExtra(EXTRA_FROM, from);
        intent.putExtra(EXTRA_SOURCE, source);
        intent.putExtra(EXTRA_PLACEMENT_NAME, placement);
        intent.putExtra(EXTRA_SOURCES, sources);
        intent.putExtra(EXTRA_PLACEMENT_NAMES, placements);
        intent.putExtra(EXTRA_CALLBACK_URL, callbackUrl);
        intent.putExtra(EXTRA_CALLBACK_INFO, callbackInfo);
        return intent;
    }

    @Override
    public void finish() {
        // Leave with no exit animation. It must be called right after super.finish to take effect.
        setResult(rewarded ? RESULT_OK : RESULT_CANCELED, resultData);
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.from = getIntent().getStringExtra(EXTRA_FROM);
        this.source = getIntent().getStringExtra(EXTRA_SOURCE);
        this.placement = getIntent().getStringExtra(EXTRA_PLACEMENT_NAME);
        this.callbackUrl = getIntent().getStringExtra(EXTRA_CALLBACK_URL);
        this.callbackInfo = getIntent().getStringExtra(EXTRA_CALLBACK_INFO);
        boolean disableRequestReward = getIntent().getBooleanExtra(EXTRA_DISABLE_REQUEST_REWARD, false);
        boolean disableShowRewarded = getIntent().getBooleanExtra(EXTRA_DISABLE_SHOW_REWARDED, false);
        this.disableProgress = getIntent().getBooleanExtra(EXTRA_DISABLE_PROGRESS, false);
        // The extras are negative flags, so a missing extra leaves the reward request and the
        // reward toast turned on.
        this.requestReward = !disableRequestReward;
        this.showRewarded= !disableShowRewarded;

        // If either value is missing, both are replaced together, so a source is never paired with
        // a placement from elsewhere. Example: source "x" with a null placement becomes
        // "mediation" and "default". This also means onActivityResult takes the reward path for
        // such launches.
        if (TextUtils.isEmpty(source) || TextUtils.isEmpty(placement)) {
            source = "mediation";
            placement = "default";
        }
        Intent intent = null;
        RewardedVideoLoader loader = RewardedVideoLoader.getInstance();
        // The stat records whether the loader has an ad source and, if an advert is loaded, its
        // type, sid, crid and style id. With no advert, all four of those are null.
        StatsHelper.asyncInsertStat(new StatsEvent[]{
                new RewardedVideoToShowEvent(!TextUtils.isEmpty(loader.getAdSource()),
                        loader.advert == null ? null : loader.advert.getType(), from,
                        loader.advert == null ? null : loader.advert.getSid(),
                        loader.advert == null ? null : loader.advert.getCrid(),
                        loader.advert == null ? null : loader.advert.getStyleId())});

        // With no advert, loading is started and intent stays null, so the activity finishes
        // without showing anything and the caller gets RESULT_CANCELED.
        if (loader.advert == null) {
            loader.load(false);
        } else if ("sdk".equals(loader.advert.getType())) {
            // An "sdk" advert is cast to AllianceAdvert, and its cached placement goes to the
            // child activity. The local placement shadows the field, so the value later sent to
            // the reward server is not changed.
            AllianceAdvert advert = (AllianceAdvert) loader.advert;
            String placement = advert.getAlliance().getSdkCache().getXbPlacement();
            intent = new Intent(this, RewardedVideoCacheActivity.class);
            intent.putExtra("extra.id", (String) null);
            intent.putExtra("extra.from", from);
            intent.putExtra("extra.source", "mediation");
            intent.putExtra("extra.placement_name", placement);
            intent.putExtra("extra.rewardedvideo.sdk", advert);
        } else if (loader.advert.getAdObject() != null) {
            VideoCache videoCache = VideoCache.getInstance(MyApplication.getInstance());
            File videofile = null;
            String covfileUrl = "";
            int showTime = 0;

            // The five ad object classes are handled the same way: look up the cached video file
            // and cover and read the countdown interval. Any other class leaves videofile null and
            // falls into the reload branch. showTime stays 0 when there is no time count.
            if (loader.advert.getAdObject() instanceof RewardedVideoAdObject) {
                RewardedVideoAdObject videoAdObject = (RewardedVideoAdObject) loader.advert.getAdObject();
                videofile = videoAdObject.getVideo() == null ? null : videoCache.getCachedFile(videoAdObject.getVideo().getUrl());
                covfileUrl = videoAdObject.getVideo() ==null ?null:videoAdObject.getVideo().getCover();
                if (videoAdObject.getTimeCount() != null) {
                    showTime = videoAdObject.getTimeCount().getInterval();
                }
            } else if (loader.advert.getAdObject() instanceof RewardedVideo1AdObject) {
                RewardedVideo1AdObject videoAdObject = (RewardedVideo1AdObject) loader.advert.getAdObject();
                videofile = videoAdObject.getVideo() == null ? null : videoCache.getCachedFile(videoAdObject.getVideo().getUrl());
                covfileUrl = videoAdObject.getVideo() ==null ?null:videoAdObject.getVideo().getCover();
                if (videoAdObject.getTimeCount() != null) {
                    showTime = videoAdObject.getTimeCount().getInterval();
                }
            } else if (loader.advert.getAdObject() instanceof RewardedVideo2AdObject) {
                RewardedVideo2AdObject videoAdObject = (RewardedVideo2AdObject) loader.advert.getAdObject();
                videofile = videoAdObject.getVideo() == null ? null : videoCache.getCachedFile(videoAdObject.getVideo().getUrl());
                covfileUrl = videoAdObject.getVideo() ==null ?null:videoAdObject.getVideo().getCover();
                if (videoAdObject.getTimeCount() != null) {
                    showTime = videoAdObject.getTimeCount().getInterval();
                }
            } else if (loader.advert.getAdObject() instanceof RewardedVideo3AdObject) {
                RewardedVideo3AdObject videoAdObject = (RewardedVideo3AdObject) loader.advert.getAdObject();
                videofile = videoAdObject.getVideo() == null ? null : videoCache.getCachedFile(videoAdObject.getVideo().getUrl());
                covfileUrl = videoAdObject.getVideo() ==null ?null:videoAdObject.getVideo().getCover();
                if (videoAdObject.getTimeCount() != null) {
                    showTime = videoAdObject.getTimeCount().getInterval();
                }
            } else if (loader.advert.getAdObject() instanceof RewardedVideo4AdObject) {
                RewardedVideo4AdObject videoAdObject = (RewardedVideo4AdObject) loader.advert.getAdObject();
                videofile = videoAdObject.getVideo() == null ? null : videoCache.getCachedFile(videoAdObject.getVideo().getUrl());
                covfileUrl = videoAdObject.getVideo() ==null ?null:videoAdObject.getVideo().getCover();
                if (videoAdObject.getTimeCount() != null) {
                    showTime = videoAdObject.getTimeCount().getInterval();
                }
            }
            if (videofile != null) {
                // Use the cached cover file when there is one, else the cover url
                String covefilePath = covfileUrl;
                if (!TextUtils.isEmpty(covfileUrl)) {
                    File covefile = videoCache.getCachedFile(covfileUrl);
                    if (covefile != null) {
                        covefilePath = Uri.fromFile(covefile).toString();
                    }
                }
                // The ad object is stored on the loader singleton only on this cached-video path,
                // before the child activity starts.
                loader.adObject = loader.advert.getAdObject();
                String videofilePath = Uri.fromFile(videofile).toString();
                int timeCount = showTime;
                intent = new Intent(this, RewardedVideoCacheActivity.class);
                intent.putExtra("extra.id", (String) null);
                intent.putExtra("extra.from", from);
                // This "sharp" is the child's source extra; this.source keeps its own value, which
                // decides in onActivityResult whether a reward is requested.
                intent.putExtra("extra.source", "sharp");
                intent.putExtra("extra.video.url", videofilePath);
                intent.putExtra("extra.coverimg.url", covefilePath);
                intent.putExtra("extra.timecount", timeCount);
                intent.putExtra("extra.ad.data", loader.advert);
            } else {
                // The video file is not cached
                loader.reload();
                loader.load(false);
            }
        }

        // Without an intent, rewarded is still false and resultData null, so finish reports
        // RESULT_CANCELED with no data.
        if (intent != null) {
            startActivityForResult(intent, RQ_REWARD_VIDEO);
        } else {
            finish();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Cancelling the loading dialog also cancels the pending reward request, so its callbacks
        // do not finish the activity later.
        if (mRequestCall != null) {
            mRequestCall.cancel();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Objects.toString(data);
        // Results for any other request code are ignored and leave the activity open.
        if (requestCode == RQ_REWARD_VIDEO) {
            resultData = data;
            rewarded = resultCode == RESULT_OK;
            // this.source is never null here because onCreate fills in "mediation". A reward is
            // requested only for that source, when requests are enabled and the child reported
            // "extra.ad_completed" as true; otherwise the child's result is passed straight back.
            if (this.source.equals("mediation")) {
                // requestReward
                if (requestReward && resultData != null && resultData
                        .getBooleanExtra("extra.ad_completed", false)) {
                    requestReward();
                } else {
                    finish();
                }
            } else {
                finish();
            }
        }
    }

    /**
     * Posts from, source, placement_name and the parsed callback_info as JSON to callbackUrl and
     * reads the "data" path of the reply. If callbackUrl is not a network URL, the dialog is
     * dismissed and the activity finishes with rewarded as the child reported it.
     */
    private void requestReward() {
        if (!disableProgress) {
            showLoadDialog(null, true);
        }

        if (!URLUtil.isNetworkUrl(callbackUrl)) {
            dismissLoadDialog();
            finish();
            return;
        }

        ResultCallback callback = new ResultCallback() {
            @Override
            public void onError(int code, String message) {
                // Callbacks that arrive after the activity is destroyed return at once and skip
                // the UI work.
                if (mDestoryed) {
                    return;
                }
                dismissLoadDialog();

                if (showRewarded) {
                    // The server message is shown when there is one; otherwise the code is
                    // formatted into the failure string.
                    if (!TextUtils.isEmpty(message)) {
                        Toast.makeText(RewardedVideoActivity.this, message, Toast.LENGTH_LONG).show();
                    } else {
                        String failedText = getString(R.string.req_loading_completingtask_failed, code);
                        Toast.makeText(RewardedVideoActivity.this, failedText, Toast.LENGTH_LONG).show();
                    }
                }
                if (resultData != null) {
                    // The failure code and message are sent back as JSON under EXTRA_REWARED_INFO;
                    // rewarded keeps the value set from the child's result code.
                    JsonObject jsonObject = new JsonObject();
                    jsonObject.addProperty("code", code);
                    jsonObject.addProperty("message", message);

                    resultData.putExtra(EXTRA_REWARED_INFO, new Gson().toJson(jsonObject));
                }
                finish();
            }

            @Override
            public void onComplete() {
                if (mDestoryed) {
                    return;
                }
                dismissLoadDialog();

                // Shows an already-submitted prompt and finishes without changing rewarded or
                // adding reward info.
                Toast.makeText(RewardedVideoActivity.this, R.string.prompt_already_completion_sumbmit, Toast.LENGTH_LONG).show();
                finish();
            }

            @Override
            public void onSuccess(Object obj) {
                JsonElement jsonResult = (JsonElement) obj;
                if (mDestoryed) {
                    return;
                }
                dismissLoadDialog();

                // A successful server reply marks the reward granted even if the child activity
                // returned RESULT_CANCELED.
                rewarded = true;

                if (showRewarded && jsonResult != null && jsonResult.isJsonObject()) {
                    JsonObject jsonObject = jsonResult.getAsJsonObject();
                    // A missing or non-numeric "rewarded_coins" leaves 0.0, and no reward toast is
                    // shown for zero or negative values.
                    float rewarded_coins = 0.0f;
                    if (jsonObject.has("rewarded_coins")) {
                        try {
                            rewarded_coins = jsonObject.get("rewarded_coins").getAsFloat();
                        } catch (Exception e) {  }
                    }
                    if (rewarded_coins > 0) {
                        showRewardToast(RewardedVideoActivity.this, rewarded_coins);
                    }
                }
                if (resultData != null) {
                    resultData.putExtra(EXTRA_REWARED_INFO, new Gson().toJson(jsonResult));
                }
                finish();
            }
        };

        RequestParams params = new RequestParams(this.callbackUrl);
        params.params.put("from", from);
        params.params.put("source", source);
        params.params.put("placement_name", placement);
        try {
            // callback_info is parsed so that it is sent as nested JSON rather than a string; if
            // parsing throws, the key is left out of the request.
            JsonElement callbackInfoParam = new JsonParser().parse(callbackInfo);
            params.params.put("callback_info", callbackInfoParam);
        } catch (Exception e) {
        }

        JsonPathParser parser = new JsonPathParser("data");
        this.mRequestCall = HttpClient.post(params.url, params.toJson().toString(), parser, callback);
    }

    @SuppressLint("StringFormatMatches")
    private void showRewardToast(Context c, float rewardvalue) {
        String rewardinstr = null;
        double value =rewardvalue;
        Locale current = MyApplication.getInstance().getResources().getConfiguration().locale;
        if (value == 0){
            rewardinstr = "0";
        }else {
            DecimalFormat df = new DecimalFormat("#.#", new DecimalFormatSymbols(Locale.US));
            df.setMaximumFractionDigits(4);
            df.setRoundingMode(RoundingMode.DOWN);
            String result = df.format(value);
            String string = result.replace(".", ".");
            StringBuilder builder = new StringBuilder(string);
            int commaIdx;
            // Each pass puts a comma three digits left of the leftmost comma, or left of the
            // decimal point or end if there is none yet, and stops once the first comma is within
            // three characters of the start. Example: "1234567.5" becomes "1234,567.5", then
            // "1,234,567.5"; "12.5" passes through unchanged.
            do {
                commaIdx = builder.indexOf(",");
                if (commaIdx < 0) {
                    commaIdx = builder.indexOf(".");
                }
                if (commaIdx < 0) {
                    commaIdx = builder.length();
                }
                if (commaIdx - 3 > 0) {
                    builder.insert(commaIdx - 3, ",");
                }
            } while (builder.indexOf(",") > 3);
            rewardinstr = builder.toString();
        }

        Toast toast = new Toast(c);
        View rewardLayout = LayoutInflater.from(RewardedVideoActivity.this).inflate(R.layout.toast_reward, null);
        ((TextView) rewardLayout
                .findViewById(R.id.transparent_toast_text)).setText(getResources().getString(R.string.prompt_reward_text, rewardinstr));
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setView(rewardLayout);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

}
