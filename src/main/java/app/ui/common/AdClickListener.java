/*
 * Handles ad clicks, with kind choosing the action when the listener is built. For kind 0 the
 * target and data are an interactive ad's float icon and the ad itself: click trackers are
 * reported, then the landing page is opened. Every other kind passes target, data and the clicked
 * view straight on to a static call.
 */
package app.ui.common;

import android.text.TextUtils;
import android.view.View;

import com.talriria.app.net.bean.ad.InteractiveAdBean;
import tracker.report.FailedTrackerCache;
import app.util.AppUtils2;
import com.inmobi.media.a8;
import com.inmobi.media.m8;

public final class AdClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;
    public final Object data;

    public AdClickListener(Object target, Object data, int kind) {
        this.kind = kind;
        this.target = target;
        this.data = data;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                // Both casts throw ClassCastException unless the constructor received a
                // FloatIconAssert and an InteractiveAdBean for kind 0.
                InteractiveAdBean.FloatIconAssert floatIconAssert = (InteractiveAdBean.FloatIconAssert) this.target;
                InteractiveAdBean interactiveAdBean = (InteractiveAdBean) this.data;
                // The icon's tracker goes first, then the ad's own. Each is reported only when it
                // is present and non-empty, as a one-element URL array.
                if (floatIconAssert.getTracker() != null && !TextUtils.isEmpty(floatIconAssert.getTracker().getClick())) {
                    FailedTrackerCache.getInstance().reportUrls(new String[]{floatIconAssert.getTracker().getClick()});
                }
                if (interactiveAdBean.getTracker() != null && !TextUtils.isEmpty(interactiveAdBean.getTracker().getClick())) {
                    FailedTrackerCache.getInstance().reportUrls(new String[]{interactiveAdBean.getTracker().getClick()});
                }
                // An empty landing URL means trackers fire but nothing opens.
                if (!TextUtils.isEmpty(interactiveAdBean.getLanding())) {
                    AppUtils2.openUrlWithOptions(null, null, interactiveAdBean.getLanding(), false, false, false);
                }
                return;
            default:
                m8.a((m8) this.target, (a8) this.data, view);
                return;
        }
    }
}
