/*
 * Sends an advert event report as a GET request to /advert/report on the host from
 * AccountHelper.getSspHost2(), with the event and click id as query parameters, and returns the
 * started call wrapped in a CancelableCall.
 */
package app.api;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.HashMap;
import java.util.Objects;

import app.config.CancelableCall;
import app.config.GsonResponseParser;
import app.config.ReportingStringCallback;
import app.user.AccountHelper;

public class AdvertReporter {

    public static CancelableCall reportEvent(String event, String clickId) {
        String url = android.support.v4.media.u52c_2.Ԭ("https://").append(AccountHelper.getSspHost2()).append("/advert/report").toString();
        HashMap<String, String> params = android.support.v4.media.u37f_2.ށ(
                "event", event,
                "click_id", clickId
        );
        GsonResponseParser parser = new GsonResponseParser<>(Object.class);
        Objects.toString(params);
        // The request id is the current time in milliseconds cast to int, so only its low 32 bits
        // remain and it may be negative.
        RequestCall call = ((GetBuilder) OkHttpUtils.get().url(url).id((int) System.currentTimeMillis())).params(params).build();
        call.execute(new ReportingStringCallback(parser, null));
        return new CancelableCall(call);
    }

}
