/*
 * Looks for the device's Wi-Fi MAC address in several sources and returns the first non-empty
 * result, or an empty string. First it reads the wlan0 address file through a shell. Next it scans
 * network interfaces for the one named by the wifi.interface system property, then reads WifiInfo
 * through reflection on WifiManager's service. Last it uses the public
 * WifiManager.getConnectionInfo. When Wi-Fi is off, two of these steps may switch it on and
 * straight back off before reading again.
 */
package device.identity;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class MacAddressLookup {
    public static String readMacAddress(Context context) {
        // try commandline
        String marshmallowMac = getMacAddrByCmd("cat /sys/class/net/wlan0/address", null);
        // The shell output is returned as the file holds it, with its lines joined; the null
        // default means a failure or empty output falls through to the next source.
        if (!TextUtils.isEmpty(marshmallowMac)) {
            return marshmallowMac;
        }

        // try hardware address
        Enumeration<NetworkInterface> interfaces = null;
        try {
            interfaces = NetworkInterface.getNetworkInterfaces();
        } catch (SocketException e) {
            e.printStackTrace();
        }
        String macAddress = "";
        if (interfaces != null) {
            boolean finished = false;
            while (interfaces.hasMoreElements() && !finished) {
                NetworkInterface networkInterface = interfaces.nextElement();
                // getHardwareAddress returns null when an interface has no hardware address, so
                // the match below tests for both null and empty.
                byte[] mac = new byte[0];
                try {
                    mac = networkInterface.getHardwareAddress();
                } catch (SocketException e) {
                    e.printStackTrace();
                }

                String intfName = networkInterface.getDisplayName();
                String wifiName = null;
                // The property is read through reflection on the hidden SystemProperties class,
                // once for each interface. Any failure leaves wifiName null, so no interface
                // matches.
                try {
                    Class<?> spClz = context.getClassLoader().loadClass("android.os.SystemProperties");
                    Method method = spClz.getDeclaredMethod("native_get", String.class);
                    method.setAccessible(true);
                    Object value = method.invoke(spClz, "wifi.interface");
                    wifiName = (String) value;
                } catch (Exception e) {
                    //ignore
                }
                if (intfName.equals(wifiName) && mac != null && mac.length != 0) {
                    StringBuilder buf = new StringBuilder();
                    // Each byte becomes two upper-case hex digits and a colon, and the last colon
                    // is dropped. A negative byte prints as its unsigned value, so (byte) -1 gives
                    // FF.
                    for (byte b : mac) {
                        buf.append(String.format("%02X:", b));
                    }
                    if (buf.length() > 0) {
                        buf.deleteCharAt(buf.length() - 1);
                    }
                    String temp = buf.toString();
                    macAddress = temp;
                    // Stops the scan at the first matching interface.
                    finished = true;
                }
            }
        }
        if (!TextUtils.isEmpty(macAddress)) {
            return macAddress;
        }

        // try reflect WifiInfo
        String wifiInfoMac = null;
        try {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            // Reads WifiManager's private mService field and calls getConnectionInfo on it
            // directly. Any exception in this block is swallowed and leaves wifiInfoMac as it was,
            // null if the field read failed.
            Field field = wifiManager.getClass().getDeclaredField("mService");
            field.setAccessible(true);
            Object service = field.get(wifiManager);
            Method method = service.getClass().getDeclaredMethod("getConnectionInfo");
            method.setAccessible(true);
            Object wifiInfo = method.invoke(service);

            // try force to open wifi and connect
            if (wifiInfo == null && !wifiManager.isWifiEnabled()) {
                // Switching happens only when Wi-Fi was off and no info came back; the second call
                // leaves it off again.
                wifiManager.setWifiEnabled(true);
                wifiManager.setWifiEnabled(false);
                // and get it again
                wifiInfo = method.invoke(service);
            }

            if (wifiInfo != null) {
                WifiInfo wInfo = (WifiInfo) wifiInfo;
                try {
                    field = wInfo.getClass().getDeclaredField("mMacAddress");
                    field.setAccessible(true);
                    wifiInfoMac = (String) field.get(wInfo);
                } catch (Exception e1) {
                    // fall back to the public getter below
                }
                // If the field is not obtained, try the public getter
                if (TextUtils.isEmpty(wifiInfoMac)) {
                    wifiInfoMac = wInfo.getMacAddress();
                }
            }
        } catch (Exception e) {}

        // try to open wifi and connect
        if (TextUtils.isEmpty(wifiInfoMac)
                || "01:01:01:01:01:01".endsWith(wifiInfoMac)) {
            // Runs when nothing was found yet, or when the found value is a suffix of
            // "01:01:01:01:01:01".
            try {
                WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                // Each lookup checks for a null manager or info, so a missing service gives null
                // rather than an exception.
                WifiInfo wifiInfo = wm == null ? null : wm.getConnectionInfo();
                String mac = wifiInfo == null ? null : wifiInfo.getMacAddress();
                wifiInfoMac = mac;
                if (TextUtils.isEmpty(wifiInfoMac)) {
                    try {
                        if (wm != null && !wm.isWifiEnabled()) {
                            wm.setWifiEnabled(true);
                            wm.setWifiEnabled(false);
                        }
                        wifiInfo = wm == null ? null : wm.getConnectionInfo();
                        mac = wifiInfo == null ? null : wifiInfo.getMacAddress();
                        wifiInfoMac = mac;
                    } catch (Exception e) {
                        // keep the value read before
                    }
                }
            } catch (Exception e) {
                // An exception here discards whatever was read so far.
                wifiInfoMac = null;
            }

            if (!TextUtils.isEmpty(wifiInfoMac)) {
                if ("01:01:01:01:01:01".endsWith(wifiInfoMac)) {
                }
            }
        }

        if (!TextUtils.isEmpty(wifiInfoMac)) {
            return wifiInfoMac;
        }
        // Empty string, never null, when every source fails.
        return "";
    }

    /**
     * Runs the command in a shell and returns its standard output,
     * or defaultValue if the output is empty.
     */
    private static String getMacAddrByCmd(String command, String defaultValue) {
        Process process = null;
        DataOutputStream os = null;
        StringBuilder result = null;
        BufferedReader successStream = null;
        BufferedReader errorStream = null;
        try {
            // Starts sh and feeds it the command followed by exit, so waitFor returns once the
            // command has run.
            process = Runtime.getRuntime().exec("sh");

            os = new DataOutputStream(process.getOutputStream());
            os.write(command.getBytes());
            os.writeBytes("\n");
            os.flush();
            os.writeBytes("exit\n");
            os.flush();
            process.waitFor();

            result = new StringBuilder();
            // 获取返回结果
            successStream = new BufferedReader(
                    new InputStreamReader(process.getInputStream()));

            // 获取返回结果的错误输出
            errorStream = new BufferedReader(
                    new InputStreamReader(process.getErrorStream()));

            String errorLine = null;
            String inputLine = null;

            // Lines are joined without newlines, so a one-line file comes back without its
            // trailing newline.
            while ((inputLine = successStream.readLine()) != null) {
                result.append(inputLine);
            }
            // Error output is read and dropped.
            while ((errorLine = errorStream.readLine()) != null) {
            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The streams are closed and the process destroyed whether or not the steps above
            // threw.
            try {
                if (os != null) {
                    os.close();
                }
                if (successStream != null) {
                    successStream.close();
                }
                if (errorStream != null) {
                    errorStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (process != null) {
                process.destroy();
            }
        }
        // result stays null if starting the shell failed, and then the default is returned.
        String temp = result == null ? null : result.toString();
        if (!TextUtils.isEmpty(temp)) {
            return temp;
        } else {
            return defaultValue;
        }
    }
}
