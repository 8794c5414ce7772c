/*
 * One adapter class implements many single-method callback interfaces. The constructor stores a
 * target and a type, and each callback casts the target to what it expects. accept and test switch
 * on type to choose between two targets; each other method assumes a single target type. loadRules
 * is the substantial path: it reads a tensor file into a map of named float tensors and renames
 * keys through the shared key mapping. It then builds a model context from them and, for each
 * rule, either loads the rule's local file or downloads it first with a new callback.
 */
package app.loader;

import android.content.Context;
import android.os.Bundle;

import com.applovin.exoplayer2.a.a;
import com.applovin.exoplayer2.a.b;
import com.applovin.exoplayer2.a.u78c_2;
import com.applovin.exoplayer2.e.a_2;
import com.applovin.exoplayer2.l.p;
import com.talriria.app.ui.view.EditUserInfoActivity;
import com.talriria.app.ui.webview.offline.OfflineManager;
import com.facebook.FacebookException;
import com.fyber.fairbid.common.concurrency.SettableFuture;
import com.fyber.fairbid.sdk.session.UserSessionTracker;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import ad.core.CacheEntry;
import ad.core.CodedInputReader;

import app.download.FileDownloadTask;
import app.startup.AdClickHandler;
import app.startup.AppContext;
import app.startup.FloatTensor;
import app.startup.RuleRegistry.Rule;

import cache.CacheItem;
import checks.NullChecks;
import crash.CrashReport;
import events.EventForwarder;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import guard.CrashGuard;
import app.net.call.MediaDownloader;
import operators.CallableObservable;
import app.ui.common.VideoPlayer;
import plugins.Hooks;
import reactive.ContentEmitter;
import reactive.NotifyIconShower;
import reports.ReportStore;
import rules.RulesListener;
import text.TextEncoding;

public final class CallbackAdapter implements Consumer, Function, p.a, a_2.d, Predicate, NotifyIconShower, CacheItem.Listener, FileDownloadTask.Callback, SettableFuture.Listener, RulesListener {
    /**
     * Interpreted differently by each callback; the caller must pair it with the type and the
     * method actually invoked, or the cast throws ClassCastException.
     */
    public final Object target;
    /**
     * Read only by accept (0 versus any other value) and test (4 versus any other value).
     */
    public final int type;

    public CallbackAdapter(Object obj, int i) {
        this.type = i;
        this.target = obj;
    }

    @Override
    public final Object apply(Object obj) {
        // Builds a reader for the given file at the cache entry's width and height, wraps it in a
        // callable observable and passes it through the global hooks; the target must be a
        // CacheEntry.
        CacheEntry cacheEntry = (CacheEntry) target;
        File file = (File) obj;
        Context context = cacheEntry.context;
        int i = cacheEntry.width;
        int i2 = cacheEntry.height;
        CodedInputReader reader = new CodedInputReader(cacheEntry, context, file, i, i2);
        CallableObservable observable = new CallableObservable<>(reader);
        return Hooks.wrap(observable);
    }

    @Override
    public final void accept(Object obj) {
        switch (type) {
            // Type 0 is the periodic tick from VideoAdCacheManager's timer; the tick value is
            // ignored and each tick re-checks preloading.
            case 0:
                VideoAdCacheManager videoAdCacheManager = (VideoAdCacheManager) target;
                Long l = (Long) obj;
                videoAdCacheManager.checkPreload();
                return;
            default:
                // Any other type forwards the throwable to the avatar screen's error handler.
                EditUserInfoActivity.onAvatarError((EditUserInfoActivity) target, (Throwable) obj);
                return;
        }
    }

