package app.sdk;

/**
 * Owner of a register request; notified through its own callback type.
 */
public interface RegisterListener {
}
