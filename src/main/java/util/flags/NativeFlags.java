package util.flags;

/**
 * Set once the image pipeline's native code has been asked to start.
 */
public class NativeFlags {

    public static volatile boolean initRequested;
}
