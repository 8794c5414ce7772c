/*
 * Follows one HTTP request from start to finish and reports on it. onBefore records the start time
 * and network type into a fresh report, and the response hooks add the status code, a host header
 * and cookies. onResponse or onError then turns the outcome into a ResultCallback call and sends
 * the finished report through the app config. The body must be a JSON object whose code or ret
 * field is zero for the parser to run. The report is created in onBefore, so every later hook
 * depends on onBefore having run for that request.
 */
package app.config;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.talriria.okhttp.HttpReportBean;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.util.List;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.Response;

import app.callback.DetailedCallback;
import app.callback.ResultCallback;

public class ReportingStringCallback<T> extends StringCallback {
    public JsonConverter<T> parser;
    public ResultCallback<T> callback;

    /**
     * Set in onBefore; each report's usedMs is counted from here.
     */
    public long startTime;

    public ReportingStringCallback(JsonConverter<T> parser, ResultCallback<T> callback) {
        this.parser = parser;
        this.callback = callback;
    }

    @Override
    public void onAfter(int id) {
        super.onAfter(id);
    }

    /**
     * Replaced for each request in onBefore and filled in by the later hooks, so overlapping
     * requests on one instance would share it.
     */
    public HttpReportBean report;

    @Override
    public void onBefore(Request request, int id) {
        super.onBefore(request, id);
        startTime = System.currentTimeMillis();
        // type of the active network, -1 if unknown
        int networkType = -1;
        Context context = AppGlobals.application;
        if (context != null) {
            ConnectivityManager connectivityManager =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                if (activeNetworkInfo != null) {
                    // getType gives a ConnectivityManager type constant such as TYPE_WIFI or
                    // TYPE_MOBILE.
                    networkType = activeNetworkInfo.getType();
                }
            }
        }
        report = new HttpReportBean(request.url().toString(), networkType);
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        e.printStackTrace();
        String message = e.getMessage();
        Throwable cause = e.getCause();
        if (callback != null) {
            // Errors map to fixed codes: cancellation gives -1004, a recorded 4xx status -1005,
            // 5xx -1002, a message containing "timeout" -1003, and anything else -1001. For
            // example, a status of 404 gives -1005.
            if (call.isCanceled()) {
                callback.onError(-1004, "Request error");
            } else {
                int statusCode = report.statusCode;
                if (statusCode >= 400 && statusCode < 500) {
                    callback.onError(-1005, "Request error");
                } else if (statusCode >= 500 && statusCode < 600) {
                    callback.onError(-1002, "Request error");
                } else {
                    String errMsg = e.getMessage();
                    if (errMsg != null && errMsg.toLowerCase().contains("timeout")) {
                        callback.onError(-1003, "Request error");
                    } else {
                        callback.onError(-1001, "Request error");
                    }
                }
            }
        }
        // The report is sent whether or not a callback exists.
        report.usedMs = System.currentTimeMillis() - startTime;
        report.success = false;
        report.msg = e.getMessage();
        AppGlobals.appConfig.reportApiStat(report);
    }

    @Override
    public void onResponse(Object o, int id) {
        String jsonString = (String) o;
        try {

            JsonElement jsonElement = new JsonParser().parse(jsonString);

            JsonObject jsonObject = jsonElement.getAsJsonObject();

            // -1000 stays when the body has neither code nor ret, which sends the call down the
            // error branch with that code.
            int retCode = -1000;
            if (jsonObject.has("code")) {
                retCode = jsonObject.get("code").getAsInt();
            } else if (jsonObject.has("ret")) {
                retCode = jsonObject.get("ret").getAsInt();
            }

            if (retCode == 0) {
                if (callback != null) {
                    // The parser runs only when a callback exists. A parse failure jumps to the
                    // outer catch, so the caller gets onError(-1000) instead of onSuccess.
                    T resultObject = parser.parse(jsonElement);
                    callback.onSuccess(resultObject);
                }

                report.usedMs = System.currentTimeMillis() - startTime;
                report.success = true;
                AppGlobals.appConfig.reportApiStat(report);
            } else {
                // The message comes from user_msg, then message, then msg, and each is tried only
                // while the earlier ones gave nothing. A missing field makes get return null and
                // throw, and each is caught on its own so the next one is still tried.
                String msg = null;
                try {
                    msg = jsonObject.get("user_msg").getAsString();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    if (TextUtils.isEmpty(msg)) {
                        msg = jsonObject.get("message").getAsString();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    if (TextUtils.isEmpty(msg)) {
                        msg = jsonObject.get("msg").getAsString();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // A DetailedCallback also receives the raw body and gets only onDetailedError, not
                // onError.
                if (callback instanceof DetailedCallback) {
                    ((DetailedCallback) callback).onDetailedError(retCode, msg, jsonString);
                } else if (callback != null) {
                    callback.onError(retCode, msg);
                }

                report.usedMs = System.currentTimeMillis() - startTime;
                report.success = false;
                // The report message holds only the code; a body with code 1001 gives "ret=1001".
                report.msg = "ret=" + retCode;
                AppGlobals.appConfig.reportApiStat(report);
            }
        } catch (Exception e) {
            // Reached for bodies that are not JSON objects, non-numeric codes, parser failures and
            // exceptions thrown from the callbacks themselves.
            if (callback != null) {
                callback.onError(-1000, "Request error");
            }

            report.usedMs = System.currentTimeMillis() - startTime;
            report.success = false;
            report.msg = e.getMessage();
            AppGlobals.appConfig.reportApiStat(report);
        }
    }

    @Override
    public boolean validateReponse(Response response, int id) {
        // Stores the status before the library validates the response, so that onError can read it
        // to classify 4xx and 5xx failures.
        report.statusCode = response.code();
        report.hostAddress = response.header("Interceptor-Host-Address");
        Objects.toString(response.request().url().url());
        response.code();
        Objects.toString(response.headers());
        return super.validateReponse(response, id);
    }

    @Override
    public String parseNetworkResponse(Response response, int id) throws IOException {
        // Status is recorded here as well as in validateReponse.
        report.statusCode = response.code();
        String ret = super.parseNetworkResponse(response, id);
        Objects.toString(response.request().url().url());
        response.code();
        Objects.toString(response.headers());

        Headers headers = response.headers();
        // Every Set-Cookie header, matched case-insensitively, passes all its values to the app
        // config's cookie store.
        for (String name : headers.names()) {
            if (name == null) continue;
            if (TextUtils.equals(name.toLowerCase(), "set-cookie")) {
                // The full request URL is used as the key, not only the host.
                String host = response.request().url().url().toString();

                List<String> values = headers.values(name);
                values.toString();

                AppGlobals.appConfig.setCookies(host, values);
            }
        }
        return ret;
    }
}
