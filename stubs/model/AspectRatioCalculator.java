// Stand-in for Crashlytics' report model: the report that is serialized, and the charset its
// texts are read in.
package model;

import java.nio.charset.Charset;

public class AspectRatioCalculator {

    public static final Charset CHARSET = Charset.forName("UTF-8");
}
