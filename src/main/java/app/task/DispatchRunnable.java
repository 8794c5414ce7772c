/*
 * Defers one of two static calls to a later run(): each constructor stores a kind tag with the
 * text, flag and payload, and run() switches on that tag to forward them.
 */
package app.task;

import com.inmobi.media.d5;
import com.inmobi.media.d6;
import com.inmobi.media.h2;

public final  class DispatchRunnable implements Runnable {
    public final int kind;
    public final String text;
    public final Object payload;
    public final boolean flag;

    public DispatchRunnable(String text, boolean flag, d5 adViewManager) {
        this.kind = 1;
        this.text = text;
        this.flag = flag;
        this.payload = adViewManager;
    }

    public DispatchRunnable(d6 bannerInterstitialAdLoader, boolean flag, String text) {
        this.kind = 0;
        this.payload = bannerInterstitialAdLoader;
        this.flag = flag;
        this.text = text;
    }

    @Override
    public final void run() {
        switch(this.kind) {
            case 0:
                d6.a((d6)this.payload, this.flag, this.text);
                break;
            // Kind 1, set by the d5 constructor, lands here, and the payload is cast back to d5.
            default:
                h2.c(this.text, this.flag, (d5) this.payload);
        }

    }
}
