/*
 * Sends one deferred deep link report per source to the server. It keeps an encrypted copy of each
 * event in default shared preferences until a report made with a valid user id succeeds. report()
 * blocks duplicate sends with an in-memory set of source names and a stored per-source flag.
 * saveEvent and clearEvent keep a stored event count in step with the stored events, and
 * reportPendingDeeplinks replays whatever getDeeplinkEvents can decrypt and parse.
 */
package app.deeplink;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Base64;

import com.appsflyer.AppsFlyerLib;
import com.talriria.sharpuser.bean.report.ReportDeeplink;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonSyntaxException;
import com.xb.jni.Encrypt;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.callback.ResultCallback;
import app.config.JsonPathParser;
import http.HttpClient;
import app.user.AccountHelper;
import app.user.ApiRequest;
import util.PlaybackState;

public class DeeplinkReportManager implements DeeplinkReporter {

    public final Context context;
    /**
     * Holds the source names that have a request in flight. Each callback removes the name, so the
     * set only blocks overlapping sends for the same source.
     */
    public final Set<String> reportedSources = new HashSet<>();

    public DeeplinkReportManager(Context context) {
        this.context = context;
    }

    public void report(ReportDeeplink reportDeeplink) {
        if (reportDeeplink == null || reportDeeplink.getSource() == null) {
            return;
        }

        if (reportedSources.contains(reportDeeplink.getSource().name())) {
            reportDeeplink.getSource().name();
            return;
        }

        String appsflyerId = AppsFlyerLib.getInstance().getAppsFlyerUID(context);
        String userId = AccountHelper.getUserId();
        // The literal "0" counts as no user, the same as null or empty.
        boolean hasValidUserId = !TextUtils.isEmpty(userId) && !userId.equals("0");
        String reportedKey = "deferred_deeplink_reported" + reportDeeplink.getSource().name();
        boolean isReported = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(reportedKey, false);

        // A source already flagged as reported is sent again only when a valid user id exists, so
        // after a login the same event can be reported once more.
        if (!hasValidUserId && isReported) {
            reportDeeplink.getSource().name();
            return;
        }

        // The flag, the stored event and the in-memory entry are all set before the request is
        // sent, so a report() call for this source during the request returns early at the set
        // check.
        DeeplinkReportState.setReported(context, reportDeeplink, true);
        saveEvent(context, reportDeeplink);
        reportedSources.add(reportDeeplink.getSource().name());

        // Captures the user state at send time, and the callbacks use it even if the user id
        // changes before the response arrives.
        boolean hadUserId = hasValidUserId;

        ResultCallback callback = new ResultCallback<JsonElement>() {
            @Override
            public void onError(int httpCode, String message) {
                reportDeeplink.getSource().name();
                reportedSources.remove(reportDeeplink.getSource().name());
                // A failed send clears the flag, so a later report() for this source is not
                // skipped, even without a user id.
                DeeplinkReportState.setReported(context, reportDeeplink, false);
            }

            @Override
            public void onSuccess(JsonElement element) {
                reportedSources.remove(reportDeeplink.getSource().name());
                // Without a user id the stored event is kept so it can be reported again later
                if (hadUserId) {
                    clearEvent(context, reportDeeplink);
                    reportDeeplink.getSource().name();
                } else {
                    reportDeeplink.getSource().name();
                }
            }

            @Override
            public void onComplete() {
                // Resets the in-memory guard; the stored flag is reset only for a report made with
                // a user id, so a report without one stays flagged after success.
                reportDeeplink.getSource().name();
                reportedSources.remove(reportDeeplink.getSource().name());
                if (hadUserId) {
                    DeeplinkReportState.setReported(context, reportDeeplink, false);
                }
            }
        };
        String reportApi = android.support.v4.media.u37f_2.ԯ(new StringBuilder(), "/v1/users/report_deeplink");
        ApiRequest request = new ApiRequest(reportApi);
        // The request body carries the event data, the AppsFlyer id read at call time and the
        // source's parameter value.
        request.params.put("data", reportDeeplink.getData());
        request.params.put("appsflyer_id", appsflyerId);
        request.params.put("source", reportDeeplink.getSource().paramValue);
        HttpClient.post(request.url, request.toJson().toString(), new JsonPathParser(), callback);
    }

    /**
     * Each decrypted event goes through report(), so its user id and flag checks still decide
     * whether it is sent.
     */
    public void reportPendingDeeplinks() {
        ArrayList<ReportDeeplink> deeplinkEvents = getDeeplinkEvents(context);
        for (ReportDeeplink event : deeplinkEvents) {
            report(event);
        }
    }

