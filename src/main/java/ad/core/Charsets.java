/*
 * Charset lookup in which a null name gives the platform default charset.
 */
package ad.core;

import java.nio.charset.Charset;

public class Charsets {

    public static Charset forName(String name) {
        return name == null ? Charset.defaultCharset() : Charset.forName(name);
    }
}
