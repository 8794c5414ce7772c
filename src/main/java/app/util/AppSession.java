/*
 * Static helpers that pull user, device and reading state from AccountHelper, Preferences and
 * DeviceInfo for the rest of the app. Several values are cached in static fields and loaded from
 * Preferences on first access. The setters write the changed object back under the same key the
 * getter reads, so the field and the stored copy stay in step. For the daily reading trackers, a
 * day value of 0 resets the record instead of adding to it.
 */
package app.util;

import android.text.TextUtils;

import app.fenreria.state.ContentDetailFenreriaShowMark;
import app.fenreria.state.ContentReadCumnlationTimeBean;
import app.fenreria.state.ContentReadMarkBean;
import app.config.GsonResponseParser;
import app.prefs.Preferences;
import app.user.AccountHelper;

import com.talriria.app.net.bean.DeviceInfo;
import com.talriria.app.net.bean.PersonalTabConfig;
import com.talriria.app.net.bean.User;
import com.talriria.app.net.bean.ad.SspAdvertCfg;
import com.talriria.sharpuser.bean.UserInfoBean;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AppSession extends Preferences {
    protected AppSession() {
        super(null, null);
    }

    /**
     * Returns null whenever AccountHelper has no user info or that info has no account.
     */
    public static User getUser() {
        return toUser(AccountHelper.getUserInfo());
    }

    public static User toUser(UserInfoBean u) {
        if(u == null || u.getAccount() == null) {
            return null;
        }

        User user = new User();

        user.setAvatar(u.getAccount().getAvatar());
        // Any gender other than exactly "female", including null, becomes MALE.
        if ("female".equals(u.getAccount().getGender())) {
            user.setGender(User.Gender.FEMALE);
        } else {
            user.setGender(User.Gender.MALE);
        }

        user.setPhone(u.getAccount().getMobilePhone());
        user.setNickname(u.getAccount().getNickname());
        // The id comes from AccountHelper.getUserId rather than from the bean; Long.parseLong
        // throws NumberFormatException if that string is not numeric.
        user.setId(Long.parseLong(AccountHelper.getUserId()));
        // Each login flag is true for any nonzero value.
        user.setFacebookLogined(u.getAccount().getFacebookLogined() != 0);
        user.setGoogleLogined(u.getAccount().getGoogleLogined() != 0);
        user.setLineLogined(u.getAccount().getLineLogined() != 0);
        return user;
    }

    public static String getProduct() {
        return Preferences.getString("user.product", "");
    }

    public static String getCountryCode() {
        return Preferences.getString("user.country_code", "");
    }

    /**
     * The page is picked by product ("br", "mx", or any other value), then the query is added
     * unencoded. For example, product "mx" and country code "52" give the second page followed by
     * "?product=mx&country_code=52".
     */
    public static String getTelegramLoginUrl() {
        return ("br".equals(getProduct()) ?
                "https://pages-one.example/page/telegram_login.html" :
                    "mx".equals(getProduct())
                ?   "https://pages-two.example/page/telegram_login.html"
                :   "https://pages-three.example/page/telegram_login.html") +
                "?" +
                "product=" + getProduct() + "&" +
                "country_code=" +  getCountryCode();
    }

    public static String getAppsFlyerDeeplink() {
        return Preferences.getString("key.appsflyer.deeplink", "");
    }

    public static String getDid() {
        return Preferences.getString("key.did", "");
    }

    /**
     * In-memory copy of the stored ad id, filled by getGoogleAdId.
     */
    public static String googleAdId;
    public static String getGoogleAdId() {
        // Once a non-empty id is cached, Preferences is not read again. While the stored value is
        // empty, every call reads it again.
        if(TextUtils.isEmpty(googleAdId)) {
            googleAdId = Preferences.getString("key.google_ad_id", "");
        }

        return googleAdId;
    }

    public static String getFcmToken() {
        return Preferences.getString("key.google.fcm.token", "");
    }

    /**
     * Returns an empty string unless the user info, its referral and the referral info are all
     * present.
     */
    public static String getInviteCode2() {
        String code = "";

        if (AccountHelper.getUserInfo() != null &&
                AccountHelper.getUserInfo().getReferral() != null &&
                AccountHelper.getUserInfo().getReferral().getInfo() != null) {
            code = AccountHelper.getUserInfo().getReferral().getInfo().getInviteCode();
        }
        return code;
    }

    public static String getInviteText2() {
        String text = "";

        if (AccountHelper.getUserInfo() != null &&
                AccountHelper.getUserInfo().getReferral() != null &&
                AccountHelper.getUserInfo().getReferral().getInfo() != null) {
            text = AccountHelper.getUserInfo().getReferral().getInfo().getInviteText();
        }

        return text;
    }



    public static String extra1 = "";
    public static String extra2 = "";
    public static String extra3 = "";
    public static String extra4 = "";
    public static String extra5 = "";
    public static String extra6 = "";
    public static String extra7 = "";
    public static String extra8 = "";
    public static String extra9 = "";
    public static String extra10 = "";
    public static String adConfigKey = "";
    public static String label = "";

    /**
     * Most recent ids first to last, capped at 10 by addRecentId; duplicates are kept.
     */
    public static List<Long> recentIds = new ArrayList<>();

    public static void addRecentId(long id) {
        // An id of 0 is never recorded.
        if(id == 0) {
            return;
        }

        if(recentIds.size() < 10) {
            recentIds.add(id);
        } else {
            // When the list is full, the oldest entry at index 0 is dropped, and the recursive
            // call then appends, since the size is now 9. For example, with 10 entries, adding 42
            // leaves entries 2 through 10 followed by 42.
            recentIds.remove(0);

            addRecentId(id);
        }

    }

    /**
     * Serializes DeviceInfo.getDeviceInfo with the shared Gson into a tree and copies its
     * top-level fields into a new object. If the tree is not an object, for example JsonNull, the
     * result is an empty object.
     */
    public static JsonObject getDeviceInfoJson() {
        JsonObject jsonObject = new JsonObject();

        JsonElement jsonElement = GsonResponseParser.gson.toJsonTree(DeviceInfo.getDeviceInfo());

        if(jsonElement.isJsonObject()) {
            for(Map.Entry<String, JsonElement> entry : jsonElement.getAsJsonObject().entrySet()) {
                jsonObject.add(entry.getKey(), entry.getValue());
            }
        }

        return jsonObject;
    }

    /**
     * Same copy as getDeviceInfoJson, applied to DeviceInfo.getNetworkInfo.
     */
    public static JsonObject getNetworkInfoJson() {
        JsonObject jsonObject = new JsonObject();

        JsonElement jsonElement = GsonResponseParser.gson.toJsonTree(DeviceInfo.getNetworkInfo());

        if(jsonElement.isJsonObject()) {
            for(Map.Entry<String, JsonElement> entry : jsonElement.getAsJsonObject().entrySet()) {
                jsonObject.add(entry.getKey(), entry.getValue());
            }
        }

        return jsonObject;
    }

    public static SspAdvertCfg sspAdvertConfig;

    /**
     * Cached daily read-content record, loaded lazily by getReadedTotal and replaced by
     * recordReadContent.
     */
    public static ContentReadMarkBean readedTotal;

    /**
     * Cached daily read-time total, loaded lazily by getCumulativeReadTime and replaced by
     * addReadTime.
     */
    public static ContentReadCumnlationTimeBean cumulativeReadTime;

    public static ContentDetailFenreriaShowMark typeCConfig;

    public static ContentDetailFenreriaShowMark typeBConfig;

    public static PersonalTabConfig.OfferwallFeedBack offerwallFeedBack;

    /**
     * Looks first in memory, then in Preferences, then falls back to a new default, so it never
     * returns null.
     */
    public static ContentDetailFenreriaShowMark getTypeCConfig() {
        if(null == typeCConfig) {
            typeCConfig = Preferences.getObject("fenreria.typec.show", ContentDetailFenreriaShowMark.class);
        }

        if(null == typeCConfig) {
            typeCConfig = new ContentDetailFenreriaShowMark();
        }

        return typeCConfig;
    }

    public static void setTypeCShow(long currentDay) {
        // Day 0 replaces the config with a fresh one. Any other day is recorded on the current
        // config. Either way the result is stored.
        if(currentDay == 0) {
            typeCConfig = new ContentDetailFenreriaShowMark();
        } else {
            typeCConfig = getTypeCConfig();

            typeCConfig.recordDay(currentDay);
        }

        Preferences.putObject("fenreria.typec.show", typeCConfig);
    }

    /**
     * Same three-step lookup as getTypeCConfig, under its own key.
     */
    public static ContentDetailFenreriaShowMark getTypeBConfig() {
        if(null == typeBConfig) {
            typeBConfig = Preferences.getObject("fenreria.typeb.show", ContentDetailFenreriaShowMark.class);
        }

        if(null == typeBConfig) {
            typeBConfig = new ContentDetailFenreriaShowMark();
        }

        return typeBConfig;
    }

    public static void addReadTime(long time, long currentDay) {
        // Day 0 resets and stores an empty total. With a nonzero day, a time of 0 or less changes
        // nothing.
        if(currentDay == 0) {
            cumulativeReadTime = new ContentReadCumnlationTimeBean();

            Preferences.putObject("read.content.cumnlation.time", cumulativeReadTime);
        } else if(time > 0) {
            ContentReadCumnlationTimeBean stored = getCumulativeReadTime();

            // A new day restarts the total at this time; the same day adds to it. For example, a
            // stored total of 30 on day 5 becomes 50 after addReadTime(20, 5), and becomes 20 on
            // day 6 after addReadTime(20, 6).
            if(currentDay != stored.getMarkDay()) {
                stored.setCumnlationTime(time);
                stored.setMarkDay(currentDay);
            } else {
                stored.setCumnlationTime(stored.getCumnlationTime() + time);
            }

            cumulativeReadTime = stored;

            Preferences.putObject("read.content.cumnlation.time", stored);
        }
    }

    /**
     * Keeps the content ids read on the current day as a comma-separated string. Day 0 resets the
     * record and a content id of 0 is ignored.
     */
    public static void recordReadContent(long contentId, long currentDay) {
        boolean doSave = false;

        if(0 == currentDay) {
            readedTotal = new ContentReadMarkBean();

            Preferences.putObject("readed.content.total", readedTotal);
        } else if(0 == contentId) {
            // Nothing to record without a content id.
        } else {
            ContentReadMarkBean readed = getReadedTotal();

            // A new day discards the earlier ids and starts the list with this one.
            if(currentDay != readed.getMarkDay()) {
                readed.setMarkedContentIds("" + contentId);
                readed.setMarkDay(currentDay);

                doSave = true;
            } else {
                boolean found = false;

                if(!TextUtils.isEmpty(readed.getMarkedContentIds())) {
                    // Each whole token is compared, so id 3 does not match "34". For example,
                    // "12,34" plus 3 becomes "12,34,3".
                    for (String id : readed.getMarkedContentIds().split(",")) {
                        if (id.equals("" + contentId)) {
                            found = true;

                            break;
                        }
                    }
                }

                if(!found) {
                    if(TextUtils.isEmpty(readed.getMarkedContentIds())) {
                        readed.setMarkedContentIds("" + contentId);
                    } else {
                        readed.setMarkedContentIds(readed.getMarkedContentIds() + "," + contentId);
                    }

                    doSave = true;
                }
            }

            // Preferences is written only when the list actually changed, so repeat reads of the
            // same id on the same day cost no write.
            if(doSave) {
                readedTotal = readed;

                Preferences.putObject("readed.content.total", readed);
            }
        }
    }

    /**
     * Same memory, then Preferences, then new-default lookup used by addReadTime, so it never
     * returns null.
     */
    public static ContentReadCumnlationTimeBean getCumulativeReadTime() {
        if(null == cumulativeReadTime) {
            cumulativeReadTime = Preferences.getObject("read.content.cumnlation.time", ContentReadCumnlationTimeBean.class);
        }

        if(null == cumulativeReadTime) {
            cumulativeReadTime = new ContentReadCumnlationTimeBean();
        }

        return cumulativeReadTime;
    }

    /**
     * Same lazy, non-null lookup that recordReadContent builds on.
     */
    public static ContentReadMarkBean getReadedTotal() {
        if(null == readedTotal) {
            readedTotal = Preferences.getObject("readed.content.total", ContentReadMarkBean.class);
        }

        if(null == readedTotal) {
            readedTotal = new ContentReadMarkBean();
        }

        return readedTotal;
    }
}