    @Override
    public final boolean test(Object obj) {
        boolean z = true;
        switch (type) {
            // Type 4 passes only keys with no entry in the downloader's active-call map.
            case 4:
                MediaDownloader mediaDownloader = (MediaDownloader) target;
                String str = (String) obj;
                return !mediaDownloader.activeCalls.containsKey(str);
            default:
                VideoPlayer videoPlayer = (VideoPlayer) target;
                Long l = (Long) obj;
                // Any other type passes every value, but only while the player has a listener.
                return videoPlayer.listener == null ? false : z;
        }
    }

    @Override
    public final void loadRules(File file) {
        List<Rule> list = (List) target;
        NullChecks.requireParameter(list, "$slaves");
        NullChecks.requireParameter(file, "file");
        // Reading the shared instance makes sure the model class is initialised.
        AppContext model = AppContext.INSTANCE;
        HashMap<String, FloatTensor> map = null;
        // Parsing is skipped when the crash guard has disabled the click handler; map then stays
        // null and nothing later in this method runs.
        if (!CrashGuard.isDisabled(AdClickHandler.class)) {
            try {
                InputStream inputStream = new FileInputStream(file);
                // available() is taken as the whole file size, and the entire file is read into
                // memory at once.
                int available = inputStream.available();
                DataInputStream dataInputStream = new DataInputStream(inputStream);
                byte[] bArr = new byte[available];
                dataInputStream.readFully(bArr);
                dataInputStream.close();
                // Files shorter than four bytes, or shorter than 4 plus the header length, leave
                // map null.
                if (available >= 4) {
                    // The first four bytes hold the length of the JSON header that describes the tensors.
                    ByteBuffer wrap = ByteBuffer.wrap(bArr, 0, 4);
                    wrap.order(ByteOrder.LITTLE_ENDIAN);
                    int headerLength = wrap.getInt();
                    // i is the read cursor, and tensor data starts right after the header: a
                    // header length of 20 puts the first tensor at offset 24.
                    int i = headerLength + 4;
                    if (available >= i) {
                        String header = new String(bArr, 4, headerLength, TextEncoding.CHARSET);
                        JSONObject optJSONObject = new JSONObject(header);
                        JSONArray names = optJSONObject.names();
                        int length = names.length();
                        String[] keys = new String[length];
                        for (int i2 = 0; i2 < length; i2++) {
                            keys[i2] = names.getString(i2);
                        }
                        // Keys are sorted, so tensors are read from the data section in name order
                        // rather than in the header's JSON order.
                        if (length > 1) {
                            Arrays.sort(keys);
                        }
                        HashMap<String, FloatTensor> hashMap = new HashMap<>();
                        boolean complete = true;
                        for (String key : keys) {
                            if (key != null) {
                                JSONArray jSONArray = optJSONObject.getJSONArray(key);
                                int length2 = jSONArray.length();
                                int[] shape = new int[length2];
                                // The element count is the product of the shape, and each element
                                // is a 4-byte little-endian float: shape [2,3] takes 24 bytes, and
                                // an empty shape counts as one element.
                                int count = 1;
                                for (int i2 = 0; i2 < length2; i2++) {
                                    shape[i2] = jSONArray.getInt(i2);
                                    count *= shape[i2];
                                }
                                int byteCount = count * 4;
                                int i4 = i + byteCount;
                                // If any tensor runs past the end of the file, the whole map is
                                // discarded rather than kept partial.
                                if (i4 > available) {
                                    complete = false;
                                    break;
                                }
                                ByteBuffer wrap2 = ByteBuffer.wrap(bArr, i, byteCount);
                                wrap2.order(ByteOrder.LITTLE_ENDIAN);
                                FloatTensor floatTensor = new FloatTensor(shape);
                                wrap2.asFloatBuffer().get(floatTensor.data, 0, count);
                                hashMap.put(key, floatTensor);
                                i = i4;
                            }
                        }
                        if (complete) {
                            map = hashMap;
                        }
                    }
                }
            } catch (Exception e2) {
            } catch (Throwable th2) {
                // Reached only for throwables that are not Exceptions; parse errors above are
                // dropped silently and also leave map null.
                CrashGuard.handleThrowable(th2, AdClickHandler.class);
            }
        }
        HashMap<String, FloatTensor> map2 = null;
        if (map != null) {
            Map<String, String> keyMapping;
            HashMap<String, FloatTensor> hashMap2 = new HashMap<>();
            // The key mapping is read only when the context class is not disabled; a failure while
            // reading it counts as having no mapping.
            if (!CrashGuard.isDisabled(AppContext.class)) {
                try {
                    keyMapping = AppContext.keyMapping;
                } catch (Throwable th3) {
                    CrashGuard.handleThrowable(th3, AppContext.class);
                    keyMapping = null;
                }
            } else {
                keyMapping = null;
            }
            boolean mapped = true;
            for (Map.Entry<String, FloatTensor> entry : map.entrySet()) {
                String str = entry.getKey();
                // Keys absent from the mapping keep their name, but a key mapped to null aborts
                // renaming and discards the whole result. For example, {"w": "layer.w"} renames w,
                // while {"w": null} leaves map2 null.
                if (keyMapping != null && keyMapping.containsKey(entry.getKey())) {
                    str = keyMapping.get(entry.getKey());
                    if (str == null) {
                        mapped = false;
                        break;
                    }
                }
                hashMap2.put(str, entry.getValue());
            }
            if (mapped) {
                map2 = hashMap2;
            }
        }
        AppContext atmosphere = null;
        if (map2 != null) {
            try {
                // A failing constructor leaves atmosphere null, and then no rules are processed.
                atmosphere = new AppContext(map2, null);
            } catch (Exception e3) {
            }
        }
        if (atmosphere != null) {
            for (Rule rule : list) {
                // Each rule's local file is named name_version_rule in the click handler's
                // directory, for example "filter_3_rule".
                String str2 = rule.name + "_" + rule.version + "_rule";
                String str3 = rule.downloadUrl;
                u78c_2 callback = new u78c_2(rule, atmosphere, 2);
                File file2 = new File(AdClickHandler.getDirectory(), str2);
                // Rules with no URL, or whose file already exists, load straight from that path;
                // the others are handed to a download task targeting that path with the same
                // callback.
                if (str3 == null || file2.exists()) {
                    callback.loadRules(file2);
                } else {
                    new FileDownloadTask(str3, file2, callback).execute(new String[0]);
                }
            }
        }
    }

