/*
 * Implements many unrelated callback interfaces with one class. The kind field selects the
 * behaviour and target holds the object each branch casts and acts on. Both fields are final and
 * set in the constructor. Each instance therefore fits only the interface whose cast matches its
 * target; any other use throws ClassCastException. Branches cover Play Services task
 * continuations, RxJava functions and consumers, ad-mediation callbacks, an ExoPlayer extractor
 * factory and buffer release, and a store hand-off.
 */
package ad.support;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.applovin.exoplayer2.c.i;
import com.applovin.exoplayer2.e.l;
import com.applovin.exoplayer2.h.s;
import com.applovin.exoplayer2.h.u;
import com.applovin.exoplayer2.i.d_2;
import com.applovin.exoplayer2.i.k;
import com.talriria.app.ui.view.EditUserInfoActivity;
import com.fyber.fairbid.ads.Interstitial;
import com.fyber.fairbid.ads.LossNotificationReason;
import com.fyber.fairbid.ads.Rewarded;
import com.fyber.fairbid.ads.ShowOptions;
import com.fyber.fairbid.common.concurrency.SettableFuture;
import com.fyber.fairbid.common.lifecycle.AdDisplay;
import com.fyber.fairbid.common.lifecycle.DisplayResult;
import com.fyber.fairbid.k0;
import com.fyber.fairbid.mediation.MediationManager;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Objects;
import java.util.concurrent.ExecutorService;

import ad.core.CustomTabsLauncher;
import ad.core.ImageRequest;
import ad.core.ResultListener;
import ad.cpi.CpiAdManager;
import app.files.FileStore;
import app.files.PrefixFileFilter;
import app.net.call.DownloadTask;
import app.net.call.MediaDownloader;
import app.store.DelegatingStore;
import app.store.KeyValueStore;
import app.deferred.StoreActionRef;
import store.StoreWrapper;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import reports.CacheKeys;
import reports.SessionCleaner;
import reports.SessionResult;

public final class CallbackAdapter implements Consumer, s.a, i.a, Function, k0, SettableFuture.Listener, StoreWrapper.StoreAction, Continuation {
    /**
     * In each method that switches on it, an unmatched value falls to that method's default
     * branch.
     */
    public final int kind;
    public final Object target;

    /**
     * Installs the KeyValueStore taken from the reference as the delegate inside the
     * DelegatingStore target.
     */
    @Override // deferred.StoreWrapper.StoreAction
    public void handle(StoreActionRef storeActionRef) {
        ((DelegatingStore) this.target).target.set((KeyValueStore) storeActionRef.get());
    }

    @Override // com.google.android.gms.tasks.Continuation
    public Object then(Task task) {
        boolean z = true;
        switch (this.kind) {
            // Kind 12 deletes files accepted by a PrefixFileFilter built from the finished
            // session's id in the sessions, reports and priority reports directories, then yields
            // true. A failed task deletes nothing and yields false.
            case 12:
                SessionCleaner sessionCleaner = (SessionCleaner) this.target;
                Objects.requireNonNull(sessionCleaner);
                if (task.isSuccessful()) {
                    SessionResult sessionResult = (SessionResult) task.getResult();
                    sessionResult.getSessionId();
                    FileStore fileStore = sessionCleaner.fileStore;
                    String sessionId = sessionResult.getSessionId();
                    Objects.requireNonNull(fileStore);
                    PrefixFileFilter prefixFileFilter = new PrefixFileFilter(sessionId);
                    for (File file : (ArrayList<File>) (ArrayList) FileStore.concat(FileStore.listFiles(fileStore.sessionsDir, prefixFileFilter), FileStore.listFiles(fileStore.reportsDir, prefixFileFilter), FileStore.listFiles(fileStore.priorityReportsDir, prefixFileFilter))) {
                        file.delete();
                    }
                } else {
                    task.getException();
                    z = false;
                }
                Boolean valueOf = Boolean.valueOf(z);
                return valueOf;
            // Any other kind copies the task's outcome to the TaskCompletionSource target. The
            // trySet calls leave an already completed source with its first value. A failed task
            // with a null exception throws at requireNonNull.
            default:
                TaskCompletionSource taskCompletionSource = (TaskCompletionSource) this.target;
                ExecutorService executorService = CacheKeys.executor;
                if (task.isSuccessful()) {
                    taskCompletionSource.trySetResult(task.getResult());
                } else {
                    Exception exception = task.getException();
                    Objects.requireNonNull(exception);
                    taskCompletionSource.trySetException(exception);
                }
                return null;
        }
    }

