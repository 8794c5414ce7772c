package util.log;

import android.util.Log;

/**
 * Writes log lines to logcat at or above a minimum level.
 */
public class LogWriter {

    public static final LogWriter INSTANCE = new LogWriter();

    public int minimumLevel = Log.WARN;

    public boolean isLoggable(int level) {
        return minimumLevel <= level;
    }

    public void println(int level, String tag, String msg) {
        Log.println(level, tag, msg);
    }
}
