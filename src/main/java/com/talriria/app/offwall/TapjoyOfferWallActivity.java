/*
 * Hosts the Tapjoy offerwall: on create it connects the SDK, sets the user ID and requests a
 * placement. Once content is ready it logs an enter event, shows the wall and finishes itself when
 * the wall appears. A connect or request failure, or a placement with no content, shows a
 * download-failed toast, closes the progress dialog and finishes. Every startActivity route is
 * overridden so an intent for the SDK's ad-unit activity goes to MTJAdUnitActivity; for a
 * Vietnamese UI, the offer HTML in its placement data is first rewritten with localized offer
 * text.
 */
package com.talriria.app.offwall;

import android.app.Fragment;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talriria.app.MyApplication;
import com.talriria.app.R;
import com.tapjoy.MTJAdUnitActivity;
import com.talriria.app.reportdata.OfferwallEvent;
import com.talriria.app.statsevent.OffWallStat;
import com.talriria.esaylog.StatsEvent;
import com.talriria.esaylog.StatsHelper;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;
import com.tapjoy.TJActionRequest;
import com.tapjoy.TJAdUnitActivity;
import com.tapjoy.TJConnectListener;
import com.tapjoy.TJEarnedCurrencyListener;
import com.tapjoy.TJError;
import com.tapjoy.TJGetCurrencyBalanceListener;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementData;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.TJPlacementVideoListener;
import com.tapjoy.TJSetUserIDListener;
import com.tapjoy.Tapjoy;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Objects;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

import app.user.AccountHelper;

import offerwall.LocalStrings;
import offerwall.Offer;
import offerwall.OfferMerger;
import offerwall.OfferResponse;

public class TapjoyOfferWallActivity extends OfferWallMediationActivity implements TJPlacementVideoListener, TJGetCurrencyBalanceListener {

    /**
     * Network id passed with each offerwall stat event.
     */
    public static final int TAPJOY = 1;
    private final String TAG = this.getClass().getSimpleName();
    /**
     * Set when Tapjoy reports earned currency and cleared on the next balance response.
     */
    private boolean earnedCurrency = false;
    private TJPlacement offerwallPlacement;
    /**
     * Defaults to "offerwall" and may be replaced by the intent extra in initSDK before the
     * placement is requested.
     */
    private String placementName;

    public TapjoyOfferWallActivity() {
        this.placementName = "offerwall";
    }

    /**
     * Runs before every activity launch from this activity. Only intents aimed at TJAdUnitActivity
     * are touched: their component always becomes MTJAdUnitActivity. The placement HTML is
     * rewritten only when it is present and the app language is "vi".
     */
    private void checkStartActivityIntent(Intent intent) {
        ComponentName componentName = intent.getComponent();
        Objects.toString(componentName);
        OfferResponse offerResponse = null;
        if (TextUtils.equals(componentName == null ? null : componentName.getClassName(), TJAdUnitActivity.class.getName())) {
            Bundle extras = intent.getExtras();
            if (extras != null && extras.getSerializable("placement_data") != null) {
                TJPlacementData placementData = (TJPlacementData) extras.getSerializable("placement_data");
                String httpResponse = placementData != null ? placementData.getHttpResponse() : null;
                LocalStrings localStrings = LocalStrings.getInstance(MyApplication.getInstance());
                // The HTML is parsed for script tags; the window.config script supplies the offers
                // JSON and locale that are handed to localizeOffers.
                if (httpResponse != null && TextUtils.equals(localStrings.language, "vi")) {
                    Pattern pattern = OfferMerger.configPattern;
                    ArrayList<Element> scripts = Jsoup.parse(httpResponse).getElementsByTag("script");
                    Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                            .create();
                    // Only the first script containing window.config is examined; the break at the
                    // end of the body stops the loop whether or not offers were found.
                    for (Element script : scripts) {
                        String scriptData = script.data();
                        if (!scriptData.contains("window.config")) {
                            continue;
                        }
                        // configPattern, localePattern and offerDataPattern come from OfferMerger;
                        // each null result from findGroup is skipped below.
                        String config = OfferMerger.findGroup(scriptData, OfferMerger.configPattern);
                        if (config != null) {
                            String locale = OfferMerger.findGroup(config, OfferMerger.localePattern);
                            String offersKey = OfferMerger.findGroup(config, OfferMerger.offerDataPattern);
                            int start;
                            String offersJson;
                            // The brace search starts at the offers key, so start is the first '{'
                            // after it; indexOf gives -1 when there is none, which fails the > 0
                            // test.
                            if (offersKey != null && (start = config.indexOf("{", config.indexOf(offersKey))) > 0) {
                                // cut out the JSON object after the key by counting braces
                                int opened = 0;
                                // Braces are counted from start until opened equals closed, so end
                                // lands just past the matching '}'. For "{a{b}c}x" the counts
                                // reach 2 and 2 at the seventh character, giving end = start + 7
                                // and the substring "{a{b}c}". Braces inside JSON strings are
                                // counted too.
                                int end = start;
                                int closed = 0;
                                do {
                                    // Running off the end of config without balancing resets end
                                    // to start, so the cut yields an empty string.
                                    if (end >= config.length()) {
                                        end = start;
                                        break;
                                    }
                                    char c = config.charAt(end);
                                    if (c == '{') {
                                        opened++;
                                    } else if (c == '}') {
                                        closed++;
                                    }
                                    end++;
                                } while (opened != closed);
                                offersJson = config.substring(start, end);
                            } else {
                                offersJson = null;
                            }
                            if (offersJson != null) {
                                Offer[] offers;
                                try {
                                    // Only the "offers" member of the cut object is mapped to
                                    // Offer[], with the naming policy matching
                                    // lower_case_with_underscores JSON names to the fields.
                                    offers = gson.fromJson(new JsonParser().parse(offersJson).getAsJsonObject().get("offers"),
                                            Offer[].class);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // A parse failure leaves offerResponse null and ends the
                                    // script scan.
                                    break;
                                }
                                offerResponse = new OfferResponse();
                                offerResponse.locale = locale;
                                offerResponse.offers = offers;
                            }
                        }
                        break;
                    }
                    if (offerResponse != null) {
                        offerResponse.toString();
                        // The locale found in the page becomes the key that LocalStrings localizes
                        // against.
                        localStrings.localeKey = offerResponse.locale;
                    }
                    // localizeOffers runs even when offerResponse is null. A result of the same
                    // length as the original is treated as unchanged, so the placement data is
                    // replaced only when the length differs.
                    String localizeOffers = localStrings.localizeOffers(httpResponse, offerResponse);
                    if (localizeOffers != null && localizeOffers.length() != httpResponse.length()) {
                        placementData.setHttpResponse(localizeOffers);
                        // The modified data object is written back into the extras bundle under
                        // the same key.
                        extras.putSerializable("placement_data", placementData);
                    }
                }
            }
            // The redirect applies whenever the target is TJAdUnitActivity, even when no rewriting
            // happened.
            intent.setComponent(new ComponentName(this, MTJAdUnitActivity.class));
        }
    }

