package net.melvirex.probe;

/**
 * Keys of the push client's config versions.
 */
public enum HashUtil {
    MISC_CONFIG,
    PLUGIN_CONFIG
}
