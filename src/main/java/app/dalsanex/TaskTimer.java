/*
 * Counts down one task's lifetime and, on each interval tick and at the end, checks whether the
 * task's package is installed. On the first successful check it posts the package name to the
 * report endpoint and ends the task through finish. If the package is still absent when the
 * countdown ends, finish runs without a report.
 */
package app.dalsanex;

import android.content.Context;
import android.os.CountDownTimer;

import com.talriria.app.net.bean.EmptyBean;
import com.google.gson.JsonElement;

import app.util.AppUtils2;
import app.config.GsonResponseParser;
import app.api.RequestParams;
import http.HttpClient;
import schedulers.IoScheduler;
import stream.EmitterObservable;

/**
 * TaskTimer|广告应用安装任务; 透明化管理CountDownTimer
 */

public class TaskTimer {
    /* LIFE CYCLE */
    public TaskTimer(Context context, AdAppInstallTask task, Owner owner) {
        this.context = context;
        this.task = task;
        this.storage = owner;
        // Total length is maxAge seconds and the tick interval freq seconds, e.g. maxAge 60 and
        // freq 5 give a check about every 5 seconds for one minute.
        this.timer = new CountDownTimer(task.getMaxAge() * 1000, this.task.getFreq() * 1000) {
            @Override
            public void onTick(long left) {
                // Rounds the remaining time up, so any nonzero remainder, e.g. 400 ms, counts as 1
                // second and still triggers a check.
                int leftSeconds = (int) Math.ceil(left / 1000f);
                if (leftSeconds > 0) {
                    tryReport(TaskTimer.this);
                }
            }

            @Override
            public void onFinish() {
                // tryReport already calls finish on success, so finish is called here only when no
                // report was sent.
                if (!tryReport(TaskTimer.this)) {
                    finish();
                }
            }
        };
    }
    
    /* MEMBER FUNCTION */
    public static boolean tryReport(TaskTimer timer) {
        if (AppUtils2.isPackageInstalled(timer.context, timer.task.getPkgName())) {
            timer.task.getPkgName();
            long seconds = (System.currentTimeMillis() - timer.task.getBeginTimestamp()) / 1000;
            String[] installList = { timer.task.getPkgName() };
            String url = android.support.v4.media.u52a.ԫ("stat", new StringBuilder(), "/v2/report_apl");
            RequestParams params = new RequestParams(url);
            JsonElement element = GsonResponseParser.gson.toJsonTree(installList);
            params.params.put("install_list", element);
            HttpClient.post(params.url, params.toJson().toString(), new GsonResponseParser<>(EmptyBean.class), null);
            timer.finish();
            return true;
        }
        return false;
    }

    /**
     * Stops the countdown, removes the order id from the owner's timer map, and deletes the
     * persisted entry on the IO scheduler. The owner must be an DalsaNexManager.
     */
    public final void finish() {
        timer.cancel();
        /* the owner is always the DalsaNexManager */
        DalsaNexManager manager = (DalsaNexManager) storage;
        task.getOrderId();
        manager.timers.remove(task.getOrderId());
        TaskRemover remover = new TaskRemover(manager, task);
        new EmitterObservable<>(remover).subscribeOn(IoScheduler.IO).subscribe();
    }

    /* OWNER keeps the timers of all tasks */
    public interface Owner {
    }
    public Owner storage;

    /* MEMBER VARIABLE */
    public Context context;
    public AdAppInstallTask task;
    public CountDownTimer timer;
}
