/*
 * Process-wide singleton that initialises the offerwall: it stores publisher, user, device and
 * channel, gathers a JSON description of the device, posts it to the init endpoint and keeps the
 * returned link used to open or embed the offerwall page. init looks up the advertising id on a
 * one-off background thread, then returns to the main thread to build the environment object and
 * send the request; InitResponseCallback later sets link and status and clears requestCall.
 * Outcomes reach the primary callback and then each entry in listeners through notifySuccess and
 * notifyError. buildIntent and OfferwallView need link to be set, and either re-runs init when it
 * is missing but publisher and userId are known.
 */
package app.offerwall2;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.xb.xb_offerwall.WebActivity;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.File;
import java.security.DigestException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.offerwall.WebPreloader;
import deviceinfo.AdvertisingIdHelper;
import deviceinfo.NetworkStateHelper;
import offerhttp.JsonPostClient;
import offerhttp.RequestBuilder;
import offerhttp.ResponseParser;
import offerlistener.OfferWallCallback;
import app.download.SessionTracker;

// 类OfferwallManager定义
public class OfferwallManager {
  /**
   * Created on the first getInstance call and reused afterwards; it holds the state the other
   * classes read.
   */
  public static OfferwallManager instance;

  /**
   * The primary observer; every init call replaces it, even when the arguments are then rejected.
   */
  public OfferWallCallback callback;

  public String channel = "";
  public String link;
  /**
   * 0 after a successful init; negative values mark the failure kind: -1 request or server error,
   * -3 advertising id lookup, -4 signature generation, -5 missing publisher or userId, -6 data
   * format.
   */
  public int status;
  public String publisher;

  public String userId;
  public String deviceId;

  public JsonObject envContext;
  public JsonObject innerContext;
  /**
   * Holds the request body built for init, not the server's reply.
   */
  public JsonObject initResponse;

  /**
   * Non-null while an init request is in flight; init sends no new request until
   * InitResponseCallback resets it.
   */
  public RequestCall requestCall;

  /**
   * Extra init observers, such as OfferwallView instances, notified after the primary callback.
   */
  public final List<OfferWallCallback> listeners = new LinkedList<>();

  // 静态方法notifySuccess定义
  public static void notifySuccess(OfferwallManager manager) {
    OfferWallCallback callback = manager.callback;
    if (callback != null) {
      try {
        callback.onInitSuccess();
      } // try ends

      catch (Exception ex) {
        // ignored
      }
    } // if ends

    // Iterating over an array copy lets a listener add or remove listeners during notification
    // without a ConcurrentModificationException; each exception is swallowed so one faulty
    // listener does not stop the rest.
    for (OfferWallCallback listener : (OfferWallCallback[]) ((List) manager.listeners).toArray(new OfferWallCallback[0])) {
      try {
        listener.onInitSuccess();
      } // try ends

      catch (Exception ex) {
        // ignored
      }

    } // for ends

  } // function ends

  // 方法getInstance定义
  public static OfferwallManager getInstance() {
    if (instance == null) {
      instance = new OfferwallManager();
    } // if ends

    return instance;
  } // function ends

