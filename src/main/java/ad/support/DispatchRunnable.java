/*
 * Runs one of several fixed actions on a target object, selected by an integer case id given at
 * construction. This lets one Runnable type stand in for many small posted tasks. The caller must
 * pair each id with a target of the type that case casts to, or run throws ClassCastException.
 * Cases 3 to 13 and the default only cast the target and hand it to the matching call.
 */
package ad.support;

import android.app.Activity;

import com.fyber.fairbid.a;
import com.fyber.fairbid.ads.banner.internal.BannerView;
import com.fyber.fairbid.k3;
import com.fyber.fairbid.t8;
import com.inmobi.ads.controllers.d;
import com.inmobi.media.a1;
import com.inmobi.media.g;
import com.inmobi.media.l0;
import com.inmobi.media.m8;
import com.inmobi.media.s0;
import com.inmobi.media.u7;

import java.lang.ref.WeakReference;

import crashshield.CrashGuard;
import deferred.DeferredTask;
import history.TaskHistory;
import workers.WorkerTask;

public final class DispatchRunnable implements Runnable{
    public final int caseId;
    public final Object target;
    public DispatchRunnable( final Object target, final int caseId ) {
        this.caseId = caseId;
        this.target = target;
    }
    @Override
    public final void run(){
        switch (caseId){
            // Drains callbacks exactly as FenreRiaManager does after init completes. The initial
            // callback runs once and is then cleared, and queued callbacks run from an array copy
            // so each can be removed while looping.
            case 0: {
                FenreRiaManager manager = (FenreRiaManager) target;
                Callback2 callback = manager.initCallback;
                if (callback != null) {
                    callback.onDone();
                    manager.initCallback = null;
                }
                for (Callback2 pending : manager.pendingCallbacks.toArray(new Callback2[0])) {
                    pending.onDone();
                    manager.pendingCallbacks.remove(pending);
                }
                return;
            }
            case 1: {
                DeferredTask task = (DeferredTask) target;
                // The task is skipped entirely while CrashGuard reports DeferredTask as crashing.
                // Any throwable it raises is reported rather than propagated.
                if (!CrashGuard.isObjectCrashing(DeferredTask.class)) {
                    try {
                        task.execute();
                    } catch (Throwable e) {
                        CrashGuard.handleThrowable(e, DeferredTask.class);
                    }
                }
                return;
            }
            case 2:((TaskHistory.Entry)target).run();return;
            case 3:a.b.Ϳ((a.b)target);return;
            case 4:BannerView.Ԫ((BannerView)target);return;
            case 5:k3.a.a((Activity)target);return;
            case 6:((t8)target).a();return;
            case 7: {
                WorkerTask task = (WorkerTask) target;
                // Reposts the same target with id 8 so that the case-8 call runs on the task's own
                // executor instead of the current thread.
                task.executor.execute(new DispatchRunnable(task, 8));
                return;
            }
            case 8:com.inmobi.ads.controllers.a.d((com.inmobi.ads.controllers.a)target);return;
            case 9:d.ރ((d)target);return;
            case 10:a1.b((g)target);return;
            case 11:l0.c.a((l0)target);return;
            case 12:m8.a((WeakReference)target);return;
            case 13:s0.a((s0)target);return;
            // Any id outside 0 to 13 falls through to this case.
            default:u7.a((u7)target);return;
        }
    }
}
