/*
 * Routes results of several asynchronous APIs to per-type handlers. It does this from one small
 * class that stores a target object and an integer type. The same instance can act as an Rx
 * Consumer, a login callback or a future listener. The type picks both the branch in accept and
 * the branch in onComplete. It also fixes which class the target is cast to.
 */
package ad.core;

import com.talriria.app.ui.MySettingActivity;
import com.talriria.app.ui.details.DetailsVideoPlayerActivity;
import com.facebook.login.LoginClient;
import com.fyber.fairbid.common.concurrency.SettableFuture;
import com.fyber.fairbid.common.lifecycle.DisplayResult;
import com.fyber.fairbid.g8$a;
import com.fyber.fairbid.mediation.NetworkResult;
import com.fyber.fairbid.p8;
import com.fyber.fairbid.sdk.mediation.data.AdapterStatusRepository;

import ad.support.InitManager;
import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;
import java.util.List;

public final class SwitchCallback implements Consumer, LoginClient.u52a,
        SettableFuture.Listener{

    /**
     * The target must be an instance of the class that the chosen branch casts to, or a
     * ClassCastException is thrown.
     */
    public final int type;
    public final Object target;

    public SwitchCallback(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public void accept(Object param) {
        // Types 0 to 3 have their own branches, and every other type falls to the player-progress
        // default.
        switch (type) {
            case 0:
                ((ApiResponseDispatcher) target).handleFailure(null, (Throwable) param);
                break;
            case 1:
                InitManager manager = ((InitManager) target);
                Long aLong = (Long) param;
                // The emitted Long is ignored; clearing retryTask before initialize marks the
                // pending retry as consumed.
                manager.retryTask = null;
                manager.initialize();
                break;
            case 2:
                CacheEntry cacheEntry = ((CacheEntry) target);
                Throwable t = (Throwable) param;
                // The listener is held weakly, so once it has been collected the failure is only
                // printed.
                t.printStackTrace();
                WeakReference listenerRef = cacheEntry.listenerRef;
                if (listenerRef != null) {
                    FailureListener listener = (FailureListener) listenerRef.get();
                    if (listener != null) {
                        listener.onFailure();
                    }
                }
                break;
            case 3:
                MySettingActivity activity = ((MySettingActivity) target);
                Boolean aBoolean = (Boolean) param;
                MySettingActivity.onCacheCleared(activity, aBoolean);
                break;
            // Any type other than 0 to 3, including 6 and 7, casts the target to
            // DetailsVideoPlayerActivity here.
            default:
                DetailsVideoPlayerActivity playerActivity = ((DetailsVideoPlayerActivity) target);
                Long l = (Long) param;
                DetailsVideoPlayerActivity.updateProgress(playerActivity, l);
                break;
        }
    }

    @Override
    public void onComplete(Object param1, Throwable param2) {
        // Types 6 and 7 have their own branches; every other type forwards a List result and the
        // error to the repository's static helper.
        switch (type) {
            case 6:
                g8$a.a((SettableFuture) target, (NetworkResult) param1, param2);
                break;
            case 7:
                p8.Ԩ(((p8) target), (DisplayResult) param1, param2);
                break;
            default:
                AdapterStatusRepository.Ϳ((AdapterStatusRepository) target, (List) param1, param2);
        }
    }

}
