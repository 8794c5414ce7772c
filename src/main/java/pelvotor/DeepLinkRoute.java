package pelvotor;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.talriria.app.MainActivity;
import com.talriria.app.advert.rewardedvideo.RewardedVideoActivity;
import com.talriria.app.net.ReportHttpAPI$ReadSource;
import com.talriria.app.offwall.OfferWallManager;
import com.talriria.app.offwall.OfferWallMediationActivity;
import com.talriria.app.statsevent.adevent.RewardedVideoToShowEvent;
import com.talriria.app.ui.MySettingActivity;
import com.talriria.app.ui.login.GroupLoginActivity;
import com.talriria.app.ui.login.TransferFacebookActivity;
import com.talriria.app.ui.readreward.ReceiveRewardActivity;
import com.talriria.app.ui.webview.CommonWebActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.user.AccountHelper;
import app.util.AppUtils2;
import browser.tabs.CustomTabsManager;
import codec.QueryValues;
import urls.DomainParser;

public enum DeepLinkRoute {
    CONTENT_DETAILS(Pattern.compile("^https?://news\\.newsportal\\.example/v1/article/(\\d+)/\\S+$"), new IntentFactory() {
        @Override
        public Intent buildIntent(Context context, String[] params) {
            long contentId = 0L;
            try {
                contentId = Long.parseLong(params[1]);
            } catch (NumberFormatException ignored) {
            }
            return AppUtils2.getContentIntent(context, contentId, ReportHttpAPI$ReadSource.DEFERED_DP);
        }
    }),
    SHARE_CONTENT(Pattern.compile("^https?://\\S+?/v\\d+/share_article/(\\d+)/\\S+$"), new IntentFactory() {
        @Override
        public Intent buildIntent(Context context, String[] params) {
            long contentId = 0L;
            try {
                contentId = Long.parseLong(params[1]);
            } catch (NumberFormatException ignored) {
            }
            return AppUtils2.getContentIntent(context, contentId, ReportHttpAPI$ReadSource.DEFERED_DP);
        }
    }),
    DP_CONTENT(Pattern.compile("^(" + AccountHelper.getProductName() + ")://article\\?\\S+$"), new IntentFactory() {
        @Override
        public Intent buildIntent(Context context, String[] params) {
            String url = params[0];
            try {
                Uri uri = Uri.parse(url);
                String detailUrl = uri.getQueryParameter("url");
                String docId = uri.getQueryParameter("doc_id");
                long contentId = DomainParser.getLongParam(uri, "content_id", 0L);
                if (contentId > 0) {
                    Intent intent = AppUtils2.getContentIntent(context, contentId, ReportHttpAPI$ReadSource.DEFERED_DP);
                    long followingUid = DomainParser.getLongParam(uri, "follow_uid", 0L);
                    int listType = DomainParser.getIntParam(uri, "read_src", -1);
                    return intent;
                }
                return null;
            } catch (Exception ignored) {

            }
            return null;
        }
    }),
    DP_VIDEO(Pattern.compile("^(" + AccountHelper.getProductName() + ")://video\\?\\S+$"), new IntentFactory() {
        @Override
        public Intent buildIntent(Context context, String[] params) {
            String url = params[0];
            try {
                Uri uri = Uri.parse(url);
                long contentId = DomainParser.getLongParam(uri, "content_id", 0L);
                String docId = DomainParser.getStringParam(uri, "doc_id", null);
                if (contentId > 0) {
                    return AppUtils2.getVideoIntent(context, contentId, ReportHttpAPI$ReadSource.DEFERED_DP);
                }
                return null;
            } catch (Exception ignored) {

            }
            return null;
        }
    }),
    DP_SHORT_VIDEO(Pattern.compile("^(" + AccountHelper.getProductName() + ")://shortvideo\\?\\S+$"), new IntentFactory() {
        @Override
        public Intent buildIntent(Context context, String[] params) {
            String url = params[0];
            try {
                Uri uri = Uri.parse(url);
                long contentId = DomainParser.getLongParam(uri, "content_id", 0L);
                String docId = DomainParser.getStringParam(uri, "doc_id", null);
                if (contentId > 0) {
                    return AppUtils2.getVideoIntent(context, contentId, ReportHttpAPI$ReadSource.DEFERED_DP);
                }
                return null;
            } catch (Exception ignored) {

            }
            return null;
        }
    }),
    DP_SETTINGS(Pattern.compile("^(" + AccountHelper.getProductName() + ")://settings/?$"), new IntentFactory() {
        @Override
        public Intent buildIntent(Context context, String[] params) {
            return new Intent(context, MySettingActivity.class);
        }
    }),
    DP_PERSONAL(Pattern.compile("^(" + AccountHelper.getProductName() + ")://personal/?$"), new IntentFactory() {
        @Override
        public Intent buildIntent(Context context, String[] params) {
            Intent intent = new Intent(context, MainActivity.class);
            intent.setAction("talriria.action.show_personal");
            return intent;
        }
    }),
    DP_LOGIN(Pattern.compile("^(" + AccountHelper.getProductName() + ")://login/?$"), new IntentFactory() {
        @Override
        public Intent buildIntent(Context context, String[] params) {
            return GroupLoginActivity.launchIntent(context, GroupLoginActivity.EntrySource.DEEPLINK.paramValue);
        }
    }),
    DP_HOME(Pattern.compile("^xblocal://home\\S*"), new IntentFactory() {
        @Override
        public Intent buildIntent(Context context, String[] params) {
            String url = params[0];
            try {
                Uri uri = Uri.parse(url);
                String tab = DomainParser.getStringParam(uri, "tab", "");
                int index = DomainParser.getIntParam(uri, "index", -1);
                String cid = DomainParser.getStringParam(uri, "cid", "");
                int showGuide = DomainParser.getIntParam(uri, "show_content_guide", 0);
                return MainActivity.launcherSelTabIntent(context, tab, index, showGuide);
            } catch (Exception ignored) {
                return null;
            }
        }
    }),

