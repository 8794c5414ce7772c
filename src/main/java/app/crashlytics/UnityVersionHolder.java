/*
 * Declares an empty interface that CrashlyticsUnityVersion implements. It has no methods.
 */
package app.crashlytics;

public interface UnityVersionHolder {
}