    /**
     * Called from the connect listener once Tapjoy is connected. The user ID is set first, then
     * the placement is created and its listeners attached before requestContent starts the
     * request.
     */
    private void connectSuccess() {
        Tapjoy.setUserID(AccountHelper.getUserId(), new TJSetUserIDListener() {
            @Override
            public void onSetUserIDSuccess() {
                String tag = TapjoyOfferWallActivity.this.TAG;
            }

            @Override
            public void onSetUserIDFailure(String errorMessage) {
                String tag = TapjoyOfferWallActivity.this.TAG;
            }
        });

        //初始化offerwall
        offerwallPlacement = Tapjoy.getPlacement(this.placementName, new TJPlacementListener() {
            @Override
            public void onRequestSuccess(TJPlacement placement) {
                String tag = TapjoyOfferWallActivity.this.TAG;
                placement.getName();
                // A successful request with no content available is handled like a failure.
                if (!placement.isContentAvailable()) {
                    String tag2 = TapjoyOfferWallActivity.this.TAG;
                    // The UI work is posted to the main thread and skipped once the activity is
                    // destroyed, so a late callback does not act on a finished activity.
                    TapjoyOfferWallActivity.this.runOnUiThread(new Runnable() {

                        public void run() {
                            if (!TapjoyOfferWallActivity.this.mDestoryed) {
                                Toast.makeText(TapjoyOfferWallActivity.this, R.string.label_download_failed, Toast.LENGTH_SHORT)
                                     .show();
                                TapjoyOfferWallActivity.this.dismissProgressDialog();
                                TapjoyOfferWallActivity.this.finish();
                            }
                        }

                    });
                }
            }

            public void onRequestFailure(TJPlacement placement, TJError error) {
                String tag = TapjoyOfferWallActivity.this.TAG;
                String message = error.message;
                TapjoyOfferWallActivity.this.runOnUiThread(new Runnable() {

                    public void run() {
                        if (!TapjoyOfferWallActivity.this.mDestoryed) {
                            Toast.makeText(TapjoyOfferWallActivity.this, R.string.label_download_failed, Toast.LENGTH_SHORT)
                                 .show();
                            TapjoyOfferWallActivity.this.dismissProgressDialog();
                            TapjoyOfferWallActivity.this.finish();
                        }
                    }

                });
            }

            public void onContentReady(TJPlacement placement) {
                String tag = TapjoyOfferWallActivity.this.TAG;
                placement.getName();

                // The enter event is recorded through an asynchronous stats insert before the wall
                // is shown.
                OfferwallEvent offerwallEvent = new OfferwallEvent(TAPJOY, placementName, OfferwallEvent.OfferwallAction.ENTER);
                StatsHelper.asyncInsertStat(new StatsEvent[]{new OffWallStat(offerwallEvent)});

                placement.showContent();
            }

            public void onContentShow(TJPlacement placement) {
                String tag = TapjoyOfferWallActivity.this.TAG;
                placement.getName();
                TapjoyOfferWallActivity.this.runOnUiThread(new Runnable() {

                    public void run() {
                        // This activity only hosts the loading state, so it closes its dialog and
                        // finishes itself once the wall is showing.
                        if (!TapjoyOfferWallActivity.this.mDestoryed) {
                            TapjoyOfferWallActivity.this.dismissProgressDialog();
                            TapjoyOfferWallActivity.this.finish();
                        }
                    }

                });
            }

            public void onContentDismiss(TJPlacement placement) {
                String tag = TapjoyOfferWallActivity.this.TAG;
                placement.getName();
            }


            public void onPurchaseRequest(TJPlacement placement, TJActionRequest request, String productId) {
            }

            public void onRewardRequest(TJPlacement placement, TJActionRequest request, String itemId, int quantity) {
            }

            public void onClick(TJPlacement placement) {
            }

        });
        // This activity receives the placement's video callbacks; a completed video triggers a
        // currency balance query.
        offerwallPlacement.setVideoListener(this);
        offerwallPlacement.requestContent();
        // The global earned-currency listener only sets a flag; onDestroy removes it again.
        Tapjoy.setEarnedCurrencyListener(new TJEarnedCurrencyListener() {
            public void onEarnedCurrency(String currencyName, int amount) {
                TapjoyOfferWallActivity.this.earnedCurrency = true;
                String tag = TapjoyOfferWallActivity.this.TAG;
            }
        });
    }

