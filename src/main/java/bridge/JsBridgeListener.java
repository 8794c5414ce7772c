package bridge;

/**
 * Listener a JsBridge is created with, next to the handler whose JsMethods it collects.
 */
public interface JsBridgeListener {
}
