/*
 * Keeps an in-memory map of notification records keyed by notification id, seeded from a persisted
 * set of JSON strings. The constructor starts an asynchronous load: the strings are parsed on the
 * I/O scheduler and the resulting list is merged into the map on the main scheduler. Until that
 * delivery runs, the map holds only what other code has put in directly. Other code writes
 * straight into the public map, and a loaded record replaces any entry with the same id.
 */
package app.notice;

import android.content.Context;

import util.PlaybackState;
import io.reactivex.functions.Consumer;
import internal.Schedulers;
import mainthread.MainScheduler;
import observables.CreateObservable;
import schedulers.IoScheduler;
import reactive.ContentEmitter;
import reactive.ContentSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NoticeCache {

    /**
     * Keyed by notifyId, so a later put with the same id replaces the earlier record; HashMap
     * gives no iteration order and no synchronisation, and the load callback writes to it on the
     * main thread.
     */
    public Map<Integer, NotifyInfo> notices = new HashMap<>();
    public NotifyContextHolder store;

    public NoticeCache(Context context) {
        store = new NotifyContextHolder(context);
        //在IO线程读取本地保存的通知，再在主线程放入缓存
        new CreateObservable<>(new ContentSource<List<NotifyInfo>>() {
            @Override
            public void subscribe(ContentEmitter<List<NotifyInfo>> emitter) throws Exception {
                List<NotifyInfo> notifyInfoList = null;
                // The null default means a missing key yields null, and then nothing is emitted
                // and only completion is signalled, so the consumer never receives null.
                Set<String> set = PlaybackState.getStringSet(store.context, "persisted_notifies", null);
                if (set != null && !set.isEmpty()) {
                    notifyInfoList = new ArrayList<>();
                    for (String notify : set) {
                        // Each string is parsed on its own: a malformed entry or a null parse
                        // result is skipped, and the remaining records still load.
                        try {
                            NotifyInfo info = NotifyContextHolder.gson.fromJson(notify, NotifyInfo.class);
                            if (info != null) {
                                notifyInfoList.add(info);
                            }
                        } catch (Exception e) {
                            e.getMessage();
                        }
                    }
                    int[] ids = new int[notifyInfoList.size()];
                    for (int i = 0; i < ids.length; i++) {
                        ids[i] = notifyInfoList.get(i).notifyId;
                    }
                    Arrays.toString(ids);
                }
                // A list is emitted even when every entry failed to parse, in which case the
                // consumer simply adds nothing.
                if (notifyInfoList != null) {
                    emitter.onNext(notifyInfoList);
                }
                emitter.onComplete();
            }
        }).subscribeOn(IoScheduler.INSTANCE).observeOn(MainScheduler.get()).subscribe(new Consumer<List<NotifyInfo>>() {
            @Override
            public void accept(List<NotifyInfo> notifyInfos) throws Exception {
                for (NotifyInfo notifyInfo : notifyInfos) {
                    //已有相同id的会被替换
                    notices.put(notifyInfo.notifyId, notifyInfo);
                }
            }
        }, Schedulers.ERROR_CONSUMER, Schedulers.EMPTY_ACTION, Schedulers.EMPTY_CONSUMER);
    }

    /**
     * Returns the map's live values view, so later puts and removals show through, and iteration
     * follows hash order rather than insertion or time.
     */
    public Collection<NotifyInfo> getNotices() {
        return notices.values();
    }

}
