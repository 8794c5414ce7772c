package sets;

/**
 * Base of the set operation helpers in app.offerwall.util; it adds nothing of its own.
 */
public class BrowserPrefs {
}
