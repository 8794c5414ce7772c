// Stand-in for Google's transport runtime's SQLite event store, as far as its readers name it: the
// logger, one metadata row (key and value) of a stored event, and the mapper a query result is
// read with.
package cache;

import logging.Logger;

public final class SlotCache {

    public static final Logger LOGGER = new Logger();

    private SlotCache() {
    }

    /** One key and value stored with an event. */
    public static final class Entry {

        public final String key;
        public final String value;

        /** The third argument is not used; callers pass null. */
        public Entry(String key, String value, Object unused) {
            this.key = key;
            this.value = value;
        }
    }

    /** Turns a query result into a value. */
    public interface Mapper<T, U> {

        U apply(T value);
    }
}
