package lib.app.common.util;

import android.content.Context;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.talriria.app.net.bean.ContentBean;
import com.talriria.app.net.bean.ad.AdvertBean;
import com.talriria.app.net.bean.ad.AllianceAdvert;
import com.talriria.app.net.bean.ad.SspAdvertBean;

import app.util.AppUtils;
import app.util.AppUtils2;
import lib.app.common.alliance.AllianceManager;
import lib.app.feature.ad.holder.AdHolder;

public class CommonUtils {

    public static int dp2px(Context context, float dp) {
        return AppUtils.dpToPx(context, dp);
    }

    public static void loadImage(SimpleDraweeView draweeView, String url, boolean fullPrefetch,
                                 boolean autoPlay, int resizeWidth, int resizeHeight) {
        AppUtils2.loadImage(draweeView, url, fullPrefetch, autoPlay, resizeWidth, resizeHeight);
    }

    public static String formatTime(Context context, long timestampSec) {
        return AppUtils2.formatTimeAgo(context, timestampSec);
    }

    /**
     * The ad made ahead of time for the item, or null; remove takes it out of the cache.
     */
    public static AdHolder getPrerenderedAd(ContentBean news, boolean remove) {
        AllianceManager manager = AllianceManager.getInstance();
        synchronized (manager.prerendered) {
            return remove ? manager.prerendered.remove(news.getUniqueId()) : manager.prerendered.get(news.getUniqueId());
        }
    }

    /**
     * The item's own advert as an SSP advert, when its alliance advert carries a usable fallback
     * (with spare set, only a fallback the server marked as default counts); otherwise null.
     */
    public static AdvertBean getFallbackAdvert(ContentBean news, boolean spare) {
        AdvertBean advert = news.getAdvert();
        if (!(advert instanceof AllianceAdvert)) {
            return null;
        }
        AllianceAdvert allianceAdvert = (AllianceAdvert) advert;
        if (spare ? !allianceAdvert.isStructSpareAvalid() : !allianceAdvert.isStructAvalid()) {
            return null;
        }
        Gson gson = new Gson();
        return gson.fromJson(gson.toJson(allianceAdvert), SspAdvertBean.class);
    }
}
