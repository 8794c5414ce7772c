package base.app.support.advert;

import com.talriria.app.net.bean.ad.AdvertBean;

import java.util.HashMap;
import java.util.Map;

/**
 * Counts the clicks on each advert during this run of the app, keyed by the advert's sid.
 */
public class AdvertTracker {
    public static AdvertTracker instance;

    public final Map<String, Integer> clickCounts = new HashMap<>();
    public long lastClickTime;

    public static synchronized AdvertTracker getInstance() {
        if (instance == null) {
            instance = new AdvertTracker();
        }
        return instance;
    }

    public synchronized void trackClick(AdvertBean advert) {
        if (advert == null) {
            return;
        }
        String sid = String.valueOf(advert.getSid());
        Integer count = clickCounts.get(sid);
        clickCounts.put(sid, count == null ? 1 : count + 1);
        lastClickTime = System.currentTimeMillis();
    }
}
