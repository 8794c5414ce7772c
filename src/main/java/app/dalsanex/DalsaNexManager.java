/*
 * Tracks ad install tasks per order id. Construction loads persisted tasks on the IO scheduler and
 * hands them on the main thread to ReadyTaskConsumer, which calls addTask for each active one.
 * addTask stores the task as JSON in a shared string set and starts one TaskTimer per order id.
 * The timer later clears its own map entry and stored entry, casting its owner back to this class.
 */
package app.dalsanex;

import android.content.Context;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import util.PlaybackState;

import reactive.ContentEmitter;
import reactive.NotifyIconShower;
import callbacks.DefaultCallbacks;
import mainthread.MainScheduler;
import schedulers.IoScheduler;
import stream.EmitterObservable;

/**
 * DalsaNexManager|广告应用安装任务; 每条广告， 都要用一个TaskTimer计时器
 *
 */
public class DalsaNexManager implements TaskTimer.Owner {

    /**
     * The storage is assigned before the loader is subscribed, because TaskLoader reads
     * manager.storage on the IO thread; loaded tasks then come back on the main thread, where
     * addTask touches the timers map.
     */
    public DalsaNexManager(Context context) {
        this.context = context;

        this.storage = new TaskStorage(context);
        TaskLoader loader = new TaskLoader(this);
        new EmitterObservable<>(loader)
                    .subscribeOn(IoScheduler.IO)
                    .observeOn(MainScheduler.mainThread())
                    .subscribe(
                            new ReadyTaskConsumer(this),
                            DefaultCallbacks.ERROR_HANDLER,
                            DefaultCallbacks.COMPLETE_ACTION,
                            DefaultCallbacks.SUBSCRIBE_ACTION);
    }

    public void addTask(String orderId, String pkgName, int maxAge, int freq) {
        // A task with a lifetime under 30 seconds or a check interval under 5 seconds is dropped
        // without being stored or timed.
        if (maxAge < 30 || freq < 5) {
            String.format("maxAge(%d) or freq(%d) is too small.", maxAge, freq);
            return;
        }
        
        /* add and persist a task item if not exists */
        AdAppInstallTask task = new AdAppInstallTask(orderId, pkgName, maxAge, freq);
        // Runs on the IO scheduler: scans the stored JSON for the same order id and appends the
        // new task only if none matches; entries that fail to parse are skipped.
        NotifyIconShower<Void> saver = new NotifyIconShower<Void>() {
            @Override
            public void subscribe(ContentEmitter<Void> emitter) throws Exception {
                TaskStorage storage = DalsaNexManager.this.storage;
                String taskOrderId = task.getOrderId();
                Set<String> savedTaskJsonSet = PlaybackState.getStringSet(storage.context, "persisted_ad_install_tasks", null);
                boolean exists = false;
                if (savedTaskJsonSet != null && savedTaskJsonSet.size() != 0) {
                    for (String item : savedTaskJsonSet) {
                        try {
                            AdAppInstallTask saved = storage.gson.fromJson(item, AdAppInstallTask.class);
                            if (saved != null && TextUtils.equals(saved.getOrderId(), taskOrderId)) {
                                exists = true;
                                break;
                            }
                        } catch (Exception e) {
                            e.getMessage();
                        }
                    }
                }
                if (!exists) {
                    // Read again before adding, starting from an empty set when nothing is stored
                    // yet.
                    Set<String> taskJsonSet = PlaybackState.getStringSet(storage.context, "persisted_ad_install_tasks", null);
                    if (taskJsonSet == null) {
                        taskJsonSet = new HashSet<>();
                    }
                    try {
                        String taskJson = storage.gson.toJson(task);
                        Arrays.toString(new String[]{task.getOrderId()});
                        taskJsonSet.add(taskJson);
                        PlaybackState.putStringSet(storage.context, "persisted_ad_install_tasks", taskJsonSet);
                    } catch (Exception e) {
                        e.getMessage();
                    }
                }
            }
        };
        new EmitterObservable<>(saver).subscribeOn(IoScheduler.IO).subscribe();

        // Only one timer runs per order id; a repeated call still reaches the storage step above,
        // which skips the duplicate on its own.
        if (!timers.containsKey(orderId)) {
            TaskTimer timer = new TaskTimer(context, task, this);
            timers.put(orderId, timer);
            // Kick off the timer
            timer.timer.start(); 
        }
    }

    /* SINGLETON MEMBER */
    public static DalsaNexManager instance;

    public TaskStorage storage;
    public Context context;
    /**
     * Maps each order id to its running timer; TaskTimer.finish removes the entry.
     */
    public Map<String/* orderId */, TaskTimer> timers = new HashMap<>();
}
