/*
 * One listener class standing in for many small callbacks: target is the object the callback works
 * on, cast to whatever type each interface method expects. accept and apply switch on kind, while
 * the other interface methods ignore kind and assume target fits them. A caller must therefore
 * pair each kind and target with the interface the instance is used through. The work covered
 * includes reporting a request error to an ApiResponseDispatcher, picking a CPI package name,
 * trimming a disk cache, removing a stored key and submitting deferred jobs.
 */
package ad.core;

import android.view.Display;

import com.applovin.exoplayer2.m.m;
import com.talriria.app.net.bean.ad.CpiAdvertData;
import com.talriria.app.ui.view.EditUserInfoActivity;
import com.fyber.fairbid.a5;
import com.fyber.fairbid.common.concurrency.SettableFuture;
import com.fyber.fairbid.common.lifecycle.FetchResult;
import com.fyber.fairbid.p8;
import com.inmobi.sdk.SdkInitializationListener;

import java.io.File;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

public final class DispatchListener implements io.reactivex.functions.Consumer, reactive.Source, m.b.a, io.reactivex.functions.Function, SdkInitializationListener,
        SettableFuture.Listener, jobs.Jobs.Job, deferred.Task, store.StoreWrapper.StoreAction {
    public final int kind;
    public final Object target;

    public DispatchListener(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    /**
     * Kind 0 is the error path of a request: the throwable goes to handleFailure with no response,
     * so it ends as -1003 or -1001. Every other kind passes obj as a String to
     * EditUserInfoActivity.onAvatarUploaded.
     */
    @Override // functions.Consumer
    public final void accept(Object obj) {
        switch (this.kind) {
            case 0:
                ((ApiResponseDispatcher) this.target).handleFailure(null, (Throwable) obj);
                return;
            default:
                EditUserInfoActivity.onAvatarUploaded((EditUserInfoActivity) this.target, (String) obj);
                return;
        }
    }

    @Override // functions.Function
    public final Object apply(Object obj) {
        // Kind 3 maps a list of CPI adverts to the first package name that checkPackage accepts,
        // or "" when none does. Any other kind maps a DownloadTask to an observable driven by a
        // new DownloadEmitter of the target downloader.
        switch (this.kind) {
            case 3:
                {
                    ad.cpi.CpiAdManager selector = (ad.cpi.CpiAdManager) this.target;
                    List list = (List) obj;
                    // A null target fails here with a NullPointerException before any package is
                    // checked.
                    Objects.requireNonNull(selector);
                    String pkgName;
                    // Chọn gói đầu tiên vượt qua kiểm tra
                    for (CpiAdvertData data : (List<CpiAdvertData>) list) {
                        if (apputil.AppUtils.checkPackage(selector.context, data.getPkgName())) {
                            pkgName = data.getPkgName();
                            return pkgName;
                        }
                    }
                    pkgName = "";
                    return pkgName;
                }
            default:
                {
                    app.net.call.MediaDownloader downloader = (app.net.call.MediaDownloader) this.target;
                    app.net.call.DownloadTask task = (app.net.call.DownloadTask) obj;
                    app.net.call.MediaDownloader.DownloadEmitter source = downloader.new DownloadEmitter(task);
                    return new observables.CreateObservable<>(source);
                }
        }
    }

    @Override // reactive.Source
    public final void subscribe(reactive.ContentEmitter contentEmitter) {
        // Holding the cache's monitor makes loading, measuring and removal one step for other code
        // synchronized on the same DiskCache. onComplete is called after the lock is released,
        // whether or not anything was trimmed.
        DiskCache cache = ((CacheHolder) this.target).cache;
        synchronized (cache) {
            cache.load();
            long size = FileUtils.sizeOf(cache.directory);
            common.Debug.logSize(size);
            // Vượt quá 10 MB thì xoá khoảng 40% số tệp
            if (size > 10485760L) {
                Collection<CacheRecord> records = cache.index.entries();
                LinkedList list = new LinkedList<>();
                HashMap map = new HashMap<>();
                // Records without a source path are skipped, so this trim never removes them. The
                // map links each file path back to the key that cache.remove expects.
                for (CacheRecord record : records) {
                    String path;
                    if (record.getSource() != null) {
                        path = record.getSource().getPath();
                    } else {
                        path = null;
                    }
                    if (path != null) {
                        list.add(new File(path));
                        map.put(path, record.getKey());
                    }
                }
                Collections.sort(list, new FileUtils.FileComparator());
                // This takes 40% of the files rounded down, plus one, capped at the list size. For
                // example, 10 files give (int)(4.0+1.0)=5 and 1 file gives 1. The loop then walks
                // back from the end of the sorted list, so the comparator's order decides which
                // files go first.
                int count = Math.min(list.size(), (int) (list.size() * 0.4 + 1.0));
                for (int i = 0; i < count; i++) {
                    cache.remove((String) map.get(((File) list.get(list.size() - 1 - i)).getAbsolutePath()));
                }
            }
        }
        contentEmitter.onComplete();
    }

    @Override // store.StoreWrapper.StoreAction
    public final void handle(app.deferred.StoreActionRef storeActionRef) {
        // target is the key to delete; the store comes from the reference passed in at call time.
        String key = (String) this.target;
        ((app.store.KeyValueStore) storeActionRef.get()).remove(key);
    }

    @Override // deferred.Task
    public final void submit(deferred.Job job) {
        providers.DeferredProvider holder = (providers.DeferredProvider) this.target;
        // While the holder's delegate is still a Pending instance, the job is also recorded in
        // holder.store before being submitted. The lock keeps the instanceof check and the submit
        // together for other code locking the same holder.
        synchronized (holder) {
            if (holder.delegate instanceof deferred.Pending) {
                holder.store.add(job);
            }
            holder.delegate.submit(job);
            return;
        }
    }

    @Override // jobs.Jobs.Job
    public final Object execute() {
        // Runs the target LoadTask's load on whichever thread executes the job and returns its
        // result unchanged.
        return ((tasks.LoadTask) this.target).load();
    }

    @Override // com.fyber.fairbid.common.concurrency.SettableFuture.Listener
    public final void onComplete(Object obj, Throwable th) {
        // This and the next two callbacks ignore kind and hand their arguments, unchanged, to a
        // static method on the target's own class.
        p8.Ϳ((p8) this.target, (FetchResult) obj, th);
    }

    @Override // com.applovin.exoplayer2.m.m.b.a
    public final void onDefaultDisplayChanged(Display display) {
        m.Ϳ((m) this.target, display);
    }

    @Override // com.inmobi.sdk.SdkInitializationListener
    public final void onInitializationComplete(Error error) {
        a5.a((a5) this.target, error);
    }
}
