// Stand-in for the Facebook SDK's session logger feature object: only its instance.
package session;

public final class AdListener {

    public static final AdListener INSTANCE = new AdListener();

    private AdListener() {
    }
}