    /**
     * xblocal://offerwall?id=...&placement=...; any other non-empty query parameters are passed along.
     */
    DP_OFFER_WALL(Pattern.compile("^xblocal://offerwall\\?\\S+$"), new IntentFactory() {
        @Override
        public Intent buildIntent(Context context, String[] params) {
            String url = params[0];
            OfferWallManager.OfferWallConfig config = OfferWallManager.getInstance().config;
            if (config != null) {
                try {
                    Uri uri = Uri.parse(url);
                    String id = uri.getQueryParameter("id");
                    String placement = uri.getQueryParameter("placement");
                    Set<String> queryParamsKey = uri.getQueryParameterNames();
                    Map<String, String> allAttchs = null;
                    if (queryParamsKey != null && queryParamsKey.size() > 0) {
                        for (String key : queryParamsKey) {
                            if (!key.equals("id") && !key.equals("placement")) {
                                String value = uri.getQueryParameter(key);
                                if (!TextUtils.isEmpty(value)) {
                                    if (allAttchs == null) {
                                        allAttchs = new HashMap<>();
                                    }
                                    allAttchs.put(key, value);

                                }
                            }
                        }
                    }
                    try {
                        Intent intent = OfferWallMediationActivity.createIntent(context, Integer.parseInt(id), placement, allAttchs);
                        return intent;
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        return null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            } else {
                return null;
            }
        }
    }),

    /**
     * xblocal://rewardedvideo2?from=...&source=...&placement=...
     */
    DP_REWARED_VIDEO2(Pattern.compile("^xblocal://rewardedvideo2\\?\\S+$"), new IntentFactory() {
        @Override
        public Intent buildIntent(Context context, String[] params) {
            String url = params[0];
            try {
                Uri uri = Uri.parse(url);
                String from = DomainParser.getStringParam(uri, "from", null);
                String source = DomainParser.getStringParam(uri, "source", null);
                String placement = DomainParser.getStringParam(uri, "placement", null);
                String callback_url = DomainParser.getStringParam(uri, "callback_url", null);
                String callback_info = QueryValues.decode(DomainParser.getStringParam(uri, "callback_info", null));
                String sourceList = DomainParser.getStringParam(uri, "sources", null);
                String placementList = DomainParser.getStringParam(uri, "placements", null);
                String[] sourceArray = null;
                String[] placementArray = null;
                if (sourceList != null && placementList != null) {
                    sourceArray = sourceList.split(",");
                    placementArray = placementList.split(",");
                }

                Intent intent = RewardedVideoActivity.createIntent(context, TextUtils.isEmpty(from) ? RewardedVideoToShowEvent.RewardedVideoPlace.DEEPLINK.vaule : from, source, placement, sourceArray, placementArray, callback_url, callback_info);
                return intent;
            } catch (Exception ignored) {
                return null;
            }
        }
    }),

    DP_FOLLOW_USER(Pattern.compile("^(" + AccountHelper.getProductName() + ")://follow\\?\\S+$"), new IntentFactory() {
        @Override
        public Intent buildIntent(Context context, String[] params) {
            return null;
        }
    }),

    DP_UNFOLLOW_USER(Pattern.compile("^(" + AccountHelper.getProductName() + ")://unfollow\\?\\S+$"), new IntentFactory() {
        @Override
        public Intent buildIntent(Context context, String[] params) {
            return null;
        }
    }),

    /**
     * xblocal://webview?title=...&url=...
     */
    WEBVIEW(Pattern.compile("^xblocal://webview\\?\\S+$"), new IntentFactory() {
        @Override
        public Intent buildIntent(Context context, String[] params) {
            String url = params[0];
            try {
                Uri uri = Uri.parse(url);
                String title = uri.getQueryParameter("title");
                String url2 = uri.getQueryParameter("url");
                boolean fullScreen = DomainParser.getIntParam(uri, "page_fullscreen", 0) > 0;
                boolean titleBar = DomainParser.getIntParam(uri, "page_statusbar_light", 0) > 0;
                boolean showTitleBar = DomainParser.getIntParam(uri, "page_titlebar", 1) > 0;
                boolean progressBar = DomainParser.getIntParam(uri, "page_progressbar", 1) > 0;
                int cacheMode = DomainParser.getIntParam(uri, "page_cache", -1);
                boolean fromServer = DomainParser.getIntParam(uri, "trusted", 0) > 0
                        && UrlFlagStore.isFullMask(UrlFlagStore.getInstance().getFlags(url2));
                boolean pinClose = DomainParser.getIntParam(uri, "pin_close", 0) > 0;
                int openMode = DomainParser.getIntParam(uri, "open_type", 0);

                if (openMode == 1 && (URLUtil.isHttpUrl(url2) || URLUtil.isHttpsUrl(url2))) {
                    CustomTabsManager.getInstance(context).openUrl(context, url2);
                    return null;
                } else if (openMode == 2) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url2));
                    return intent;
                }

                Intent intent = CommonWebActivity.launcherIntent(context, url2, title, fromServer, true);
                intent.putExtra("extra.web.fullscreen", fullScreen);
                intent.putExtra("extra.web.show_titlebar", showTitleBar);
                intent.putExtra("extra.web.show_progressbar", progressBar);
                if (cacheMode >= 0) {
                    intent.putExtra("extra.web.cache", cacheMode);
                }
                intent.putExtra("extra.web.show_close.always", pinClose);
                intent.putExtra("extra.web.statusbar_light", titleBar);
                return intent;
            } catch (Exception e) {
                return null;
            }
        }
    }),

    SEARCH(Pattern.compile("^xblocal://search\\?\\S+$"), new IntentFactory() {
        @Override
        public Intent buildIntent(Context context, String[] params) {
            return null;
        }
    }),

    /**
     * xblocal://reward_pupop_window?from=...&reward_text=...&style=...&continue_text=...&bottom_tip_text=...&continue_link=...
     */
    RECEIVE_REWARD(Pattern.compile("^xblocal://reward_pupop_window\\?\\S+$"), new IntentFactory() {
        @Override
        public Intent buildIntent(Context context, String[] params) {
            String url = params[0];
            try {
                Uri uri = Uri.parse(url);
                String from = DomainParser.getStringParam(uri, "from", null);
                String rewardText = DomainParser.getStringParam(uri, "reward_text", null);
                String style = DomainParser.getStringParam(uri, "style", null);
                String continueText = DomainParser.getStringParam(uri, "continue_text", null);
                String bottomTip = DomainParser.getStringParam(uri, "bottom_tip_text", null);
                String continueLink = QueryValues.decode(DomainParser.getStringParam(uri, "continue_link", null));
                return ReceiveRewardActivity.createIntent(context, from, rewardText, continueText, bottomTip, continueLink, style);
            } catch (Exception ignored) {
                return null;
            }
        }
    }),

    RECEIVE_REWARD2(Pattern.compile("^xblocal://reward_pupop_window_v2\\?\\S+$"), new IntentFactory() {
        @Override
        public Intent buildIntent(Context context, String[] params) {
            String url = params[0];
            try {
                Uri uri = Uri.parse(url);
                String from = DomainParser.getStringParam(uri, "from", null);
                String rewardText = DomainParser.getStringParam(uri, "reward_text", null);
                String continueText = DomainParser.getStringParam(uri, "continue_text", null);
                String continueLink = DomainParser.getStringParam(uri, "continue_link", null);
                String continueIcon = DomainParser.getStringParam(uri, "continue_icon", null);
                int skipTime = DomainParser.getIntParam(uri, "skip_time", 0);
                continueLink = QueryValues.decode(continueLink);
                return ReceiveRewardActivity.createIntent(context, from, rewardText, continueText, continueIcon, continueLink, skipTime);
            } catch (Exception ignored) {
                return null;
            }
        }
    }),

    BAND_NEW_FACEBOOK(Pattern.compile("^xblocal://band_new_version_facebook\\?\\S+$"), new IntentFactory() {
        @Override
        public Intent buildIntent(Context context, String[] params) {
            return new Intent(context, TransferFacebookActivity.class);
        }
    });

    private final Pattern pattern;
    private final IntentFactory dpUrlIntent;

    DeepLinkRoute(Pattern pattern, IntentFactory intentFactory) {
        this.pattern = pattern;
        this.dpUrlIntent = intentFactory;
    }

    public Intent createIntent(Context context, String url) {
        return dpUrlIntent.buildIntent(context, getParams(url));
    }

    public String[] getParams(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        Matcher matcher = pattern.matcher(url);
        String[] params = null;
        if (matcher.find()) {
            int count = matcher.groupCount() + 1;
            params = new String[count];
            for (int i = 0; i < count; i++) {
                params[i] = matcher.group(i);
            }
        }

        return params;
    }

    public boolean isPattern(String url) {
        return isPatternMatcher(pattern, url);
    }

    public static Intent createMapIntent(Context context, String url) {
        for (DeepLinkRoute r : DeepLinkRoute.values()) {
            String[] params = r.getParams(url);
            if (params != null) {
                Intent intent = r.dpUrlIntent.buildIntent(context, params);
                if (intent != null) {
                    return intent;
                }
            }
        }

        return null;
    }

    private static boolean isPatternMatcher(Pattern pattern, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        if (pattern.matcher(url).find()) {
            return true;
        }
        return false;
    }

    public interface IntentFactory {
        Intent buildIntent(Context context, String[] params);
    }
}
