// Stand-in for the Facebook SDK's callback of an error report upload: the reports that the upload
// carries.
package errors;

import java.util.List;

public final class ReportCallback {

    public final List<ErrorReport> reports;

    public ReportCallback(List<ErrorReport> reports) {
        this.reports = reports;
    }
}