    /**
     * Passes the event name and bundle straight to the forwarder's delegate.
     */
    @Override
    public final void onEvent(String str, Bundle bundle) {
        ((EventForwarder) target).delegate.onEvent(str, bundle);
    }

    @Override
    public final void onResult(boolean z) {
        // On a true result, builds a crash report from the target string and stores it only if
        // both the reason and the stack trace were parsed; any exception is dropped.
        String str = (String) target;
        int i = FacebookException.ԫ;
        if (z) {
            try {
                boolean z2 = false;
                CrashReport crashReport = new CrashReport(str);
                if (!(crashReport.reason == null || crashReport.stackTrace == null)) {
                    z2 = true;
                }
                if (z2) {
                    ReportStore.write(crashReport.fileName, crashReport.toString());
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    public final void invoke(Object obj) {
        a.ؠ((b.a) target, (b) obj);
    }

    /**
     * Forwards the boolean result and the throwable to the session tracker's static handler.
     */
    @Override
    public final void onComplete(Object obj, Throwable th) {
        UserSessionTracker.a((UserSessionTracker) target, (Boolean) obj, th);
    }

    /**
     * Delegates the subscription for this emitter to the offline manager's static handler.
     */
    @Override
    public final void subscribe(ContentEmitter contentEmitter) {
        OfflineManager.onSubscribe((OfflineManager) target, contentEmitter);
    }

    @Override
    public final long timeUsToTargetTime(long j) {
        return ((com.applovin.exoplayer2.e.p) target).a(j);
    }
}
