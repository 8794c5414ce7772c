/*
 * Empty marker type implemented by PreloadCallback; it declares no methods.
 */
package app.loader;

public interface LoadMarker {}
