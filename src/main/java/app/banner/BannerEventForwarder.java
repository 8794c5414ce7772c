/*
 * Adapts two callback styles onto one banner view. A future-completion callback and an
 * event-stream callback each cast their payload to Boolean and pass it, with the held view, to a
 * static method of the view class.
 */
package app.banner;

import com.fyber.fairbid.ads.banner.internal.BannerView;
import com.fyber.fairbid.common.concurrency.SettableFuture;
import com.fyber.fairbid.common.lifecycle.EventStream;

public final class BannerEventForwarder implements SettableFuture.Listener, EventStream.d {
    public final BannerView banner;

    public BannerEventForwarder(BannerView banner) {
        this.banner = banner;
    }

    @Override
    public final void onComplete(Object completionEvent, Throwable throwable) {
        BannerView view = this.banner;
        // A payload that is not a Boolean throws ClassCastException here; a null payload passes
        // through as null.
        BannerView.ԯ(view, ((Boolean) completionEvent), throwable);
    }

    @Override
    public final void onEvent(Object event) {
        BannerView view = this.banner;
        BannerView.ԭ(view, ((Boolean) event));
    }
}
