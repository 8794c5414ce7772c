package app.offerwall.util;

/**
 * Load state of an offer wall page.
 */
public enum LoadState {
    Loading,
    Ready,
    Done
}
