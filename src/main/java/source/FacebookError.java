package source;

/**
 * Failure of an image load, carrying its cause.
 */
public class FacebookError {

    public final Throwable cause;

    public FacebookError(Throwable cause) {
        this.cause = cause;
    }
}