    /**
     * Stores one event per source under a key built from the source name. Saving the same source
     * again overwrites the copy without changing the count.
     */
    private static void saveEvent(Context context, ReportDeeplink event) {
        String eventKey = "deferred_deeplink_event" + event.getSource().name();
        // Example: with a count of 1 and an event already stored for this source, the count stays
        // 1, while a first event for a new source raises it to 2.
        if (!PreferenceManager.getDefaultSharedPreferences(context).contains(eventKey)) {
            int currentCount = PlaybackState.getInt(context, "deferred_deeplink_count", 0);
            currentCount++;
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("deferred_deeplink_count", currentCount).apply();
        }

        String eventJson = new Gson().toJson(event);

        String encryptedEventJson = null;
        try {
            if (eventJson != null) {
                // The event JSON is AES/CBC encrypted with the key from Encrypt.getConfigKey,
                // which also serves as the IV, and is stored as Base64 without line breaks.
                // getDeeplinkEvents reverses these steps with the same key.
                byte[] keyByte = Encrypt.getConfigKey(context);
                SecretKeySpec keySpec = new SecretKeySpec(keyByte, "AES");
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, keySpec, new IvParameterSpec(keyByte));
                byte[] enbarr = cipher.doFinal(eventJson.getBytes());
                if (enbarr != null) {
                    encryptedEventJson = Base64.encodeToString(enbarr, Base64.NO_WRAP);
                }
            }
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException | BadPaddingException | IllegalBlockSizeException | InvalidAlgorithmParameterException | IllegalArgumentException e) {
            e.printStackTrace();
        } catch (UnsatisfiedLinkError | NoClassDefFoundError ex) {
            // native key library unavailable
        }
        // If encryption throws or the native library cannot load, encryptedEventJson stays null,
        // and that null is what gets passed to putString.
        PlaybackState.putString(context, eventKey, encryptedEventJson);
    }

    public static void clearEvent(Context context, ReportDeeplink event) {
        String eventKey = "deferred_deeplink_event" + event.getSource().name();
        PreferenceManager.getDefaultSharedPreferences(context).edit().remove(eventKey).apply();
        int currentCount = PlaybackState.getInt(context, "deferred_deeplink_count", 0);
        // The count is clamped at zero. Example: clearing when the count is 0 gives -1, which is
        // written as 0.
        currentCount--;
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("deferred_deeplink_count", Math.max(currentCount, 0)).apply();
    }

    /**
     * Returns each stored event that decrypts and parses. Entries that fail either step are
     * skipped but stay stored.
     */
    private static ArrayList<ReportDeeplink> getDeeplinkEvents(Context context) {
        ArrayList<ReportDeeplink> events = new ArrayList<>();

        int deeplinkCount = PlaybackState.getInt(context, "deferred_deeplink_count", 0);
        // The count only gates the scan. The number of events returned comes from the keys found,
        // not from the count.
        if (deeplinkCount > 0) {
            Map<String, ?> allEntries = PreferenceManager.getDefaultSharedPreferences(context).getAll();

            for (Map.Entry<String, ?> entry : allEntries.entrySet()) {

                String key = entry.getKey();
                // Keys are matched by prefix across all default preferences. The reported flags
                // use a different prefix, so they are not picked up.
                if (key.startsWith("deferred_deeplink_event")) {
                    ReportDeeplink event = null;
                    String eventJson = PlaybackState.getString(context, key, "");
                    try {
                        if (eventJson != null) {
                            byte[] keyByte = Encrypt.getConfigKey(context);
                            SecretKeySpec keySpec = new SecretKeySpec(keyByte, "AES");
                            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                            cipher.init(Cipher.DECRYPT_MODE, keySpec, new IvParameterSpec(keyByte));
                            byte[] enbarr = cipher.doFinal(Base64.decode(eventJson, Base64.NO_WRAP));
                            if (enbarr != null) {
                                eventJson = new String(enbarr);
                            } else {
                                eventJson = null;
                            }
                        }
                    } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException | BadPaddingException | IllegalBlockSizeException | InvalidAlgorithmParameterException | IllegalArgumentException e) {
                        e.printStackTrace();
                        eventJson = null;
                    } catch (UnsatisfiedLinkError | NoClassDefFoundError ex) {
                        // native key library unavailable
                        eventJson = null;
                    }
                    if (eventJson != null) {
                        Gson gson = new Gson();
                        try {
                           event = gson.fromJson(eventJson, ReportDeeplink.class);
                        } catch (JsonSyntaxException ignored) {
				        }
                    }
                    if (event != null) {
                        events.add(event);
                    }
                }
            }
        }
        return events;
    }
}