    @Override // com.applovin.exoplayer2.h.s.a
    public s createProgressiveMediaExtractor() {
        return u.a.Ϳ((l) this.target);
    }

    @Override // functions.Function
    public Object apply(Object obj) {
        switch (this.kind) {
            default:
                Bitmap bitmap = (Bitmap) obj;
                return EditUserInfoActivity.saveBitmap((Context) this.target, bitmap);
            // Kind 4 ignores the incoming Long and returns whatever loadCpiData produces.
            case 4:
                CpiAdManager cpiAdManager = (CpiAdManager) this.target;
                Long l = (Long) obj;
                return cpiAdManager.loadCpiData();
            // Kind 5 decides whether a download still needs work. An existing cache file under
            // fileName gives state 4. Otherwise a partial file under localName sets
            // downloadedBytes, and reaching totalBytes gives state 4. Anything less gives state 0.
            // For example, totalBytes 1000 and a 600-byte partial file leave downloadedBytes 600
            // and state 0.
            case 5:
                MediaDownloader mediaDownloader = (MediaDownloader) this.target;
                DownloadTask downloadTask = (DownloadTask) obj;
                Objects.requireNonNull(mediaDownloader);
                if (new File(mediaDownloader.getCacheDirectory(), downloadTask.fileName).exists()) {
                    downloadTask.state = 4;
                } else {
                    String str = downloadTask.localName;
                    File file = new File(mediaDownloader.getCacheDirectory());
                    // mkdir creates only the last path level, so a missing parent leaves the
                    // directory absent.
                    if (!file.exists()) {
                        file.mkdir();
                    }
                    File file2 = new File(mediaDownloader.getCacheDirectory(), str);
                    // The assignment runs only when the partial file exists, so a missing file
                    // keeps the earlier downloadedBytes value.
                    if (file2.exists() && (downloadTask.downloadedBytes = file2.length()) >= downloadTask.totalBytes) {
                        downloadTask.state = 4;
                    } else {
                        downloadTask.state = 0;
                    }
                }
                return downloadTask;
        }
    }

    @Override // functions.Consumer
    public void accept(Object obj) {
        switch (this.kind) {
            // Kind 0 ignores the Boolean value. It creates the shared CustomTabsLauncher only if
            // none exists yet, then marks the context initialized before starting its init
            // manager.
            case 0:
                FenreRiaContext fenreRiaContext = (FenreRiaContext) this.target;
                Boolean bool = (Boolean) obj;
                Application application = fenreRiaContext.application;
                if (CustomTabsLauncher.instance == null) {
                    CustomTabsLauncher.instance = new CustomTabsLauncher(application);
                }
                fenreRiaContext.initialized = true;
                fenreRiaContext.initManager.initialize();
                return;
            // Other kinds deliver a loaded image to an ImageRequest. The binder draws it into the
            // view, and the listener receives it. Each step runs only if its weak reference is set
            // and still alive, so a collected view or listener is skipped.
            default:
                ImageRequest imageRequest = (ImageRequest) this.target;
                WeakReference weakReference = imageRequest.imageViewRef;
                if (weakReference != null) {
                    ImageView imageView = (ImageView) weakReference.get();
                    if (imageView != null) {
                        imageRequest.binder.bind(imageView, obj);
                    }
                }
                WeakReference weakReference2 = imageRequest.listenerRef;
                if (weakReference2 != null) {
                    ResultListener resultListener = (ResultListener) weakReference2.get();
                    if (resultListener != null) {
                        resultListener.onResult(obj);
                        return;
                    }
                    return;
                }
                return;
        }
    }

    @Override // com.fyber.fairbid.k0
    public void a(Object obj) {
        // Kind 7 passes a LossNotificationReason target with the Integer to Interstitial.a. Any
        // other kind treats the target as ShowOptions for Rewarded.a.
        switch (this.kind) {
            case 7:
                Interstitial.a((LossNotificationReason) this.target, (Integer) obj);
                return;
            default:
                Rewarded.a((ShowOptions) this.target, (Integer) obj);
                return;
        }
    }

    @Override // com.fyber.fairbid.common.concurrency.SettableFuture.Listener
    public void onComplete(Object obj, Throwable th) {
        // Forwards the AdDisplay target, the display result and any error unchanged.
        MediationManager.a((AdDisplay) this.target, (DisplayResult) obj, th);
    }

    @Override // com.applovin.exoplayer2.c.i.a
    public void releaseOutputBuffer(i iVar) {
        ((d_2) this.target).a((k) iVar);
    }

    /**
     * Nothing checks that obj fits i. A mismatch surfaces only when a callback casts the target.
     */
    public CallbackAdapter(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }
}