  // 方法buildIntent定义
  public Intent buildIntent(Context context, Map<String, String> extraParams) {
    if (context == null) {
      return null;
    }

    // Without a link no intent can be built; if publisher and userId are remembered, init is
    // restarted with them, and the caller still gets null and has to try again after success.
    if (TextUtils.isEmpty(this.link)) {
      if (!TextUtils.isEmpty(this.publisher) && !TextUtils.isEmpty(this.userId)) {
        init(context, publisher, userId, deviceId, channel, callback);
      } // if ends

      return null;
    } // if ends

    StringBuilder builder = new StringBuilder(this.link);
    if (extraParams != null) {
      // The query is started only when the link has none, so the first key follows "?" directly
      // and later keys are joined with "&". Example: link "/w" with params a=1 and b=2 gives
      // "/w?a=1&b=2", while "/w?x=1" becomes "/w?x=1&a=1&b=2".
      if (!this.link.contains("?")) {
        builder.append("?");
      } // if ends

      Iterator<String> iterator;
      for (iterator = extraParams.keySet().iterator(); iterator.hasNext(); ) {
        String key = (String)iterator.next();
        if (builder.toString().endsWith("?") || builder.toString().endsWith("&")) {
          builder.append(key);
          builder.append("=");
          builder.append(extraParams.get(key));
        } // if ends

        else {
          builder.append("&");
          builder.append(key);
          builder.append("=");
          builder.append(extraParams.get(key));
        } // else ends
      } // for ends
    } // if ends

    String url;
    url = builder.toString();

    Intent result = WebActivity.createIntent(context, url);
    result.setFlags(268435456);

    return result;
  } // function ends

  // 方法hasLink定义
  public boolean hasLink() {
    return !TextUtils.isEmpty(this.link);
  } // function ends

