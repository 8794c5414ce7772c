/*
 * Builds a snapshot of device, network and last-known location data as a Lombok data bean, with
 * Gson annotations on the cell network type. The field initializers call the three builders when
 * an instance is constructed, so each new DeviceInfo captures values at that moment, while
 * locationEnabled is not set here and starts false. getDeviceInfo reads build constants, session
 * values and a stored push token. getNetworkInfo queries the Wi-Fi service and the network
 * interfaces, and getLocationInfo maps the last fix to x and y.
 */
package com.talriria.app.net.bean;

import android.content.Context;
import android.location.Location;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.talriria.app.MyApplication;
import com.google.gson.annotations.SerializedName;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

import app.util.AppSession;
import app.util.AppUtils;

import app.prefs.Preferences;

import lombok.Data;

/**
 *  用户设备信息
 */
@Data
public class DeviceInfo {
    private Device deviceInfo = getDeviceInfo();
    private NetworkInfo networkInfo = getNetworkInfo();
    /**
     * Unlike the other two builders, getLocationInfo is an instance method, which an initializer
     * can call because it reads no fields of this object.
     */
    private DeviceLocation location = getLocationInfo();
    private boolean locationEnabled;

    @Data
    public static class Device {
        private String manufacturer;
        private String deviceModel;
        private String androidId;
        private String macAddr;
        private String installer;
        private boolean isRooted;
        private boolean isEmulator;
        private String fcmToken; // fcm推送token
        private String xiaomiToken;   // 小米推送token

    }

    @Data
    public static class NetworkInfo {
        private String bssid;
        private String localAddrs;
        private String operatorName;
        private String operatorId;
    }


    @Data
    public static class DeviceLocation {
        private double x;
        private double y;
    }

    @Data
    public static class LBSLocation {
        private BaseStation baseStation[];
        private WifiPoint wifiPoint[];
    }

    @Data
    public static class BaseStation {
        private String mcc;
        private String mnc;
        private int lac;
        private int cellId;
        private int dbm;
        private NetworkType type;

        /**
         * Through SerializedName, Gson writes and reads these constants by the lowercase names, so
         * WCDMA appears as "umts" rather than its constant name.
         */
        public enum NetworkType {
            @SerializedName("gsm") GSM, @SerializedName("cdma") CDMA, @SerializedName("umts") WCDMA,
            @SerializedName("lte") LTE;
        }
    }

    @Data
    public static class WifiPoint {
        private int rssi;
        private String bssid;
    }

    /**
     * Static, so callers can build a Device without creating a whole DeviceInfo; the Xiaomi token
     * is read from preferences, while the other values come from Build and AppSession.
     */
    public static Device getDeviceInfo() {
        Device info = new Device();
        info.setManufacturer(Build.MANUFACTURER);
        info.setDeviceModel(Build.MODEL);
        info.setAndroidId(AppSession.extra2);
        info.setMacAddr(AppSession.extra3);  // extra3 is mac addr
        info.setInstaller(AppSession.extra1);  // extra1 is installer
        String deviceInfo = AppSession.extra1;
        info.setRooted(false);
        info.setEmulator(false);
        info.setFcmToken(AppSession.getFcmToken());
        info.setXiaomiToken(Preferences.getString("key.xiaomi.push.token", ""));
        return info;
    }

    /**
     * With no last-known location, x and y keep their default 0.0, so a missing fix and a real fix
     * at 0,0 look the same in this bean.
     */
    private DeviceLocation getLocationInfo() {
        DeviceLocation deviceLocation = new DeviceLocation();
        Location location = AppUtils.getLastLocation();
        if (location != null) {
            // x holds longitude and y holds latitude, so readers must not treat x as latitude.
            deviceLocation.setX(location.getLongitude());
            deviceLocation.setY(location.getLatitude());
        }
        return deviceLocation;
    }

    /**
     * Each step falls back to an empty string instead of failing: a missing application instance,
     * Wi-Fi service or connection info leaves bssid empty, and a SecurityException is caught so
     * the address lookup below still runs.
     */
    public static NetworkInfo getNetworkInfo() {
        String bssid = "";
        NetworkInfo info = new NetworkInfo();
        try {
            WifiInfo winfo = null;
            if (MyApplication.getInstance() != null) {
                WifiManager wifiMan = (WifiManager) MyApplication.getInstance()
                        .getSystemService(Context.WIFI_SERVICE);
                if (wifiMan != null) {
                    winfo = wifiMan.getConnectionInfo();
                    if (winfo != null) {
                        bssid = winfo.getBSSID();
                    }
                }
            }
        } catch (SecurityException e) {
            e.getMessage();
            e.fillInStackTrace();
        }

        info.setBssid(bssid);

        String ipv4 = "";
        try {
            // The labelled break leaves both loops at the first address that is IPv4 and not
            // loopback, so IPv6 and loopback addresses are skipped and only one address is stored,
            // chosen by interface order.
            outer:
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
                        enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (inetAddress instanceof Inet4Address && !inetAddress.isLoopbackAddress()) {
                        ipv4 = inetAddress.getHostAddress();
                        break outer;
                    }
                }
            }
        } catch (SocketException ex) {
            // On a SocketException ipv4 stays empty and the exception is only printed.
            ex.printStackTrace();
        }
        info.setLocalAddrs(ipv4);
        // Operator name and id are copied from session values rather than queried from telephony
        // here.
        info.setOperatorName(AppSession.extra10);
        info.setOperatorId(AppSession.extra9);
        return info;
    }

}
