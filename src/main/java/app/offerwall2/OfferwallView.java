/*
 * Shows the offerwall page inside a FrameLayout. The constructor posts work to the main thread: if
 * the manager already has a link, the page loads at once; otherwise the view registers its
 * callback as a manager listener and restarts init with the stored publisher and user, so the page
 * loads when init succeeds. loadWebView builds the URL from the link and the extra parameters and
 * adds the page view at most once.
 */
package app.offerwall2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.FrameLayout;

import java.util.Map;

import offerlistener.OfferWallCallback;

public class OfferwallView extends FrameLayout {
  public final Map<String, String> extraParams;
  public AppContext webView;

  public final FragmentHost host;
  /**
   * Registered as a manager listener; failures are ignored, so the view stays empty.
   */
  public final OfferWallCallback callback = new OfferWallCallback() {
    @Override
    public void onInitSuccess() {
      loadWebView(OfferwallView.this);
    }

    @Override
    public void onInitFailed(int errorCode, String message) {
    }
  };

  public OfferwallView(FragmentHost host, Map<String, String> params) {
    super(host.getContext());
    this.host = host;
    this.extraParams = params;

    final Handler handler = new Handler(Looper.getMainLooper());
    handler.post(new Runnable() {
      @Override
      public void run() {
        OfferwallManager manager = OfferwallManager.getInstance();
        Context context;
        if (manager.hasLink()) {
          loadWebView(OfferwallView.this);
        } // if ends

        else {
          manager = OfferwallManager.getInstance();
          OfferWallCallback listener = OfferwallView.this.callback;
          // Keeps this callback from being told twice, once as the primary callback and once as a
          // listener.
          if (listener == manager.callback) {
            manager.callback = null;
          } // if ends

          manager.listeners.add(listener);

          // Covers a link that arrived between the first check and the registration.
          if (manager.hasLink()) {
            listener.onInitSuccess();
          } // if ends

          manager = OfferwallManager.getInstance();
          context = OfferwallView.this.host.getContext();
          if (!manager.hasLink() && !TextUtils.isEmpty(manager.publisher)
            && !TextUtils.isEmpty(manager.userId)) {
            if (TextUtils.isEmpty(manager.channel)) {
              // Passing the current manager.callback keeps it in place, since init overwrites that
              // field.
              manager.init(context, manager.publisher, manager.userId, manager.deviceId, manager.channel, manager.callback);
            } // if ends
            else {
              manager.init(context, manager.publisher, manager.userId, manager.deviceId, manager.channel, manager.callback);
            }

          } // if ends

        } // else ends

      }
    });

  } // constructor ends

  // 方法loadWebView定义
  public static void loadWebView(OfferwallView view) {
    String url;
    // Stops a repeated success notice from adding a second page view.
    if (view.webView != null) {
      return;
    }

    OfferwallManager manager = OfferwallManager.getInstance();
    Map<String, String> params = view.extraParams;
    if (TextUtils.isEmpty(manager.link)) {
      url = null;
    } // if ends

    else {
      StringBuilder builder = new StringBuilder(manager.link);
      if (params != null) {
        if (!manager.link.contains("?")) {
          builder.append("?");
        } // if ends

        for (String key : params.keySet()) {
          // Example: link "/p" with params a=1 and b=2 gives "/p?a=1&b=2"; a link that already
          // holds "?x=1" gets "&a=1" next.
          if (builder.toString().endsWith("?") || builder.toString().endsWith("&")) {
            builder.append(key);
            builder.append("=");
            builder.append(params.get(key));
          } // if ends

          else {
            builder.append("&");
            builder.append(key);
            builder.append("=");
            builder.append(params.get(key));
          } // else ends


        } // for ends

      } // if ends

      url = builder.toString();
    } // else ends

    // No page is added without a link, or once the host fragment reports no context.
    if (TextUtils.isEmpty(url) || view.host.getContext() == null) {
      return;
    }

    view.webView = new AppContext(view.host, url);
    // -1 is MATCH_PARENT on both sides, so the page fills the view.
    view.addView(view.webView, new LayoutParams(-1, -1));

  } // function ends
}
