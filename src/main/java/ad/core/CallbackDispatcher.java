/*
 * One object serves as three unrelated callbacks: an Rx Consumer, a p.a listener with invoke, and
 * a SettableFuture listener. It holds three untyped slots whose meaning depends on which callback
 * fires. Each method casts the slots to the types it expects, so a mismatched construction fails
 * with ClassCastException only when that callback runs.
 */
package ad.core;

import cache.video.VideoCache;
import com.applovin.exoplayer2.a.a;
import com.applovin.exoplayer2.a.b;
import com.applovin.exoplayer2.c.h;
import com.applovin.exoplayer2.h.j;
import com.applovin.exoplayer2.h.m;
import com.applovin.exoplayer2.l.p;
import com.applovin.exoplayer2.v;
import com.fyber.fairbid.b1;
import com.fyber.fairbid.b8;
import com.fyber.fairbid.c8;
import com.fyber.fairbid.common.concurrency.SettableFuture;
import com.fyber.fairbid.common.lifecycle.FetchResult;

import io.reactivex.functions.Consumer;

import java.io.File;

public final class CallbackDispatcher implements Consumer, p.a, SettableFuture.Listener {
    public final int kind;
    public final Object asset;
    public final Object path;
    public final Object cache;

    /**
     * kind is read only by invoke: 1 selects the branch that casts path to j and cache to m, and
     * any other value casts them to v and h.
     */
    public CallbackDispatcher(Object asset, Object path, Object cache, int kind) {
        this.kind = kind;
        this.asset = asset;
        this.path = path;
        this.cache = cache;
    }

    /**
     * Treats the slots as cache entry, downloaded file path and video cache; the emitted value t
     * is ignored. A missing file ends the call; otherwise the file is stored under entry.key
     * unless the cached copy has the same length.
     */
    @Override
    public void accept(Object t) {
        CacheEntry entry = (CacheEntry) asset;
        String path = (String) this.path;
        VideoCache videoCache = (VideoCache) cache;

        File file = new File(path);
        if (!file.exists()) {
            return;
        }

        // Drop the download when the cache already holds a file of the same size
        File existingFile = videoCache.getFile(entry.key);
        if (existingFile == null || existingFile.length() != file.length()) {
            videoCache.put(entry.key, new File(path));
        } else {
            file.delete();
        }
    }

    @Override
    public void invoke(Object source) {
        switch (kind) {
            case 1: {
                b.a eventTime = (b.a) asset;
                j loadData = (j) path;
                m responseData = (m) cache;
                a.ޓ(eventTime, loadData, responseData, (b) source);
                break;
            }
            default: {
                b.a eventTime = (b.a) asset;
                v format = (v) path;
                h decoderCounters = (h) cache;
                a.ޏ(eventTime, format, decoderCounters, (b) source);
                break;
            }
        }
    }

    @Override
    public void onComplete(Object value, Throwable throwable) {
        b8.Ϳ((b8) asset, (c8) path, (b1) cache, (FetchResult) value, throwable);
    }
}
