/*
 * Placeholder ad returned when no real ad can be made. It never loads or expires, has id "0" and
 * empty strings, and reports no log groups. markStartTime posts an error to its listener after 500
 * ms on the main looper, so a holder that starts it hears onAdError shortly after. destroy clears
 * the listener, so a post that runs after destroy does nothing.
 */
package ad.placement;

import android.os.Handler;
import android.os.Looper;

import com.talriria.ad.baseplugin.bean.AdSdkLogGroupInfoItem;

import ad.api.Ad;
import ad.api.AdListener;

public class EmptyAd implements Ad {

    public AdListener listener;

    public EmptyAd() {

    }

    @Override
    public String getId() {
        // Every EmptyAd shares this id, so lookups by id cannot tell them apart.
        return "0";
    }

    @Override
    public String getPlacementId() {
        return "";
    }

    @Override
    public String getSourceName() {
        return "";
    }

    @Override
    public String getAdType() {
        return "";
    }

    @Override
    public AdSdkLogGroupInfoItem[] getLogGroups() {
        return new AdSdkLogGroupInfoItem[0];
    }

    @Override
    public boolean isLoaded() {
        return false;
    }

    @Override
    public boolean isExpired() {
        return false;
    }

    @Override
    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    @Override
    public void markStartTime() {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The listener is read when the post runs, not when it is scheduled, so clearing
                // it earlier cancels the callback's effect.
                if (listener != null) {
                    listener.onAdError(EmptyAd.this, 0, "");
                }
            }
        }, 500);
    }

    @Override
    public long getStartTime() {
        return 0;
    }

    @Override
    public void show() {

    }

    @Override
    public void destroy() {
        this.listener = null;
    }
}
