package app.adid;

import java.util.Locale;

/**
 * Tells whether the device runs in mainland China, where the push service uses its own region.
 */
public class RegionChecker {

    public static boolean isChina() {
        return "CN".equalsIgnoreCase(Locale.getDefault().getCountry());
    }
}
