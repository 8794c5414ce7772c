// Stand-in for the Facebook SDK's filter of instrument error report files.
package errors;

import java.io.FilenameFilter;

public final class ErrorReportFilter {

    /** Accepts "error_log_" and a timestamp, ending in ".json". */
    public static final FilenameFilter NAME_FILTER =
            (dir, name) -> name.matches("error_log_[0-9]+\\.json");

    private ErrorReportFilter() {
    }
}