  // 方法init定义
  public void init(Context context, String publisher, String userId, String deviceId, String channel, OfferWallCallback callback) {
    // WebPreloader is initialised on the main thread with the application context before the
    // arguments are checked, so this happens on every call.
    final Handler handler = new Handler(Looper.getMainLooper());
    handler.post(new Runnable() {
      @Override
      public void run() {
        WebPreloader.INSTANCE.init((Application) context.getApplicationContext());
      }
    });

    this.callback = callback;
    // Only publisher and userId must be non-empty; deviceId and channel may be empty or null.
    if (!TextUtils.isEmpty(publisher) && !TextUtils.isEmpty(userId)) {
      this.publisher = publisher;
      this.userId = userId;
      this.deviceId = deviceId;
      this.channel = channel;

      // The advertising id lookup runs off the main thread; everything after it is posted back to
      // the main thread through the handler.
      ExecutorService service = Executors.newSingleThreadExecutor();
      service.execute(new Runnable() {
        @Override
        public void run() {
          final Handler handler = new Handler(Looper.getMainLooper());

          try {
            String advertisingId = AdvertisingIdHelper.getAdvertisingId(context.getApplicationContext());

            // collect the device environment on the main thread, then request the offerwall link
            handler.post(new Runnable() {
              @Override
              public void run() {
                String gaid = advertisingId;

                final JsonObject _envContext = new JsonObject();
                _envContext.addProperty("advertiseId", gaid);

                String androidId;
                androidId = Settings.System.getString(context.getApplicationContext().getContentResolver(), "android_id");
                _envContext.addProperty("androidId", androidId);

                String bssid;
                try {
                  // A missing Wi-Fi service, missing connection info or a SecurityException leaves
                  // bssid as an empty string.
                  WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService("wifi");
                  if (wifiManager != null) {
                    WifiInfo connectionInfo = wifiManager.getConnectionInfo();
                    if (connectionInfo != null) {
                      bssid = connectionInfo.getBSSID();
                    } // if ends
                    else {
                      bssid = "";
                    }
                  } // if ends
                  else {
                    bssid = "";
                  }
                } // try ends

                catch (SecurityException ex) {
                  bssid = "";
                  ex.getMessage();
                }
                _envContext.addProperty("bssid", bssid);

                String country;
                // TextUtils.isEmpty(null) is true, so country always comes from the SIM country
                // ISO, or is "" when there is no telephony service.
                if (!TextUtils.isEmpty(null)) {
                  country = null;
                } // if ends

                else {
                  TelephonyManager manager = (TelephonyManager) context.getSystemService("phone");
                  if (manager == null) {
                    country = "";
                  } // if ends

                  else {
                    country = manager.getSimCountryIso();
                  }

                } // else ends

                _envContext.addProperty("client", "android");
                _envContext.addProperty("country", country);
                _envContext.addProperty("deviceModel", Build.MODEL);
                _envContext.addProperty("deviceOs", "android_" + Build.VERSION.RELEASE);

                String did;
                // A null deviceId is sent as an empty string.
                if (OfferwallManager.this.deviceId == null) {
                  did = "";
                } // if ends

                else {
                  did = OfferwallManager.this.deviceId;
                }

                _envContext.addProperty("did", did);

                int emulator;
                // emulator is 0 on API 31 and later without any check; below that it is 1 when a
                // Bluetooth adapter with a non-empty name exists, and 2 otherwise.
                if (Build.VERSION.SDK_INT >= 31) {
                  emulator = 0;
                } // if ends

                else {
                  BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                  if (adapter != null){
                    if (TextUtils.isEmpty(adapter.getName())) {
                      emulator = 2;
                    } // if ends
                    else {
                      emulator = 1;
                    }
                  } else {
                    emulator = 2;
                  }
                } // else ends

                _envContext.addProperty("emulator", emulator);

                String imei;
                imei = "";
                _envContext.addProperty("imei", imei);

                // Location is read only on API 23 and later and only when both fine and coarse
                // location permission are granted; in every other case latitude and longitude are
                // sent as -1.
                if (Build.VERSION.SDK_INT >= 23) {
                  ArrayList<String> permissionList = new ArrayList<>();
                  if (ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_FINE_LOCATION")
                    != PackageManager.PERMISSION_GRANTED) {
                    permissionList.add("android.permission.ACCESS_FINE_LOCATION");
                  }
                  if (ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_COARSE_LOCATION")
                    != PackageManager.PERMISSION_GRANTED) {
                    permissionList.add("android.permission.ACCESS_COARSE_LOCATION");
                  }

                  Location location;
                  if (permissionList.size() == 0) {
                    LocationManager manager = (LocationManager)context.getApplicationContext().getSystemService("location");
                    List<String> providers = manager.getProviders(true);
                    location = null;
                    // keep the most accurate last known location
                    for (String provider : providers) {
                      Location tmpLocation = manager.getLastKnownLocation(provider);
                      // Skips null fixes and keeps the one with the smallest accuracy radius; for
                      // example, fixes of 30 m and 10 m leave the 10 m one.
                      if ((tmpLocation == null) || !(location == null || tmpLocation.getAccuracy() < location.getAccuracy())) {
                        continue;
                      } // if ends
                      location = tmpLocation;
                    } // for ends

                  } // if ends

                  else {
                    location = null;
                  }

                  if (location != null) {
                    _envContext.addProperty("latitude", location.getLatitude());
                    _envContext.addProperty("longitude", location.getLongitude());
                  } // if ends

                  else {
                    _envContext.addProperty("latitude", -1);
                    _envContext.addProperty("longitude", -1);
                  }

                } // if ends

                else {
                  _envContext.addProperty("latitude", -1);
                  _envContext.addProperty("longitude", -1);
                } // else ends

                _envContext.addProperty("mac", "");

                int network;
                // Network types 2 and 0 are passed through, and any other type is sent as 1; for
                // example, type 5 becomes 1.
                if (NetworkStateHelper.getNetworkType(context) == 2) {
                  network = NetworkStateHelper.getNetworkType(context);
                } // if ends

                else if (NetworkStateHelper.getNetworkType(context) == 0) {
                  network = NetworkStateHelper.getNetworkType(context);
                } // if ends

                else {
                  network = 1;
                }

                _envContext.addProperty("network", network);

                // network is reused for the rooted flag: 2 when an executable su binary exists in
                // either system path, otherwise 1.
                if (new File("/system/bin/su").exists() && NetworkStateHelper.isExecutable("/system/bin/su")) {
                  network = 2;
                } // if ends

                else if (new File("/system/xbin/su").exists() && NetworkStateHelper.isExecutable("/system/xbin/su")) {
                  network = 2;
                } // if ends

                else {
                  network = 1;
                }

                _envContext.addProperty("rooted", network);
                _envContext.addProperty("systemLanguage", Locale.getDefault().getLanguage());

                PackageInfo packageInfo = null;
                try {
                  packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 16384);
                } // try ends

                catch (Exception e) {
                  e.printStackTrace();
                }

                _envContext.addProperty("version", packageInfo.versionName);

                // Stored only after every property is set, because the request below reads it.
                envContext = _envContext;

                // build innerContext
                if (requestCall == null) {
                  // Runs only when no init request is pending; the inner context goes out with
                  // empty flavor, token and id.
                  innerContext = new JsonObject();
                  innerContext.addProperty("flavor", "");
                  innerContext.addProperty("loginToken", "");
                  innerContext.addProperty("uniqueId", "");

                  String path = "https://offer.service.example/api/ggw_offer/v1/init";
                  // A non-empty channel is appended to the fixed scheme and prefix to form a
                  // different host, replacing the default endpoint.
                  if (!TextUtils.isEmpty(OfferwallManager.this.channel)) {
                    StringBuilder builder = new StringBuilder("https://offer");
                    builder.append(OfferwallManager.this.channel);
                    builder.append("/api/ggw_offer/v1/init");
                    path = builder.toString();
                  } // if ends

                  RequestBuilder builder = new RequestBuilder(path);
                  builder.params.put("envContext", envContext);
                  builder.params.put("innerContext", innerContext);
                  builder.params.put("publisher", OfferwallManager.this.publisher);
                  builder.params.put("userId", OfferwallManager.this.userId);
                  JsonObject requestData = builder.build();
                  initResponse = requestData;

                  try {
                    requestCall = JsonPostClient.post(builder.url, requestData.toString(), new ResponseParser<>(String.class), new InitResponseCallback(OfferwallManager.this));
                  }
                  catch(DigestException ex) {
                    // These failures happen before anything is sent, so requestCall stays null and
                    // a later init can try again.
                    status = -4;
                    notifyError(-4, "Generate signature file exception");
                    ex.printStackTrace();
                  }
                  catch(JsonSyntaxException ex) {
                    status = -6;
                    notifyError(-6, "data format exception");
                    ex.printStackTrace();
                  }
                } // if ends
              }
            });

          } // try ends
          catch(Exception ex) {
            // Catches exceptions from the advertising id lookup and the post on the background
            // thread, not from the posted task, which runs later on the main thread; only the
            // primary callback hears of this, listeners do not.
            status = -3;
            OfferWallCallback listener = OfferwallManager.this.callback;
            if(listener != null){
              listener.onInitFailed(-3, "get ad id exception, init failed");
            } // if ends
            ex.printStackTrace();
          }
        }
      });
      // shutdown lets the submitted task finish but accepts no more, so the thread ends once the
      // task is done.
      service.shutdown();
      // One SessionTracker is created per process, from the first context that passes the argument
      // check.
      if (SessionTracker.instance == null) {
        SessionTracker.instance = new SessionTracker(context);
      } // if ends

    } // if ends

    else {
      // This failure goes only to the primary callback; listeners are not notified.
      status = -5;
      OfferWallCallback listener = this.callback;
      if (listener != null) {
        listener.onInitFailed(-5, "publisher or userId is empty");
      }

    } // else ends

  } // function ends

  // 方法notifyError定义
  public final void notifyError(int errorCode, String message) {
    // Same order as notifySuccess: the primary callback first, then a snapshot of listeners, with
    // each exception swallowed.
    OfferWallCallback callback = this.callback;
    if (callback != null) {
      try {
        callback.onInitFailed(errorCode, message);
      } // try ends

      catch (Exception ex) {
        // ignored
      }
    } // if ends

    for (OfferWallCallback listener : (OfferWallCallback[]) ((List) this.listeners).toArray(new OfferWallCallback[0])) {
      try {
        listener.onInitFailed(errorCode, message);
      } // try ends

      catch (Exception ex) {
        // ignored
      }

    } // for ends

  } // function ends
}
