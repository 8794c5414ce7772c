/*
 * Turns a throwable's printed stack trace into one string, or returns null for a null throwable.
 */
package common;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ErrorFormat {

    public static String stackTraceOf(Throwable throwable) {
        if (throwable == null) {
            return null;
        }
        StringWriter writer = new StringWriter();
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
