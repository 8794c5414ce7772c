/*
 * Runnable that selects one action by an integer type and applies it to a single target object.
 * Types 0 to 10 each cast the target to a fixed class and call one method on it, and every other
 * value falls to wd.a. A target whose class does not match its type throws ClassCastException when
 * run.
 */
package app.rewardedvideo;

import android.app.Activity;

import com.applovin.exoplayer2.ui.f;
import com.fyber.fairbid.ads.banner.internal.BannerView;
import com.fyber.fairbid.internal.Utils;
import com.fyber.fairbid.t4;
import com.fyber.fairbid.w4;
import com.inmobi.media.ab;
import com.inmobi.media.b6;
import com.inmobi.media.m1;
import com.inmobi.media.qc;
import com.inmobi.media.wd;

import java.util.HashMap;

public final class DispatchRunnable implements Runnable {
    public final int type;
    public final Object target;

    public DispatchRunnable(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                ((com.fenreria.sdk.rewardedvideo.u52c_2) this.target).Ϳ.ހ.setVisibility(0);
                return;
            case 1:
                f.Ϳ((f) this.target);
                return;
            case 2:
                BannerView.Ϳ((BannerView) this.target);
                return;
            case 3:
                Utils.a((Activity) this.target);
                return;
            case 4:
                t4.a((t4) this.target);
                return;
            case 5:
                w4.a((w4) this.target);
                return;
            case 6:
                com.google.firebase.installations.u37f_2 installations = (com.google.firebase.installations.u37f_2) this.target;
                Object sharedObject = com.google.firebase.installations.u37f_2.ށ;
                // The argument false is the only input this branch passes to Ԩ.
                installations.Ԩ(false);
                return;
            case 7:
                ab.b((ab) this.target);
                return;
            case 8:
                b6.d((b6) this.target);
                return;
            case 9:
                m1.e((m1) this.target);
                return;
            case 10:
                // Type 10 is the only case whose target is a raw HashMap instead of an object of
                // the receiving class.
                qc.b((HashMap) this.target);
                return;
            // Any type below 0 or above 10 reaches wd.a, so an unexpected type value still runs an
            // action instead of doing nothing.
            default:
                wd.a((wd) this.target);
                return;
        }
    }
}
