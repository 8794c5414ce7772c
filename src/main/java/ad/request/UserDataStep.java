/*
 * Request step keyed by kind: kind 0 turns on handler 3 in UrlBuilder, and other kinds attach the
 * user data query as an X-User-Data header. When UserData.current is marked dirty, it first
 * refreshes the cached location at most once per expiry window, re-encodes every entry as a URL
 * query and clears the dirty flag; otherwise it reuses the cached encodedQuery.
 */
package ad.request;

import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.text.TextUtils;

import com.fyber.u528_2;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import textutils.BrowserPackageCache;
import userdata.UserData;
import logging.Logger;
import transport.RequestHolder;

public class UserDataStep implements RequestStep {
    public final int kind;

    public UserDataStep(int kind) {
        this.kind = kind;
    }

    @Override
    public void apply(AdRequest2 adRequest, RequestHolder requestHolder) {
        switch (kind) {
            case 0: ((UrlBuilder) requestHolder.data).useHandler3 = true; break;
            default: {
                UserData userData = UserData.current;
                if (userData.dirty) {
                    Logger.log("User", "User data has changed, recreating...");

                    AdvertApi advertApi;
                    LocationManager locationManager;

                    if ((advertApi = u528_2.Ϳ().advertApi) != null && (locationManager = advertApi.locationManager) != null) {

                        Calendar calendar = Calendar.getInstance();
                        // Location is refreshed only when no expiry is set or it has passed;
                        // without the advertApi and locationManager objects nothing is refreshed,
                        // but the data is still re-encoded.
                        if (userData.expiry == null || calendar.after(userData.expiry)) {
                            // Keeps the most recent last-known fix across all providers and the
                            // previously stored one, comparing getTime values.
                            for (String provider : advertApi.locationProviders) {
                                // A provider denied for lack of permission is logged and skipped,
                                // so the remaining providers are still tried.
                                try {
                                    Location location = locationManager.getLastKnownLocation(provider);
                                    if (location != null) {
                                        if (userData.lastLocation == null) {
                                            userData.lastLocation = location;
                                        }
                                        if (userData.lastLocation != null && userData.lastLocation.getTime() < location.getTime()) {
                                            userData.lastLocation = location;
                                        }
                                    }
                                } catch (SecurityException e) {
                                    Logger.log("User", "Location permission not accepted");
                                }
                            }

                            if (userData.lastLocation != null) {
                                Calendar calendar1 = Calendar.getInstance();
                                // Field 5 is Calendar.DATE, so the cut-off is one day before now;
                                // older fixes leave lat, longt and the expiry unchanged.
                                calendar1.add(5, -1);
                                if (userData.lastLocation.getTime() > calendar1.getTimeInMillis()) {
                                    Location location = userData.lastLocation;
                                    if (location != null) {
                                        // Convert format 0 is Location.FORMAT_DEGREES, giving
                                        // decimal degrees as text.
                                        userData.put(/* lat*/"lat", Location.convert(location.getLatitude(), 0));
                                        userData.put(/* longt */"longt", Location.convert(location.getLongitude(), 0));
                                    } else {
                                        userData.remove("lat");
                                        userData.remove("longt");
                                    }

                                    // expiry holds the same Calendar object, so adding 10 to field
                                    // 12, Calendar.MINUTE, sets the next refresh to ten minutes
                                    // after this one.
                                    userData.expiry = calendar;
                                    calendar.add(12, 10);
                                }
                            }
                        }
                    }
                    Uri.Builder urlBuilder = new Uri.Builder();

                    for (Map.Entry<String, Object> entry : UserData.current.entrySet()) {
                        String k = entry.getKey();
                        UserData userData2 = UserData.current;
                        Object v = entry.getValue();
                        Objects.requireNonNull(userData2);
                        // Dates are formatted as year/month/day with Locale.ENGLISH, String arrays
                        // are joined with commas, and other values use toString.
                        urlBuilder.appendQueryParameter(k, v instanceof Date ? String.format(Locale.ENGLISH, "%tY/%tm/%td", v, v, v) : (v instanceof String[] ? TextUtils.join(",", (String[])v) : v.toString()));
                    }

                    UserData userData2 = UserData.current;
                    // The cached encoded query is what later non-dirty calls send; clearing dirty
                    // afterwards stops re-encoding until dirty is set again.
                    userData2.encodedQuery = urlBuilder.build().getEncodedQuery();
                    Logger.log("User", "User data - " + userData2.encodedQuery);
                    userData2.dirty = false;
                }
                // Read after any refresh, so the header carries the newest encoding, or the
                // previous one when nothing changed.
                String encodedQuery = UserData.current.encodedQuery;
                Objects.requireNonNull(requestHolder);
                if (BrowserPackageCache.isNotEmpty("X-User-Data")) {
                    ((Map) requestHolder.headers).put("X-User-Data", encodedQuery);
                }
            }
        }
    }
}
