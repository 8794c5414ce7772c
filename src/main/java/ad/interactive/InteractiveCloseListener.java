/*
 * A click listener whose action is chosen by kind. Kind 0 opens the URL held in second from the
 * activity held in first. Any other value reports the close tracking URLs of a float icon asset
 * and its interactive ad, then hides and releases the interactive ad manager.
 */
package ad.interactive;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.talriria.app.net.bean.ad.InteractiveAdBean;

import app.fenreria.ui.InteractiveAdManager;
import tracker.report.FailedTrackerCache;
import app.util.AppUtils2;

public final class InteractiveCloseListener implements View.OnClickListener {
    public final int kind;
    public final Object first;
    public final Object second;

    /**
     * The argument types have to match kind, because onClick casts first and second unchecked and
     * a mismatch throws ClassCastException.
     */
    public InteractiveCloseListener(Object obj, Object obj2, int i) {
        this.kind = i;
        this.first = obj;
        this.second = obj2;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                AppUtils2.openUrl((Activity) this.first, null, (String) this.second, true);
                return;
            default:
                InteractiveAdBean.FloatIconAssert data = (InteractiveAdBean.FloatIconAssert) this.first;
                InteractiveAdBean interactiveAdBean = (InteractiveAdBean) this.second;
                // Each close URL is reported only when its tracker exists and the URL is
                // non-empty, so one click can report zero, one or two URLs.
                if (data.getTracker() != null && !TextUtils.isEmpty(data.getTracker().getClose())) {
                    FailedTrackerCache.getInstance().reportUrls(new String[]{data.getTracker().getClose()});
                }
                if (!(interactiveAdBean.getTracker() == null || TextUtils.isEmpty(interactiveAdBean.getTracker().getClose()))) {
                    FailedTrackerCache.getInstance().reportUrls(new String[]{interactiveAdBean.getTracker().getClose()});
                }
                InteractiveAdManager.getInstance().hide();
                InteractiveAdManager.getInstance().release();
                return;
        }
    }
}
