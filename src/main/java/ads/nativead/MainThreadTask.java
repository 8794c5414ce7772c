/*
 * A Runnable whose kind selects an action on a single payload, so one class can be posted for many
 * unrelated callers. Kind 0 fires the native ad impression, and kind 3 dispatches an event under
 * an error guard. The other listed kinds cast the payload to the type a static method takes and
 * call that method. A mismatched kind and payload fails with ClassCastException only when run, not
 * when constructed.
 */
package ads.nativead;

import android.content.Context;

import com.applovin.exoplayer2.m.a.i;
import com.talriria.app.ui.details.video.VideoPlayFragment;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.facebook.login.DeviceAuthDialog;
import com.fyber.fairbid.g8;
import com.fyber.fairbid.internal.Logger;
import com.fyber.fairbid.k3;
import com.fyber.fairbid.mediation.MediationManager;
import com.fyber.fairbid.mediation.abstr.NetworkAdapter;
import com.fyber.fairbid.p6;
import com.fyber.fairbid.sdk.mediation.data.AdapterStatusRepository;
import com.inmobi.ads.InMobiAudio;
import com.inmobi.ads.controllers.a;
import com.inmobi.ads.controllers.a$f;
import com.inmobi.ads.controllers.e;
import com.inmobi.media.b6;
import com.inmobi.media.c9;
import com.inmobi.media.cb;
import com.inmobi.media.d6;
import com.inmobi.media.j1;
import com.inmobi.media.k6;
import com.inmobi.media.m1;
import com.inmobi.media.m4;
import com.inmobi.media.q7;
import com.inmobi.media.u7;
import com.inmobi.media.w5;
import com.inmobi.unifiedId.InMobiUnifiedIdService;
import com.inmobi.unifiedId.InMobiUserDataModel;

import checks.NullChecks;
import events.Dispatcher;
import events.Event;
import guard.Reporter;
import queues.Queue;

public final class MainThreadTask implements Runnable {

    /**
     * The payload's runtime type must match what the case for kind casts it to; the constructor
     * checks nothing.
     */
    public final Object payload;
    public final int kind;

    public MainThreadTask(Object task, int type) {
        payload = task;
        kind = type;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: {
                // AdPresenter posts this after a load. It re-checks the state because
                // NativeAdBindTask may already have fired the impression, or a new load may have
                // cleared the session in the meantime.
                NativeAdInstance owner = (NativeAdInstance) payload;
                if (owner.hasItem() && !owner.impressed) {
                    // The flag is set before the view call, so any later kind-0 task or bind task
                    // sees it and skips.
                    owner.impressed = true;
                    owner.adView.ހ(owner);
                }
                break;
            }
            // Every kind from 1 to 26 other than 3 only casts and forwards; a new kind needs its
            // own case, since default takes every unlisted number.
            case 1:
                i.Ϳ((i) payload);
                break;
            case 2:
                VideoPlayFragment.runPostedTask((VideoPlayFragment) payload);
                break;
            case 3: {
                Event event = (Event) payload;
                // Skipped entirely when the reporter has Dispatcher disabled. Any Throwable from
                // the parameter check or dispatch, errors included, goes to Reporter.handle
                // instead of the looper.
                if (!Reporter.isDisabled(Dispatcher.class)) {
                    try {
                        NullChecks.checkParameter(event, "$reason");
                        Dispatcher.dispatch(event);
                    } catch (Throwable throwable) {
                        Reporter.handle(throwable, Dispatcher.class);
                    }
                }
                break;
            }
            case 4:
                Queue.process((Queue) payload);
                break;
            case 5:
                DeviceAuthDialog.ԭ((DeviceAuthDialog) payload);
                break;
            case 6:
                ((g8) payload).b();
                break;
            case 7:
                Logger.a((Context) payload);
                break;
            case 8:
                ((k3.d) null).Ϳ((k3.d) payload);
                break;
            case 9:
                MediationManager.h((MediationManager) payload);
                break;
            case 10:
                NetworkAdapter.Ԩ((NetworkAdapter) payload);
                break;
            case 11:
                p6.a((TTNativeExpressAd) payload);
                break;
            case 12:
                AdapterStatusRepository.Ԩ((AdapterStatusRepository) payload);
                break;
            case 13:
                InMobiAudio.a((InMobiAudio) payload);
                break;
            case 14:
                a$f.b((a) payload);
                break;
            case 15:
                e.ހ((e) payload);
                break;
            case 16:
                b6.b((b6) payload);
                break;
            case 17:
                c9.ބ((c9) payload);
                break;
            case 18:
                cb.a((cb) payload);
                break;
            case 19:
                d6.c((d6) payload);
                break;
            case 20:
                j1.a((j1) payload);
                break;
            case 21:
                k6.c((k6) payload);
                break;
            case 22:
                m1.g((m1) payload);
                break;
            case 23:
                m4.a((m4) payload);
                break;
            case 24:
                q7.a((q7) payload);
                break;
            case 25:
                u7.d((u7) payload);
                break;
            case 26:
                w5.a((w5) payload);
                break;
            // Any kind not listed above, including negatives, ends here and casts the payload to
            // InMobiUserDataModel.
            default:
                InMobiUnifiedIdService.a((InMobiUserDataModel) payload);
        }
    }
}
