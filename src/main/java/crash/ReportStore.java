package crash;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.facebook.GraphRequest;

import core.AppContextHolder;

/**
 * The folder crash reports are kept in (that of {@link reports.ReportStore}) and their upload as
 * one request to "<appId>/instruments".
 */
public final class ReportStore {

    private ReportStore() {
    }

    public static File getReportDir() {
        return reports.ReportStore.getDirectory();
    }

    /** Sends the reports under the given key; a request that cannot be built is not sent. */
    public static void upload(String key, JSONArray reports, Object callback) {
        try {
            JSONObject params = new JSONObject();
            params.put(key, reports.toString());
            String path = String.format("%s/instruments", AppContextHolder.getAppId());
            GraphRequest.֏.֏(null, path, params, callback).executeAsync();
        } catch (JSONException e) {
        }
    }
}
