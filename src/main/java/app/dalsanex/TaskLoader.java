/*
 * Runs on the IO scheduler. First it rewrites the stored JSON set, keeping only entries that parse
 * and are still active. Then it reads the set again and parses it into a task list. The list is
 * emitted only when the set is non-empty, so an empty store completes without any onNext and the
 * consumer receives nothing.
 */
package app.dalsanex;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import util.PlaybackState;

import reactive.ContentEmitter;
import reactive.NotifyIconShower;

/**
 * TaskLoader|广告应用安装任务; 清理过期数据并加载持久化数据 
 *
 */
public class TaskLoader implements NotifyIconShower<List<AdAppInstallTask>> {
    public TaskLoader(DalsaNexManager manager) {
        this.manager = manager;
    }

    @Override
    public void subscribe(ContentEmitter<List<AdAppInstallTask>> emitter) throws Exception {
        List<AdAppInstallTask> taskList = null;

        /* drop persisted tasks that are no longer active */
        TaskStorage storage = manager.storage;
        Context context = storage.context;
        Set<String> storedTaskJsonSet = PlaybackState.getStringSet(context, "persisted_ad_install_tasks", null);
        if (storedTaskJsonSet != null) {
            HashSet<String> activeTaskJsonSet = new HashSet<>();
            for (String taskJson : storedTaskJsonSet) {
                try {
                    AdAppInstallTask task = storage.gson.fromJson(taskJson, AdAppInstallTask.class);
                    if (task != null && task.isActive()) {
                        activeTaskJsonSet.add(taskJson);
                    }
                } catch (Exception e) {
                    e.getMessage();
                }
            }
            // Writes back only when something was dropped, e.g. 3 stored entries with 1 expired
            // produce a 2-entry set; equal sizes mean nothing changed.
            if (activeTaskJsonSet.size() != storedTaskJsonSet.size()) {
                PlaybackState.putStringSet(storage.context, "persisted_ad_install_tasks", activeTaskJsonSet);
            }
        }

        // Read again after the cleanup so the list reflects the pruned set.
        Set<String> savedTaskJsonSet = PlaybackState.getStringSet(manager.storage.context, "persisted_ad_install_tasks", null);
        if (savedTaskJsonSet != null && !savedTaskJsonSet.isEmpty()) {
            taskList = new ArrayList<>();
            for (String taskJson : savedTaskJsonSet) {
                try {
                    AdAppInstallTask task = manager.storage.gson.fromJson(taskJson, AdAppInstallTask.class);
                    if (task != null) {
                        taskList.add(task);
                    }
                } catch (Exception e) {
                    e.getMessage();
                }
            }
        }

        if (taskList != null) {
            emitter.onNext(taskList);
        }

        // Completion is signalled whether or not a list was emitted.
        emitter.onComplete();
    }

    public final DalsaNexManager manager;
}
