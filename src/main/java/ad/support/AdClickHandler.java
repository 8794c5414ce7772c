/*
 * Opens the destination of a clicked ad. handleClick reads a link configuration from the ad slot
 * and passes its two strings and its integer action to openByAction. openByAction picks
 * CustomTabsLauncher, the in-app WebViewActivity, a market app or openUrl. openUrl and openMarket
 * build VIEW intents, start them through BrowserPrefs.startActivitySafely and report whether
 * anything was launched.
 */
package ad.support;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.fenreria.mediation.max.R;
import com.fenreria.sdk.a;
import com.fenreria.sdk.core.activity.WebViewActivity;
import com.fenreria.sdk.h;

import ad.core.CustomTabsLauncher;
import browser.BrowserPrefs;

public class AdClickHandler {
    public static void handleClick(Context context, a adSlot2) {
        // adSlot2 must be non-null, because toString throws NullPointerException before any other
        // check. A null context or a missing link configuration then drops the click silently.
        adSlot2.toString();
        if (context != null) {
            h adObject2 = adSlot2.މ;
            if (adObject2 != null && adObject2.Ԫ() != null) {
                h.b linkConfig = adSlot2.މ.Ԫ();
                openByAction(context, linkConfig.Ԫ(), linkConfig.Ϳ(), linkConfig.ԩ());
            }
        }
    }

    /**
     * Action codes: 0 sends http and https links to CustomTabsLauncher and other schemes to
     * openUrl. 1 opens str in WebViewActivity with trusted false. 2 opens str2 through openMarket
     * pinned to com.android.vending. Any other value falls back to openUrl. Every openUrl call
     * here passes false, so Custom Tabs is never chosen there.
     */
    public static boolean openByAction(Context context, String str, String str2, int i) {
        if (i != 0) {
            if (i != 2) {
                if (i != 1) {
                    return openUrl(context, str, false);
                }
                int ignored = WebViewActivity.ރ;
                Intent intent = android.support.v4.media.session.u37f_2.Ԩ(context, WebViewActivity.class, "link", str);
                intent.putExtra("trusted", false);
                return BrowserPrefs.startActivitySafely(context, intent);
            }
            return openMarket(context, "com.android.vending", str2);
        } else if (!URLUtil.isHttpUrl(str) && !URLUtil.isHttpsUrl(str)) {
            return openUrl(context, str, false);
        } else {
            CustomTabsLauncher.getInstance(context).launchUrl(context, str);
            return true;
        }
    }

    public static boolean openUrl(Context context, String str, boolean z) {
        if (!TextUtils.isEmpty(str) && context != null) {
            boolean isEmpty = TextUtils.isEmpty(str);
            Intent intent = null;
            if (!isEmpty) {
                if (str.startsWith("intent://")) {
                    // intent:// links may only reach browsable activities, never an explicit component
                    try {
                        // Flag 1 is Intent.URI_INTENT_SCHEME, which parses the string as an
                        // intent: URI.
                        Intent parseUri = Intent.parseUri(str, 1);
                        parseUri.addCategory("android.intent.category.BROWSABLE");
                        parseUri.setComponent(null);
                        parseUri.setSelector(null);
                        if (context.getPackageManager().queryIntentActivities(parseUri, 0).size() > 0) {
                            intent = parseUri;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    intent = new Intent("android.intent.action.VIEW", Uri.parse(str));
                }
            }
            if (intent == null) {
                return false;
            }
            // z only allows Custom Tabs. The intent starts directly when z is false, when the
            // scheme is not http or https, or when at most one default handler exists (65536 is
            // MATCH_DEFAULT_ONLY). For example, z true for an https link with two browsers
            // installed goes to Custom Tabs instead.
            if (!z || ((!URLUtil.isHttpUrl(str) && !URLUtil.isHttpsUrl(str)) || context.getPackageManager().queryIntentActivities(intent, 65536).size() <= 1)) {
                return BrowserPrefs.startActivitySafely(context, intent);
            }
            CustomTabsLauncher.getInstance(context).launchUrl(context, str);
            return true;
        }
        return false;
    }

    /**
     * str is the package to pin the intent to, and an empty str lets the system choose. str2 is
     * the URI to view. A short toast appears only when starting fails, and false is returned.
     */
    public static boolean openMarket(Context context, String str, String str2) {
        if (context != null && !TextUtils.isEmpty(str2)) {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse(str2));
            if (!TextUtils.isEmpty(str)) {
                intent.setPackage(str);
            }
            boolean started = BrowserPrefs.startActivitySafely(context, intent);
            if (!started) {
                Toast.makeText(context, R.string.fenreria_app_no_install_tips, 0).show();
            }
            return started;
        }
        return false;
    }
}
