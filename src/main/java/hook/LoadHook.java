package hook;

/**
 * Called from class initializers when a class is loaded; it has nothing to do.
 */
public final class LoadHook {

    private LoadHook() {
    }

    public static void onLoad() {
    }
}