    public void initSDK() {
        // When the intent extra is present, it overrides the default placement name; this must
        // happen before connectSuccess builds the placement.
        if (getIntent().getStringExtra("extra.target_placement_name") != null) {
            placementName = getIntent().getStringExtra("extra.target_placement_name");
        }
        // The progress dialog stays up until content shows or a failure finishes the activity.
        showProgressDialog("", true);

        Hashtable<String, Object> connectFlags = new Hashtable<String, Object>();
        // Tapjoy is given this activity before connect, with an empty flag table.
        Tapjoy.setActivity(this);
        Tapjoy.connect(MyApplication.getInstance(), "YOUR_TAPJOY_SDK_KEY", connectFlags, new TJConnectListener() {

            public void onConnectSuccess() {
                TapjoyOfferWallActivity.this.connectSuccess();
            }

            public void onConnectFailure() {
                TapjoyOfferWallActivity.this.runOnUiThread(new Runnable() {

                    public void run() {
                        if (!TapjoyOfferWallActivity.this.mDestoryed) {
                            Toast.makeText(TapjoyOfferWallActivity.this, R.string.label_download_failed, Toast.LENGTH_SHORT)
                                 .show();
                            TapjoyOfferWallActivity.this.dismissProgressDialog();
                            TapjoyOfferWallActivity.this.finish();
                        }
                    }

                });
            }
        });
    }

    /**
     * The SDK connect starts on every creation, including recreation after a configuration change.
     */
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        initSDK();
    }

    /**
     * Clears the flag set by the earned-currency listener; the balance itself is not used.
     */
    public void onGetCurrencyBalanceResponse(String currencyName, int balance) {
        if (this.earnedCurrency) {
            this.earnedCurrency = false;
        }
    }

    public void onGetCurrencyBalanceResponseFailure(String error) {
    }

    /**
     * onStart and onStop forward the activity lifecycle to the Tapjoy SDK.
     */
    public void onStart() {
        super.onStart();
        Tapjoy.onActivityStart(this);
    }

    public void onStop() {
        super.onStop();
        Tapjoy.onActivityStop(this);
    }

    public void onDestroy() {
        super.onDestroy();
        Tapjoy.setEarnedCurrencyListener(null);
    }

    /**
     * A finished video asks Tapjoy for the current balance, which is answered through
     * onGetCurrencyBalanceResponse on this activity.
     */
    public void onVideoComplete(TJPlacement placement) {
        placement.getName();
        Tapjoy.getCurrencyBalance(this);
    }

    public void onVideoError(TJPlacement placement, String message) {
        placement.getName();
    }

    public void onVideoStart(TJPlacement placement) {
        placement.getName();
    }

    /**
     * All four launch overrides pass the intent through checkStartActivityIntent before the
     * platform call, so the redirect and rewrite apply however this activity starts the SDK's
     * activity.
     */
    @Override
    public void startActivity(Intent intent) {
        checkStartActivityIntent(intent);
        super.startActivity(intent);
    }

    @Override
    public void startActivityFromFragment(@NonNull Fragment fragment, Intent intent, int i) {
        checkStartActivityIntent(intent);
        super.startActivityFromFragment(fragment, intent, i);
    }

    @Override
    public void startActivity(Intent intent, @Nullable Bundle bundle) {
        checkStartActivityIntent(intent);
        super.startActivity(intent, bundle);
    }

    @Override
    public void startActivityFromFragment(@NonNull Fragment fragment, Intent intent, int i, @Nullable Bundle bundle) {
        checkStartActivityIntent(intent);
        super.startActivityFromFragment(fragment, intent, i, bundle);
    }

}
