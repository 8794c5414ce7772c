/*
 * A Runnable that holds up to four untyped arguments and a kind. Kind 0 binds a NativeAdInstance
 * to its NativeAdView, media view and clickable views. It then fires the impression at once if the
 * session is present, not expired and not yet impressed. Kind 1 and every other kind cast the
 * arguments and forward them to static methods.
 */
package ads.nativead;

import com.fenreria.sdk.a;
import com.fenreria.sdk.nativead.MediaView;
import com.fenreria.sdk.nativead.NativeAdView;
import com.applovin.exoplayer2.h.j;
import com.applovin.exoplayer2.h.m;
import com.applovin.exoplayer2.h.q;
import com.fyber.fairbid.common.concurrency.SettableFuture;
import com.fyber.fairbid.common.lifecycle.FetchOptions;
import com.fyber.fairbid.k5;

import java.util.List;

import ad.support.SdkConfig;

public final class NativeAdBindTask implements Runnable {

    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final int kind;

    public NativeAdBindTask(Object a1, Object a2, Object a3, Object a4, int type) {
        kind = type;
        first = a1;
        second = a2;
        third = a3;
        fourth = a4;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                NativeAdInstance data = (NativeAdInstance) first;
                NativeAdView view = (NativeAdView) second;
                MediaView mv = (MediaView) third;
                List list = (List) fourth;

                // adView is set before the session check, so a load that finishes later can still
                // post its impression to this view.
                data.adView = view;
                view.setMediaView(mv);
                view.setClickableViews(list);

                if (data.hasItem()) {
                    AdSession session = data.session;
                    a ad = session.adContext;
                    boolean valid = false;
                    if (ad != null && ad.Ϳ()) {
                        SdkConfig config = SdkConfig.SingletonHolder.instance;
                        // Expiry is in seconds from config.height, and values below 60 become
                        // 3000. For example, 30 gives 3,000,000 ms and 600 gives 600,000 ms; the
                        // long multiply keeps large values from overflowing int.
                        int expire = config.height;
                        if (expire < 60) {
                            expire = 3000;
                        }

                        long timeout = expire * 1000L;
                        long delta = System.currentTimeMillis() - session.createdAt;
                        // An age equal to the timeout still counts as valid. An expired or invalid
                        // ad leaves the view bound but fires no impression.
                        if (delta <= timeout) {
                            valid = true;
                        }
                    }

                    // impressed is shared with MainThreadTask kind 0, so only the first of the two
                    // fires the impression.
                    if (!valid || data.impressed) {
                        return;
                    }

                    data.impressed = true;
                    view.ހ(data);
                }
                break;
            case 1:
                q.a.Ԩ((q.a) first, (q) second, (j) third, (m) fourth);
                break;
            default:
                k5.b((String) first, (k5) second, (FetchOptions) third,
                        (SettableFuture) fourth);
        }
    }
}
