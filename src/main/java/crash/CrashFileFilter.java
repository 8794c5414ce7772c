package crash;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts the crash report files written as {@link CrashReport#fileName}: "crash_log_" and a
 * timestamp, ending in ".json".
 */
public final class CrashFileFilter implements FilenameFilter {

    public static final CrashFileFilter INSTANCE = new CrashFileFilter();

    private CrashFileFilter() {
    }

    @Override
    public boolean accept(File dir, String name) {
        return name.matches("crash_log_[0-9]+\\.json");
    }
}
