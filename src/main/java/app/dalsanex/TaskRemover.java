/*
 * Deletes every stored JSON entry whose order id matches the given task, on whatever thread it is
 * subscribed on; TaskTimer.finish runs it on the IO scheduler.
 */
package app.dalsanex;

import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

import util.PlaybackState;

import reactive.ContentEmitter;
import reactive.NotifyIconShower;

/**
 * TaskRemover|广告应用安装任务; 删除持久化数据 
 *
 */
public class TaskRemover implements NotifyIconShower<Void> {
    public TaskRemover(DalsaNexManager storage, AdAppInstallTask task) {
        this.manager = storage;
        this.task = task;
    }
    
    @Override
    public void subscribe(ContentEmitter<Void> emitter) throws Exception {
        Set<String> savedTaskJsonSet;

        TaskStorage storage = manager.storage;
        String orderId = task.getOrderId();
        
        savedTaskJsonSet = PlaybackState.getStringSet(storage.context, "persisted_ad_install_tasks", null);
        // With nothing stored there is nothing to remove.
        if (savedTaskJsonSet == null) return;

        HashSet<String> remainingTaskJsonSet = new HashSet<>();
        for (String item : savedTaskJsonSet) {
            try {
                AdAppInstallTask task = storage.gson.fromJson(item, AdAppInstallTask.class);
                // Entries that fail to parse or parse to null are also left out, so any write here
                // drops them from the store along with the match.
                if (task != null && !TextUtils.equals(task.getOrderId(), orderId)) {
                    remainingTaskJsonSet.add(item);
                }
            } catch (Exception e) {
                e.getMessage();
            }
        }
        // A smaller set means at least one entry was dropped; only then is the store rewritten.
        if(remainingTaskJsonSet.size() != savedTaskJsonSet.size()) {
            PlaybackState.putStringSet(storage.context, "persisted_ad_install_tasks", remainingTaskJsonSet);
        }
    }

    public final DalsaNexManager manager;
    public final AdAppInstallTask task;
}
