/*
 * Empty marker type that callers cast to NativeAdData to read content.
 */
package ads.nativead;

public interface AdContent {
}
