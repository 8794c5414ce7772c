/*
 * Fetches a URL by trying alternative URLs for its host in turn and returning the first non-empty
 * response. Each attempt's elapsed time and estimated transfer size are reported back to the
 * host's fallback stats as a success or a failure. estimateSize picks its formula from the message
 * type, which is why the fetcher is a type-1 ProtoMessage. utf8Length supplies the byte count of
 * the response.
 */
package net.melvirex.probe;

import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.xiaomi.push.c;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import ad.api.AdMarker;
import ad.config.AdConfig;

public abstract class ProbeUtils {

    public static int utf8Length(String str) {
        // TextUtils.isEmpty covers both null and "", so a null response counts as 0 bytes.
        if (TextUtils.isEmpty(str)) {
            return 0;
        }
        try {
            return str.getBytes("UTF-8").length;
        } catch (UnsupportedEncodingException e) {
            return 0;
        }
    }

    public static int estimateSize(ProtoMessage socketRequest, String str, List<NameValue> list, String str2) {
        int i2 = 0;
        // Type 1 ignores the list. For a 20-character URL and a 1000-byte response:
        // (1243/1448)*132 = 0, giving 1080 + 20 + 1000 = 2100. For a 2000-byte response the
        // integer quotient becomes 1, giving 132 + 1080 + 20 + 2000 = 3232.
        if (socketRequest.type == 1) {
            int length = str.length();
            int utf8Len = utf8Length(str2);
            int i3 = (((utf8Len + 243) / 1448) * 132) + 1080 + length + utf8Len;
            return i3;
        } else if (socketRequest.type != 2) {
            return -1;
        } else {
            // Type 2 iterates the list, so it must be non-null here. The summed name and value
            // lengths are doubled before entering a formula shaped like the one for type 1.
            for (NameValue pair : list) {
                if (!TextUtils.isEmpty(pair.getName())) {
                    i2 += pair.getName().length();
                }
                if (!TextUtils.isEmpty(pair.getValue())) {
                    i2 += pair.getValue().length();
                }
            }
            int i4 = i2 * 2;
            int length2 = str.length();
            int utf8Len2 = utf8Length(str2);
            int i5 = (((i4 + 200) / 1448) * 132) + 1011 + i4 + length2 + utf8Len2;
            return i5;
        }
    }

    public static String requestUrl(Context context, String str, List<NameValue> list) {
        ProbeManager manager;
        HostFallbacks stats;
        Iterator it;
        String str2 = null;
        HttpFetcher binderWrapper = new HttpFetcher();
        // With no connection nothing is fetched or recorded, and null is returned.
        if (NetworkUtils.isConnected(context)) {
            try {
                new ArrayList();
                manager = ProbeManager.getInstance();
                if (TextUtils.isEmpty(str)) {
                    // This exception is not caught below, so an empty URL propagates to the
                    // caller. A malformed one returns null instead.
                    throw new IllegalArgumentException("the url is empty");
                }
                // The lookup uses the host parsed from the requested URL, and its fallback list
                // gives the candidates.
                stats = manager.getHostStats(new URL(str).getHost(), true);
                ArrayList<String> urlsFor = stats.urlsFor(str);
                // The original URL is appended only when it is absent, so it is tried after the
                // alternatives and never twice.
                if (!urlsFor.contains(str)) {
                    urlsFor.add(str);
                }
                it = urlsFor.iterator();
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return str2;
            }
            // Try each candidate URL until one returns a non-empty response
            while (it.hasNext()) {
                String str3 = (String) it.next();
                long currentTimeMillis = System.currentTimeMillis();
                try {
                    // A null list makes fetch call NetworkUtils.get directly on this URL, and the
                    // type-1 fetcher is also what selects estimateSize's first branch.
                    str2 = binderWrapper.fetch(context, str3, null);
                    if (TextUtils.isEmpty(str2)) {
                        long currentTimeMillis2 = System.currentTimeMillis() - currentTimeMillis;
                        try {
                            // An empty response counts as a failure with no exception, and the
                            // loop moves on to the next candidate.
                            stats.onFailure(new URL(str3).getHost(), currentTimeMillis2, (long) estimateSize(binderWrapper, str3, null, str2), null);
                        } catch (MalformedURLException ignored) {
                            // host could not be parsed; move on to the next URL
                        }
                    } else {
                        long currentTimeMillis3 = System.currentTimeMillis() - currentTimeMillis;
                        try {
                            // Only a non-empty response is recorded as success, with the elapsed
                            // time and size estimate wrapped in a ProbeRecord, and it ends the
                            // loop.
                            stats.onSuccess(new URL(str3).getHost(), new ProbeRecord(0, (long) currentTimeMillis3, (long) estimateSize(binderWrapper, str3, null, str2), null));
                        } catch (MalformedURLException ignored) {
                            // host could not be parsed; the response is still returned
                        }
                        return str2;
                    }
                } catch (IOException e) {
                    long j = System.currentTimeMillis() - currentTimeMillis;
                    try {
                        // str2 still holds the previous attempt's value here, because the throwing
                        // fetch never assigned it, so the size estimate reflects that value.
                        stats.onFailure(new URL(str3).getHost(), j, (long) estimateSize(binderWrapper, str3, null, str2), e);
                    } catch (MalformedURLException ignored) {
                        // host could not be parsed; the failure is not recorded
                    }
                    e.printStackTrace();
                }
            }
            // Reaching here means no candidate gave a non-empty response, so str2 is null or the
            // empty string from the last fetch that returned.
            return str2;
        } else {
            return str2;
        }
    }

    public static class HttpFetcher extends ProtoMessage {
        public HttpFetcher() {
            // Type 1 steers estimateSize to its single-string formula and makes toByteArray return
            // null.
            super(1);
        }

        public String fetch(Context context, String str, List<NameValue> list) throws IOException {
            if (list == null) {
                return NetworkUtils.get(context, new URL(str));
            }
            // With a list, each pair is appended as a query parameter on the parsed URL before
            // fetching.
            Uri.Builder buildUpon = Uri.parse(str).buildUpon();
            for (NameValue pair : list) {
                buildUpon.appendQueryParameter(pair.getName(), pair.getValue());
            }
            return NetworkUtils.get(context, new URL(buildUpon.toString()));
        }

        // HttpFetcher only serves as a size-estimate type; message methods are unsupported.
        @Override
        public void writeTo(c output) {
            throw new UnsupportedOperationException();
        }

        @Override
        public ProtoMessage mergeFrom(ProtoReader input) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void load(Application application, AdMarker marker, AdConfig config) {
            throw new UnsupportedOperationException();
        }

        @Override
        public String getName() {
            throw new UnsupportedOperationException();
        }

        @Override
        public int read(byte[] b, int off, int len) {
            throw new UnsupportedOperationException();
        }
    }
}
