/*
 * Stores the per-source reported flag under the same key that DeeplinkReportManager.report reads
 * when deciding whether to skip a report without a user id.
 */
package app.deeplink;

import android.content.Context;
import android.preference.PreferenceManager;

import com.talriria.sharpuser.bean.report.ReportDeeplink;

public class DeeplinkReportState {
    public static void setReported(Context context, ReportDeeplink reportDeeplink, boolean isReported) {
        String reportedKey = "deferred_deeplink_reported" + reportDeeplink.getSource().name();
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(reportedKey, isReported).apply();
    }
}
