package ad.request;

import android.location.LocationManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Request-side state of the ad API: where the user's location is read from, and the parameter
 * sources of the session, location, user, config and server. Each source hands out a copy of the
 * values the SDK set on it.
 */
public class AdvertApi {

    public LocationManager locationManager;
    public List<String> locationProviders = new ArrayList<>();

    public static class ValueSource implements ParamSource {
        public final Map<String, String> values = new HashMap<>();

        @Override
        public Map<String, String> params() {
            return new HashMap<>(values);
        }
    }

    public static class SessionProvider extends ValueSource {
    }

    public static class GeoProvider extends ValueSource {
    }

    public static class UserProvider extends ValueSource {
    }

    public static class ConfigProvider extends ValueSource {
    }

    public static class ServerProvider extends ValueSource {
    }
}
