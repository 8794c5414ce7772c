/*
 * Throws NullPointerException with the message's text on a null reference, and otherwise returns
 * the reference for inline use.
 */
package check;

/**
 * Precondition checks.
 */
public final class Checks {

    private Checks() {
    }

    public static <T> T checkNotNull(T reference, Object errorMessage) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(errorMessage));
        }
        return reference;
    }
}
