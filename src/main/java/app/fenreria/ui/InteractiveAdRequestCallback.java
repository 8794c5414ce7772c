/*
 * Handles the reply to an interactive ad request: it parses the raw JSON into an
 * InteractiveAdBean, stores it on the manager and starts showing its first asset.
 */
package app.fenreria.ui;

import android.view.ViewGroup;
import android.view.ViewParent;

import app.callback.ResultCallback;
import app.config.GsonResponseParser;
import com.talriria.app.net.bean.ad.InteractiveAdBean;
import com.talriria.app.ui.webview.offline.OfflineManager;

public class InteractiveAdRequestCallback implements ResultCallback {
    public final InteractiveAdManager manager;
    /**
     * When false, showAsset(false, 0) only cancels rotation, so the bean is stored but shown only
     * after a later attach.
     */
    public final boolean isRefresh;

    public InteractiveAdRequestCallback(InteractiveAdManager manager,
                                        boolean refresh) {
        this.manager = manager;
        isRefresh = refresh;
    }

    @Override
    public void onSuccess(Object o) {
        String rawResult = (String) o;
        manager.request = null;
        InteractiveAdBean bean = null;
        try {
            // A parse failure leaves bean null, and the reply is then ignored.
            bean = GsonResponseParser.gson.fromJson(rawResult, InteractiveAdBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (manager.activityRef.get() == null || bean == null) {
            return;
        }
        // An empty reply removes the view and stops rotation but leaves the previous adBean in
        // place.
        if (bean.getAssertList() == null || bean.getAssertList().length == 0) {
            if (manager.adView != null) {
                ViewParent parent = manager.adView.getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(manager.adView);
                }
            }
            manager.handler.removeCallbacks(manager.rotateRunnable);
            return;
        }
        manager.adBean = bean;
        // Cache modes 1 and 2 both prefetch the landing page for offline use.
        if (bean.getCacheEnum() == 1 || manager.adBean.getCacheEnum() == 2) {
            OfflineManager.getInstance(manager.activityRef.get())
                    .prefetchHtml(manager.adBean.getLanding(), new InteractiveAdPrefetchCallback(this));
        }
        manager.showAsset(isRefresh, 0);
    }

    @Override
    public void onError(int code, String msg) {
        // request is cleared in each callback so the manager can start another.
        manager.request = null;
    }

    @Override
    public void onComplete() {
        manager.request = null;
    }
}
