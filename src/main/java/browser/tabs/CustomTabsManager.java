/*
 * Opens web pages in a Custom Tabs browser and pre-warms it for URLs likely to be opened next.
 * Binding picks a browser package, caches it in BrowserPackageCache, and hands this manager to a
 * ServiceConnection. The two listener callbacks then set or clear the client. While a client is
 * connected, getSession lazily creates the one session that openUrl and mayLaunchUrl share.
 */
package browser.tabs;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.browser.customtabs.CustomTabsCallback;
import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.browser.customtabs.CustomTabsSession;

import com.talriria.app.chormetabs.ServiceConnection;
import com.safedk.android.utils.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import browser.BrowserPackageCache;

public class CustomTabsManager implements CustomTabsConnectionListener{

    /**
     * Single shared manager; getInstance creates it on first use with that call's context.
     */
    public static CustomTabsManager instance = null;

    /**
     * Passed as the list of other likely URLs to mayLaunchUrl; null means none are given.
     */
    public List<Bundle> likelyBundles = null;

    public String packageName;
    public CustomTabsSession session;
    public CustomTabsClient client;

    /**
     * Result of warmup on connect; mayLaunchUrl sends hints only while this is true.
     */
    public boolean warmedUp;
    /**
     * Last URL handed to the session as a prefetch hint.
     */
    public Uri pendingUri;

    /**
     * Only the first call's context is used for the initial binding; later contexts are ignored
     * here.
     */
    public static CustomTabsManager getInstance(Context context) {
        if(instance == null){
            if(instance == null){
                instance = new CustomTabsManager(context);
            }
        }
        return instance;
    }

    public CustomTabsManager(Context context) {
        bindBrowserService(context);
    }

    @Override
    public void onServiceDisconnected() {
        // Clearing the client makes getSession drop its session on the next call, so a session
        // from a disconnected client is not reused.
        client = null;
    }

    @Override
    public void onServiceConnected(CustomTabsClient client) {
        this.client = client;
        if(client != null){
            // The warmup result decides whether mayLaunchUrl will send hints.
            warmedUp = client.warmup(0);
        }
    }

    /**
     * Creates or retrieves an exiting CustomTabsSession.
     *
     * @return A ready CustomTabsSession, or null while no client is connected.
     */
    public final CustomTabsSession getSession() {
        // A session belongs to the client that made it. It is discarded whenever no client is
        // connected and rebuilt after the next connection.
        if (client == null) {
            session = null;
        } else if (session == null) {
            session = client.newSession(new NavigationCallback());
            WeakReference<CustomTabsSession> sessionWeakReference = new WeakReference<>(session);
        }
        return session;
    }


