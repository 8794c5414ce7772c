package app.push;

/**
 * Receives push client events; the app takes no action on them.
 */
public class PushCallback {
}
