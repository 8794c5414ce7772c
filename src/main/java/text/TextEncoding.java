package text;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * The charset text is read and written in: UTF-8.
 */
public final class TextEncoding {

    public static final Charset CHARSET = StandardCharsets.UTF_8;

    private TextEncoding() {
    }
}
