/*
 * Opens web links in a Custom Tab of a browser that offers the Custom Tabs service, through one
 * shared launcher that binds to that service, warms the browser up and hands out a session.
 * Construction calls bindService, which picks a browser package, stores it in
 * BrowserPrefs.browserPackage and binds with a WeakCustomTabsConnection that reports back through
 * onConnected and onDisconnected. onConnected stores the client and sets warmedUp from warmup, and
 * prefetch hints a URL only once both are set, otherwise it retries the bind. launchUrl builds its
 * intent on whatever session getSession returns, which is null while no client is connected.
 */
package ad.core;

import android.app.Activity;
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
import androidx.browser.customtabs.CustomTabsService;
import androidx.browser.customtabs.CustomTabsServiceConnection;
import androidx.browser.customtabs.CustomTabsSession;

import com.safedk.android.utils.Logger;

import ad.browser.BrowserPrefs;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class CustomTabsLauncher implements ServiceConnectionCallback {
    /**
     * Callback passed to newSession; it ignores every navigation event, so it only gives the
     * session a callback object.
     */
    static public class NavigationCallback extends CustomTabsCallback {
        @Override
        public void onNavigationEvent(int navigationEvent, Bundle extras) {
        }
    }

    /**
     * Set by onConnected and cleared by onDisconnected; while it is null, getSession returns null
     * and prefetch rebinds instead of hinting.
     */
    public CustomTabsClient client;
    public CustomTabsSession session;
    public CustomTabsServiceConnection connection;
    /**
     * Result of the warmup call made in onConnected; prefetch offers a URL to the browser only
     * while this is true.
     */
    public boolean warmedUp;
    /**
     * Last URL passed to prefetch while connected and warmed up, trimmed and parsed.
     */
    public Uri url;
    /**
     * Copied from BrowserPrefs.browserPackage on each bindService call; when it is null or empty
     * no bind is attempted.
     */
    public String targetPackage;

    public static CustomTabsLauncher instance;
    /**
     * Creates the shared launcher on the first call, and that construction binds with the context
     * given then; later calls ignore their context.
     */
    public static CustomTabsLauncher getInstance(Context context) {
        if(instance == null) {
            if(instance == null) {
                instance = new CustomTabsLauncher(context);
            }
        }
        return instance;
    }

    public void prefetch(Context context, String url) {
        if (TextUtils.isEmpty(url))
            return;

        // Before the connection arrives this branch is skipped, so an early prefetch hints nothing
        // and only asks for the bind again.
        if(client != null && warmedUp) {
            this.url = Uri.parse(url.trim());
            CustomTabsSession session = getSession();
            if (client != null && session != null)
                session.mayLaunchUrl(this.url, null, null);
        } else {
            bindService(context);
        }
    }

    /**
     * Creates the session lazily from the connected client and reuses it after that; when the
     * client is gone the cached session is dropped, so the next connection gets a new one.
     */
    public final CustomTabsSession getSession() {
        if (client == null) {
            session = null;
        } else if (session == null) {
            session = client.newSession(new NavigationCallback());
            new WeakReference<CustomTabsSession>(session);
        }
        return session;
    }

    public final void bindService(Context context){
        // The browser is chosen only while the shared preference is null, so one choice serves
        // every later call; if no package supports Custom Tabs it stays null and the search runs
        // again next time.
        if ( BrowserPrefs.browserPackage == null ){
            PackageManager pm = context.getPackageManager();
            String defaultBrowser = null;
            // A generic web intent, used both to find the default browser and to list every app
            // that can view web links.
            Intent browserIntent = new Intent( Intent.ACTION_VIEW, Uri.parse( "http://www.example.com" ) );
            ResolveInfo info = pm.resolveActivity( browserIntent, 0 );
            if ( info != null )
                defaultBrowser = info.activityInfo.packageName;
            List<ResolveInfo> results = pm.queryIntentActivities( browserIntent, 0 );
            ArrayList<String> packagesSupportingCustomTabs = new ArrayList<> ();
            // Keeps only handlers whose package also answers the Custom Tabs connection service
            // action.
            for (ResolveInfo resolveInfo: results) {
                Intent serviceIntent = new Intent();
                serviceIntent.setAction(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION);
                serviceIntent.setPackage(resolveInfo.activityInfo.packageName);
                if (pm.resolveService( serviceIntent, 0 ) != null)
                    packagesSupportingCustomTabs.add(resolveInfo.activityInfo.packageName);
            }
            // No supporting package leaves the preference null, and exactly one is taken as it is;
            // the choice below runs only with two or more.
            if ( packagesSupportingCustomTabs.isEmpty() ) {
                BrowserPrefs.browserPackage = null;
            } else if ( packagesSupportingCustomTabs.size() == 1 ) {
                BrowserPrefs.browserPackage = packagesSupportingCustomTabs.get( 0 );
            } else {
                final String PACKAGE_NAME_CHROME = "com.android.chrome";
                final String PACKAGE_NAME_CHROME_BETA = "com.chrome.beta";
                final String PACKAGE_NAME_CHROME_DEV = "com.chrome.dev";
                final String PACKAGE_NAME_GOOGLE_CHROME = "com.google.android.apps.chrome";

                boolean hasWebDataAuth = false;
                if ( !TextUtils.isEmpty( defaultBrowser ) ) {
                    try {
                        PackageManager packageManager = context.getPackageManager();

                        // Looks for a web handler whose resolved filter declares at least one data
                        // authority and one data path; any RuntimeException from the lookup leaves
                        // the flag false.
                        List<ResolveInfo> handlers = packageManager.queryIntentActivities(browserIntent, PackageManager.GET_RESOLVED_FILTER);
                        if (handlers != null && handlers.size() != 0) {
                            for (ResolveInfo resolveInfo : handlers) {
                                IntentFilter filter = resolveInfo.filter;
                                if (filter == null) continue;
                                if (0 == filter.countDataAuthorities() || 0 == filter.countDataPaths()) continue;
                                if (resolveInfo.activityInfo == null) continue;
                                hasWebDataAuth = true;
                                break;
                            }
                        }
                    } catch (RuntimeException e){}
                }

                // The default browser wins only when it supports Custom Tabs and no such specific
                // handler was found; otherwise the first of the four hard-coded names present in
                // the list is used, and if none is present the preference stays null.
                if( !TextUtils.isEmpty( defaultBrowser ) && !hasWebDataAuth && packagesSupportingCustomTabs.contains(defaultBrowser))
                    BrowserPrefs.browserPackage = defaultBrowser;
                else if (packagesSupportingCustomTabs.contains(PACKAGE_NAME_CHROME))
                    BrowserPrefs.browserPackage = PACKAGE_NAME_CHROME;
                else if (packagesSupportingCustomTabs.contains(PACKAGE_NAME_CHROME_BETA))
                    BrowserPrefs.browserPackage = PACKAGE_NAME_CHROME_BETA;
                else if (packagesSupportingCustomTabs.contains(PACKAGE_NAME_CHROME_DEV))
                    BrowserPrefs.browserPackage = PACKAGE_NAME_CHROME_DEV;
                else if (packagesSupportingCustomTabs.contains(PACKAGE_NAME_GOOGLE_CHROME))
                    BrowserPrefs.browserPackage = PACKAGE_NAME_GOOGLE_CHROME;
            }
        }

        targetPackage = BrowserPrefs.browserPackage;

        // Binds only while no client and no pending connection exist. The application context is
        // used so the binding does not depend on the calling activity; a failed bind clears the
        // connection and a later call can retry.
        if(client == null && connection == null && !TextUtils.isEmpty(targetPackage)) {
            connection = new WeakCustomTabsConnection(this);
            if (!CustomTabsClient.bindCustomTabsService(context.getApplicationContext(), targetPackage, connection))
                connection = null;
        }
    }

    /**
     * Binding starts at once, so a connection may already be pending when getInstance returns.
     */
    public CustomTabsLauncher(Context context) {
        bindService(context);
    }

    // Logs the call before handing the uri to the custom tab
    public static void launchCustomTabsIntent(CustomTabsIntent customTabsIntent, Context context, Uri uri) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/browser/customtabs/CustomTabsIntent;->launchUrl(Landroid/content/Context;Landroid/net/Uri;)V");
        // A null uri is dropped after logging, so nothing is launched.
        if (uri == null) {
            return;
        }
        customTabsIntent.launchUrl(context, uri);
    }

    @Override
    public void onDisconnected() {
        // Clearing the client makes getSession drop the session. The binding stays, and the
        // service connects it again when it restarts.
        client = null;
    }

    @Override
    public void onConnected(CustomTabsClient client) {
        // Warmup is requested with flags 0; its result alone decides whether prefetch may hint
        // URLs.
        this.client = client;
        if (this.client != null)
            warmedUp = this.client.warmup(0);
    }

    public void launchUrl(Context context, String url) {
        try {
            // With no connected client the session is null and the tab opens without the warmed
            // session.
            CustomTabsSession session = getSession();
            CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder(session).build();
            // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK.
            if (!(context instanceof Activity)) {
                customTabsIntent.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            launchCustomTabsIntent(customTabsIntent, context, Uri.parse(url.trim()));
        } catch (ActivityNotFoundException e) {
            // When no app can handle the intent, a short toast is shown instead of the tab.
            Toast.makeText(context, "Sorry, we couldn't find any browser app", Toast.LENGTH_SHORT).show();
        }
    }
}
