/*
 * Ad formats; AdView only accepts BANNER and MREC.
 */
package ads.view;

public enum AdType {
    BANNER,
    MREC, NATIVE
}