    /**
     * Launches the trimmed URL in a custom tab, using the shared session when there is one. A
     * missing browser activity shows a toast instead of throwing.
     */
    public void openUrl(Context context, String url) {
        try {
            CustomTabsSession session = getSession();
            CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder(session).build();

            launchCustomTab(customTabsIntent, context, Uri.parse(url.trim()));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "Sorry, we couldn't find any browser app", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    public void mayLaunchUrl(Context context, String url) {

        if(TextUtils.isEmpty(url)){
            return;
        }
        // Without a connected, warmed-up client the hint is dropped and binding is attempted, so
        // only later calls can prefetch.
        if(client != null && warmedUp){
            pendingUri = Uri.parse(url.trim());
            CustomTabsSession session = getSession();
            if (client != null && session != null) {
                session.mayLaunchUrl(pendingUri, null, likelyBundles);
            }
        }else {
            bindBrowserService(context);
        }

    }

    /**
     * Chooses a package and reuses it from BrowserPackageCache. While the cached name is null, the
     * package query runs again on every call. Binding is skipped when a client already exists or
     * no package was found.
     */
    public final void bindBrowserService(Context context) {
        String browserPackageName = BrowserPackageCache.customTabsPackageName;
        if (browserPackageName == null) {
            // Pick a browser that supports Custom Tabs: the default handler first, then the Chrome builds.
            PackageManager pm = context.getPackageManager();

            // A generic http VIEW intent lists the installed apps that can open web links.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.example.com"));
            ResolveInfo defaultViewHandlerInfo = pm.resolveActivity(intent, 0);
            String defaultViewHandlerPackageName = null;
            if (defaultViewHandlerInfo != null) {
                defaultViewHandlerPackageName = defaultViewHandlerInfo.activityInfo.packageName;
            }
            List<ResolveInfo> resolvedActivityList = pm.queryIntentActivities(intent, 0);
            List<String> packagesSupportingCustomTabs = new ArrayList<>();
            for (ResolveInfo info : resolvedActivityList) {
                Intent serviceIntent = new Intent();
                // Only apps that also expose the Custom Tabs service action become candidates.
                serviceIntent.setAction("android.support.customtabs.action.CustomTabsService");
                serviceIntent.setPackage(info.activityInfo.packageName);
                if (pm.resolveService(serviceIntent, 0) != null) {
                    packagesSupportingCustomTabs.add(info.activityInfo.packageName);
                }
            }
            // With no candidates the cache stays null; a single candidate is used as is; several
            // go through the preference order below.
            if (packagesSupportingCustomTabs.isEmpty()) {
                BrowserPackageCache.customTabsPackageName = null;
            } else if (packagesSupportingCustomTabs.size() == 1) {
                BrowserPackageCache.customTabsPackageName = packagesSupportingCustomTabs.get(0);
            } else {

                // Set when an activity with a specialized filter (data authority and path) handles the URL.
                boolean isAvd = false;

                // isAvd is set if any activity resolved for the generic URL declares both data
                // authorities and data paths. When it is set, the default handler is not chosen
                // even if it supports Custom Tabs.
                if (!TextUtils.isEmpty(defaultViewHandlerPackageName)) {
                    try {
                        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(
                                intent, PackageManager.GET_RESOLVED_FILTER);
                        if (list != null && list.size() != 0) {
                            for (ResolveInfo resolveInfo : list) {
                                IntentFilter filter = resolveInfo.filter;
                                if (filter != null && filter.countDataAuthorities() != 0 &&
                                        filter.countDataPaths() != 0  &&
                                        resolveInfo.activityInfo != null ) {
                                    isAvd = true;
                                    break;
                                }
                            }
                        }
                    } catch (RuntimeException ex) {
                    }
                }
                // With several candidates, the default handler wins first, then the four listed
                // packages in order. Example: candidates A and a listed package, with A as default
                // and isAvd false, pick A. If nothing matches, the cache stays null and nothing is
                // bound.
                if (!TextUtils.isEmpty(defaultViewHandlerPackageName) && !isAvd
                        && packagesSupportingCustomTabs.contains(defaultViewHandlerPackageName)) {
                    BrowserPackageCache.customTabsPackageName = defaultViewHandlerPackageName;
                } else if (packagesSupportingCustomTabs.contains("com.android.chrome")) {
                    BrowserPackageCache.customTabsPackageName = "com.android.chrome";
                } else if (packagesSupportingCustomTabs.contains("com.chrome.beta")) {
                    BrowserPackageCache.customTabsPackageName = "com.chrome.beta";
                } else if (packagesSupportingCustomTabs.contains("com.chrome.dev")) {
                    BrowserPackageCache.customTabsPackageName = "com.chrome.dev";
                } else if (packagesSupportingCustomTabs.contains("com.google.android.apps.chrome")) {
                    BrowserPackageCache.customTabsPackageName = "com.google.android.apps.chrome";
                }
            }
            browserPackageName = BrowserPackageCache.customTabsPackageName;
        }
        // packageName keeps this instance's choice, which may be null.
        packageName = browserPackageName;
        if (client == null && !TextUtils.isEmpty(browserPackageName)) {
            ServiceConnection connection = new ServiceConnection(this);
            // The ServiceConnection receives this manager as its listener.
            CustomTabsClient.bindCustomTabsService(context, packageName, connection);
        }
    }

    /**
     * Session callback that ignores every navigation event.
     */
    public static class NavigationCallback extends CustomTabsCallback {
        @Override
        public void onNavigationEvent(int navigationEvent, Bundle extras) {
        }

    }

    /**
     * @see CustomTabsIntent#launchUrl(Context, Uri)
     */
    public static void launchCustomTab(
            CustomTabsIntent customTabsIntent , Context context, Uri uri) {
        // Logs a fixed debug line before launching; a null uri returns without launching.
        Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/browser/customtabs/CustomTabsIntent;->launchUrl(Landroid/content/Context;Landroid/net/Uri;)V");
        if(uri == null){
            return;
        }
        customTabsIntent.launchUrl(context,uri);
    }

}
