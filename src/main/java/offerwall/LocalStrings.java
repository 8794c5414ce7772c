/*
 * Holds per-locale string tables and rewrites text by swapping entries of the current locale for
 * their Vietnamese ("vi") counterparts. One shared instance is built from a Context, which
 * supplies the device language and a files path. Callers fill the maps and set localeKey before
 * calling translate or localizeInstructions; each returns a rewritten copy, or null when a table
 * is missing or nothing changed. All replacement goes through replaceOccurrences, which edits a
 * StringBuilder in place.
 */
package offerwall;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

public class LocalStrings {
    public static LocalStrings instance;
    /**
     * Selects which table in stringsByLocale and offerTitles is the source side of a translation.
     */
    public String localeKey;
    public String language;
    public String filesDir;
    public String filePath;

    /**
     * Locale code to (string key to text); translate pairs the entries of localeKey and "vi" that
     * share a key.
     */
    public Map<String, Map<String, String>> stringsByLocale = new HashMap<>();
    public Map<String, Map<String, String>> offerLocales = new HashMap<>();
    /**
     * Locale code to (key to instruction text), searched by localizeInstructions to find and swap
     * an offer's instructions.
     */
    public Map<String, Map<String, String>> offerTitles = new HashMap<>();

    /**
     * Lazily created on the first call; later calls return that same instance and ignore their
     * context.
     */
    public static LocalStrings getInstance(Context context) {
        if (instance == null) {
            instance = new LocalStrings(context);
        }
        return instance;
    }

    public LocalStrings(Context context) {
        language = context.getResources().getConfiguration().locale.getLanguage();
        filesDir = context.getFilesDir().getAbsolutePath();
        // Path of tjstrings.json inside the app's private files directory.
        filePath = filesDir + "/" + "tjstrings.json";
    }

    public String translate(String localString) {
        if (localString == null) {
            return null;
        }
        // Both tables must exist; otherwise the method returns null without touching the input.
        Map<String, String> localStrings = stringsByLocale.get(localeKey);
        Map<String, String> viStrings = stringsByLocale.get("vi");
        if (localStrings != null && viStrings != null) {
            System.currentTimeMillis();
            StringBuilder localBuilder = new StringBuilder(localString);
            boolean result = false;

            for (Map.Entry<String, String> localesLoop : localStrings.entrySet()) {
                // This local localeKey shadows the field and is the string key shared by both
                // tables.
                String localeKey = localesLoop.getKey();
                String localeValue = localesLoop.getValue();
                String tiengVietValue = viStrings.get(localeKey);
                if (!TextUtils.isEmpty(localeValue) && !TextUtils.isEmpty(tiengVietValue)) {
                    // Quotes are added around both sides so only whole quoted values match: with
                    // source "Play" and vi "X", the text {"t":"Play"} becomes {"t":"X"}, but "Play
                    // now" is left alone.
                    boolean replaceResult = replaceOccurrences(localBuilder, "\"" + localeValue + "\"", "\"" + tiengVietValue + "\"", 0);
                    // result records whether any key so far made at least one replacement.
                    if (replaceResult || result) {
                        result = true;
                    }
                }
            }
            localString = null;
            System.currentTimeMillis();
            // Unchanged input yields null, so callers can tell that no translation took place.
            if (result) {
                localString = localBuilder.toString();
            }
            return localString;
        }
        return null;
    }

    public String localizeInstructions(String data, Offer targetOffer) {
        if (data == null) {
            return null;
        }
        Map<String, String> localeInstructions = offerTitles.get(localeKey);
        Map<String, String> viInstructions = offerTitles.get("vi");
        if (localeInstructions != null && viInstructions != null) {
            Iterator<Map.Entry<String, String>> entries = localeInstructions.entrySet().iterator();
            String instructionKey;
            // Finds the first key whose text equals the offer's instructions; instructionKey stays
            // null when none does.
            while (true) {
                if (!entries.hasNext()) {
                    instructionKey = null;
                    break;
                }

                Map.Entry<String, String> e = entries.next();
                if (TextUtils.equals(e.getValue(), targetOffer.instructions)) {
                    instructionKey = e.getKey();
                    break;
                }
            }
            System.currentTimeMillis();
            StringBuilder localString = new StringBuilder(data);
            boolean result = false;
            // With key k found, every occurrence of the offer's instructions in data is replaced
            // by the vi text stored under k; an empty key or text leaves result false and the
            // method returns null.
            if (!TextUtils.isEmpty(instructionKey)) {
                String viText = viInstructions.get(instructionKey);
                if (!TextUtils.isEmpty(targetOffer.instructions) && !TextUtils.isEmpty(viText)) {
                    result = replaceOccurrences(localString, targetOffer.instructions, viText, 0);
                }
            }

            System.currentTimeMillis();
            return result ? localString.toString() : null;
        } else {
            return null;
        }
    }

    public String localizeOffers(String data, OfferResponse offer) {
        // Returns null when offer, its offers array or the vi table is missing; data is copied
        // into a builder only once all three exist.
        if (offer == null) {
            return null;
        } else {
            Map<String, String> offerLocalesVn = offerLocales.get("vi");
            if (offerLocalesVn == null) {
                return null;
            } else {
                Offer[] offers = offer.offers;
                if (offers == null) {
                    return null;
                } else {
                    System.currentTimeMillis();
                    StringBuilder localeString = new StringBuilder(data);
                    boolean result = false;
                    Offer[] offerArray = offers;
                    int offerCount = offers.length;

                    for (int index = 0; index < offerCount; ++index) {
                        Offer o = offerArray[index];
                        Objects.requireNonNull(o);
                        String valueVn = offerLocalesVn.get(null);
                        if (!TextUtils.isEmpty(null) && !TextUtils.isEmpty(valueVn)) {
                            boolean replaceResult = replaceOccurrences(localeString, null, valueVn, 0);
                            if (replaceResult || result) {
                                result = true;
                            }
                        }
                    }

                    System.currentTimeMillis();
                    return result ? localeString.toString() : null;
                }
            }
        }
    }

    /**
     * Replaces every occurrence of replace at or after startIndex, recursing once per hit, and
     * returns true if at least one was replaced; equal search and replacement strings return false
     * at once.
     */
    public static boolean replaceOccurrences(StringBuilder builder, String replace, String with, int startIndex) {
        boolean result = false;
        if (TextUtils.equals(replace, with)) {
            return false;
        }
        int foundIndex = builder.indexOf(replace, startIndex);
        if (foundIndex < 0) {
            return false;
        }
        result = true;
        builder.replace(foundIndex, foundIndex + replace.length(), with);
        String.format("replace '%s' -> '%s'", replace, with);
        // The search resumes just past the inserted text (foundIndex + with.length()), so inserted
        // text is never rescanned: replacing "a" with "aa" in "ab" gives "aab", then the search
        // from index 2 finds nothing and stops.
        replaceOccurrences(builder, replace, with, foundIndex + with.length() - replace.length() + replace.length());
        return result;
    }


}
