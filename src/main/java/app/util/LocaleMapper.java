/*
 * Maps a language code to a Locale. Six codes use their language tag, "tl" maps to English, and
 * any other code gives null. A null argument throws NullPointerException at the first equals call.
 */
package app.util;

import java.util.Locale;

public class LocaleMapper {

    public static Locale toLocale(String langCode) {
        Locale locale = null;

        if(
            langCode.equals("vi") ||
            langCode.equals("id") ||
            langCode.equals("ms") ||
            langCode.equals("es") ||
            langCode.equals("pt") ||
            langCode.equals("bn")
        ) {
            locale = Locale.forLanguageTag(langCode);
        } else if(langCode.equals("tl")) {
            // "tl" maps to English.
            locale = Locale.ENGLISH;
        }

        if(null != locale) {
            locale.getDisplayName();
        }

        return locale;
    }

}
