package app.facebook;

/**
 * Receives the outcome of a Facebook login handed on by the login manager.
 */
public interface LoginCallback {
}
