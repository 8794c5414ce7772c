package core.app.base.web.client;

import android.content.Context;
import android.webkit.WebViewClient;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Web view client that remembers the first page of the view (origin host, url and its web
 * level) and the listeners that follow the page loads.
 */
public class BaseWebViewClient extends WebViewClient {
    public WeakReference<Context> contextRef;
    public Listener host;
    public final List<Listener> callbacks = new ArrayList<>();
    public String originHost;
    public long originWebLevel;
    public String originUrl;

    public BaseWebViewClient(Context context, Listener host) {
        this.contextRef = new WeakReference<>(context);
        this.host = host;
        if (host != null) {
            callbacks.add(host);
        }
    }

    public interface Listener {
        String getStartOriginUrl();

        long getStartWebLevel();
    }
}
