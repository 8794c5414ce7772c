/*
 * Stateless static helpers for string checks, unit and time formatting, last known location, and a
 * per-install UUID kept in a file. getOrCreateUuid writes the UUID once and reads it back through
 * readTextFile on later calls. getLastLocation depends on location permission and returns null
 * instead of throwing.
 */
package app.util;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.text.TextUtils;

import cache.video.PermissionUtils;

import com.talriria.app.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;
import java.util.regex.Pattern;

public class AppUtils {

    final public static boolean isNotEmpty(final String value) {
        return !TextUtils.isEmpty(value);
    }

    final public static boolean isPlusNumber(final String number) {
        if(TextUtils.isEmpty(number)) {
            return false;
        }

        // The pattern is compiled on every call.
        final Pattern p = Pattern.compile("^\\+\\d+$");

        // Only a leading plus followed by digits is accepted.
        return p.matcher(number).matches();
    }

    public static int dpToPx(Context con, float dp) {
        // The float result is truncated toward zero by the int cast.
        return (int) android.support.v4.media.u52e_2.applyDimension(con, 1, dp);
    }

    /**
     * Negative input gives "N/A". For example, 3725 gives "01:02:05", while 125 has no hours and
     * gives "02:05".
     */
    public static String formatDuration(long seconds) {
        if(seconds < 0) {
            return "N/A";
        }

        int hours = (int)(seconds / 3600);
        seconds = seconds % 3600;

        int minutes = (int)(seconds / 60);
        seconds = seconds % 60;

        String output = null;

        if(hours > 0) {
            output = String.format("%02d:%02d:%02d", hours, minutes, seconds);
        } else {
            output = String.format("%02d:%02d", minutes, seconds);
        }

        return output;
    }

    public static Location getLastLocation() {
        Location result = null;

        MyApplication application = MyApplication.getInstance();
        boolean isGPSPermissionGranted =
                PermissionUtils.hasPermission(application, Manifest.permission.ACCESS_COARSE_LOCATION) ||
                        PermissionUtils.hasPermission(application, Manifest.permission.ACCESS_FINE_LOCATION);

        // Returns null unless coarse or fine location permission is held.
        if(!isGPSPermissionGranted) {
            return result;
        }

        LocationManager locationManager = (LocationManager) MyApplication.getInstance().getSystemService(Context.LOCATION_SERVICE);

        // Reads the passive provider's cached fix. Any exception leaves the result null.
        try {
            result = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
        } catch (SecurityException e) {
            e.fillInStackTrace();
        } catch (Throwable e) {
            // Any other failure leaves the result empty.
        }

        return result;
    }

    /**
     * Synchronized, so concurrent callers in this process cannot both create the file. The first
     * call writes a random UUID to KEY_UUID in the app files directory, and later calls return
     * that text. Any I/O failure is rethrown as a RuntimeException.
     */
    public static synchronized String getOrCreateUuid(Context context){
        String uuid;

        File uuidFile = new File(context.getFilesDir(), "KEY_UUID");
        try {
            if(!uuidFile.exists()){
                uuid = UUID.randomUUID().toString();
                FileOutputStream fos = new FileOutputStream(uuidFile);
                fos.write(uuid.getBytes());
                fos.close();
            } else {
                uuid = readTextFile(uuidFile);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return uuid;
    }

    /**
     * Reads the whole file into a buffer sized from its length and decodes it with the platform
     * default charset, matching how getOrCreateUuid wrote it.
     */
    public static String readTextFile(File f) throws IOException {
        RandomAccessFile file = new RandomAccessFile(f, "r");
        byte[] b = new byte[(int) file.length()];
        file.readFully(b);
        file.close();
        return new String(b);
    }

}
